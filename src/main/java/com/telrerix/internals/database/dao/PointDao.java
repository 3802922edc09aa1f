/*
 * Reads, deletes and moves trail points in the Points table; both reads sort by point_index, so a
 * trail's or node's points come back as an ordered sequence.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.telrerix.internals.model.TrailPoint;

import java.util.List;

@Dao
public interface PointDao {
    @Query("SELECT * FROM Points WHERE trail_id=:trailId ORDER BY point_index")
    List<TrailPoint> getPointsByTrail(long trailId);

    @Query("SELECT * FROM Points WHERE node_id=:nodeId ORDER BY point_index")
    List<TrailPoint> getPointsByNode(long nodeId);

    @Query("DELETE FROM Points WHERE trail_id=:trailId")
    void deleteByTrail(long trailId);

    @Query("DELETE FROM Points WHERE route_id=:routeId")
    void deleteByRoute(long routeId);

    /**
     * Changes only route_id; trail_id and node_id stay as they were.
     */
    @Query("UPDATE Points SET route_id=:destRouteId WHERE route_id=:sourceRouteId")
    void reassignRoute(long sourceRouteId, long destRouteId);
}
