/*
 * Declares the Room queries on the local user's own check-ins in the MyCheckins table. Rows with
 * any of is_new, is_deleted or is_edited set count as pending; rows with none of them set count as
 * synced.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.MyCheckin;

import java.util.List;

@Dao
public interface MyCheckinDao {

    @Insert
    long insert(MyCheckin ci);

    @Update
    void update(MyCheckin ci);

    @Delete
    void delete(MyCheckin ci);

    /**
     * Returns the id of any one pending row, or null when the user has nothing pending.
     */
    @Query("SELECT id FROM MyCheckins WHERE user_id=:userId AND (is_new OR is_deleted OR is_edited) LIMIT 1")
    Long getPendingId(String userId);

    @Query("SELECT * FROM MyCheckins WHERE user_id=:userId AND (is_new OR is_deleted OR is_edited) ORDER BY date_created desc")
    List<MyCheckin> getPendingByUser(String userId);

    @Query("SELECT * FROM MyCheckins WHERE user_id=:userId")
    List<MyCheckin> getByUser(String userId);

    /**
     * Takes the highest id that is not deleted; returns null if every row is deleted or none
     * exist.
     */
    @Query("SELECT * FROM MyCheckins WHERE user_id=:userId AND NOT is_deleted ORDER BY id desc LIMIT 1")
    MyCheckin getLatestActiveByUser(String userId);

    /**
     * Excludes every pending row; this is the complement of getPendingByUser for the same user.
     */
    @Query("SELECT * FROM MyCheckins WHERE user_id=:userId AND NOT is_new AND NOT is_edited AND NOT is_deleted ORDER BY date_created desc")
    List<MyCheckin> getSyncedByUser(String userId);

    @Query("SELECT * FROM MyCheckins WHERE user_id=:userId AND route_glob_id=:routeId ORDER BY date_created_local DESC")
    List<MyCheckin> getByUserAndRoute(String userId, String routeId);

    @Query("DELETE FROM MyCheckins")
    void clear();

}
