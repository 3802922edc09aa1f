/*
 * Room interface that moves, deletes or loads quad-tree nodes by their route_id string.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.telrerix.internals.model.QuadTreeNode;

import java.util.List;

/**
 * Access to the stored quad-tree nodes, all kept per route through route_id.
 */
@Dao
public interface QuadTreeNodeDao {
    /**
     * Nodes already stored under routeId stay in place, so both sets end up sharing that id.
     */
    @Query("UPDATE QuadTreeNodes SET route_id=:routeId WHERE route_id=:oldRouteId")
    void reassignRoute(String oldRouteId, String routeId);

    @Query("DELETE FROM QuadTreeNodes WHERE route_id=:routeId")
    void deleteByRouteId(String routeId);

    @Query("SELECT * FROM QuadTreeNodes WHERE route_id=:routeId")
    List<QuadTreeNode> getByRouteId(String routeId);
}
