/*
 * Room queries over the DefaultWaypoints table, grouped by the numeric route_id: insert, update,
 * lookups by route and waypoint id, deletion of a route's waypoints, and moving them to another
 * route.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.DefaultWaypoint;

import java.util.List;

@Dao
public interface WaypointDao {
    @Insert
    long insert(DefaultWaypoint wpt);

    @Update
    void update(DefaultWaypoint wpt);

    @Query("SELECT * FROM DefaultWaypoints WHERE route_id=:routeId AND waypoint_glob_id=:waypointId")
    DefaultWaypoint findByRouteAndWaypoint(long routeId, String waypointId);

    @Query("DELETE FROM DefaultWaypoints WHERE route_id=:routeId")
    void deleteByRoute(long routeId);

    @Query("SELECT * FROM DefaultWaypoints WHERE route_id=:routeId")
    List<DefaultWaypoint> findAllByRoute(long routeId);

    /**
     * Reassigns every waypoint of sourceRouteId to destRouteId and sets its route_glob_id to
     * parseId in one statement.
     */
    @Query("UPDATE DefaultWaypoints SET route_id=:destRouteId, route_glob_id=:parseId WHERE route_id=:sourceRouteId")
    void moveRoute(long sourceRouteId, long destRouteId, String parseId);

    /**
     * A type of -1 marks the special waypoints; findRegularByRoute below returns the others.
     */
    @Query("SELECT * FROM DefaultWaypoints WHERE route_id=:routeId AND type==-1")
    List<DefaultWaypoint> findSpecialByRoute(long routeId);

    @Query("SELECT * FROM DefaultWaypoints WHERE route_id=:routeId AND type!=-1")
    List<DefaultWaypoint> findRegularByRoute(long routeId);

    @Query("SELECT * FROM DefaultWaypoints WHERE waypoint_glob_id=:waypointId")
    DefaultWaypoint findByWaypointId(String waypointId);
}
