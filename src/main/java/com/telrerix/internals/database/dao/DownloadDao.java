/*
 * Room access to the Downloads table, filtered by route and by an internal_storage column passed
 * as an int; records can be inserted or replaced, updated, listed, and deleted per route or per
 * storage kind.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.photos.DownloadRecord;

import java.util.List;

@Dao
public interface DownloadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DownloadRecord record);

    @Update
    void update(DownloadRecord record);

    /**
     * isInternalStorage is compared as an integer, so callers must pass the same integer encoding
     * the column stores.
     */
    @Query("SELECT * FROM Downloads WHERE route_id=:routeId AND internal_storage=:isInternalStorage")
    List<DownloadRecord> getByRouteAndStorage(long routeId, int isInternalStorage);

    @Query("DELETE FROM Downloads WHERE route_id=:routeId")
    void deleteByRoute(long routeId);

    @Query("DELETE FROM Downloads WHERE internal_storage=:isInternalStorage")
    void deleteByStorage(int isInternalStorage);
}
