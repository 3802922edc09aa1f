/*
 * Declares the Room queries on the HikerCheckins table: plain insert, update and delete, lookups
 * by user, route or object id, and deletes by user or of everything. Most list queries return the
 * newest local creation first.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.HikerCheckin;

import java.util.List;

@Dao
public interface HikerCheckinDao {

    @Insert
    long insert(HikerCheckin checkin);

    @Update
    void update(HikerCheckin checkin);

    @Delete
    void delete(HikerCheckin checkin);

    @Query("SELECT * FROM HikerCheckins WHERE user_id=:userId AND route_glob_id=:routeId ORDER BY date_created_local DESC")
    List<HikerCheckin> getByUserAndRoute(String userId, String routeId);

    @Query("SELECT * FROM HikerCheckins WHERE user_id=:userId ORDER BY date_created_local DESC")
    List<HikerCheckin> getByUser(String userId);

    /**
     * Pages by sync time. Passing 0 as prevDateSynced returns the first page; otherwise only rows
     * synced strictly before that value are returned, up to limit rows.
     */
    @Query("SELECT * FROM HikerCheckins WHERE user_id=:userId AND (:prevDateSynced == 0 OR date_synced < :prevDateSynced) ORDER BY date_created_local DESC LIMIT :limit")
    List<HikerCheckin> getPagedByUser(String userId, long prevDateSynced, int limit);

    @Query("SELECT count(id) FROM HikerCheckins WHERE user_id=:userId")
    int countByUser(String userId);

    @Query("SELECT * FROM HikerCheckins ORDER BY date_created_local DESC")
    List<HikerCheckin> getAllCheckins();

    /**
     * Grouping by user_id returns one row per hiker. In SQLite, the other columns alongside Max
     * come from the row with the largest date_synced, so each row is that hiker's most recently
     * synced check-in.
     */
    @Query("SELECT *, Max(date_synced) as date_synced FROM HikerCheckins GROUP BY user_id ORDER BY date_created_local DESC")
    List<HikerCheckin> getLatestPerHiker();

    /**
     * Returns null when the hiker has no check-ins.
     */
    @Query("SELECT *, Max(date_synced) as date_synced FROM HikerCheckins WHERE user_id=:hikerId GROUP BY user_id ORDER BY date_created_local DESC")
    HikerCheckin getLatestByUser(String hikerId);

    @Query("SELECT * FROM HikerCheckins WHERE object_id=:objectId")
    HikerCheckin getByObjectId(String objectId);

    @Query("DELETE FROM HikerCheckins WHERE user_id=:hikerId")
    void deleteAllByUser(String hikerId);

    @Query("DELETE FROM HikerCheckins WHERE user_id=:hikerId")
    void deleteByUser(String hikerId);

    @Query("DELETE FROM HikerCheckins")
    void clear();

}
