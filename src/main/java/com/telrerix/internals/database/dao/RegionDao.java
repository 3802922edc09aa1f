/*
 * Room queries over the Regions table, keyed by the string region_id: list all rows or ids, find
 * or delete one by id, insert and update.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.Region;

import java.util.List;

@Dao
public interface RegionDao {
    @Query("SELECT * FROM Regions")
    List<Region> getAll();

    @Query("DELETE FROM Regions WHERE region_id=:regionId")
    void delete(String regionId);

    @Insert
    long insert(Region region);

    @Update
    void update(Region region);

    @Query("SELECT * FROM Regions WHERE region_id=:regionId")
    Region findById(String regionId);

    /**
     * Selects only the ids, not whole rows.
     */
    @Query("SELECT region_id FROM Regions")
    List<String> getAllIds();
}
