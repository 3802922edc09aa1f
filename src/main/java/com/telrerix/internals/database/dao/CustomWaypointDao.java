/*
 * Room interface over the CustomWaypoints table. It offers plain insert, update and delete of
 * WaypointCustom entities, plus queries that pick a user's rows by their sync flags and a route's
 * rows by type. Room generates the implementation from these annotations.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.WaypointCustom;

import java.util.List;

/**
 * Access to the user's custom waypoints; is_new, is_edited and is_deleted mark the rows that still
 * wait for sync.
 */
@Dao
public interface CustomWaypointDao {
    @Insert
    long insert(WaypointCustom object);

    @Delete
    void delete(WaypointCustom object);

    @Update
    void update(WaypointCustom object);

    @Query("DELETE FROM CustomWaypoints")
    void deleteAll();

    @Query("SELECT * FROM CustomWaypoints WHERE user_id=:userId")
    List<WaypointCustom> getAllByUserId(String userId);

    @Query("SELECT * FROM CustomWaypoints WHERE waypoint_glob_id=:waypointGlobalId")
    WaypointCustom findByGlobalId(String waypointGlobalId);

    /**
     * A row matches on either the object id or the user and write time. If several rows match,
     * Room returns the first one, and if none match it returns null.
     */
    @Query("SELECT * FROM CustomWaypoints WHERE (object_id IS NOT NULL AND object_id=:objectId) OR (user_id=:userId AND date_written=:dateWritten)")
    WaypointCustom findByObjectIdOrDate(String objectId, String userId, long dateWritten);

    @Query("SELECT * FROM CustomWaypoints WHERE user_id=:userId AND (is_new OR is_edited OR is_deleted)")
    List<WaypointCustom> getPendingByUserId(String userId);

    /**
     * LIMIT 1 turns this into an existence check. A null result means the user has no pending
     * rows.
     */
    @Query("SELECT id FROM CustomWaypoints WHERE user_id=:userId AND (is_new OR is_edited OR is_deleted) LIMIT 1")
    Long findPendingIdByUserId(String userId);

    /**
     * Rows marked deleted are left out even when they are also new or edited, and the newest write
     * comes first.
     */
    @Query("SELECT * FROM CustomWaypoints WHERE user_id=:userId AND (is_new OR is_edited) AND NOT is_deleted ORDER BY date_written desc")
    List<WaypointCustom> getPendingEditsByUserId(String userId);

    @Query("SELECT * FROM CustomWaypoints WHERE user_id=:userId AND NOT is_new AND NOT is_edited AND NOT is_deleted ORDER BY date_written desc")
    List<WaypointCustom> getCleanByUserId(String userId);

    /**
     * The tests type == -1 and type != -1 split a route's rows into two sets. A row whose type is
     * NULL matches neither query, because any comparison with NULL is not true.
     */
    @Query("SELECT * FROM CustomWaypoints WHERE route_id=:routeId AND type==-1")
    List<WaypointCustom> getRouteMarkersByRouteId(long routeId);

    @Query("SELECT * FROM CustomWaypoints WHERE route_id=:routeId AND type!=-1")
    List<WaypointCustom> getRouteWaypointsByRouteId(long routeId);
}
