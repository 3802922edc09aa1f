/*
 * Shared insert, delete and update methods that DAOs over UserHolder types inherit, so each such
 * DAO declares only its own queries.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import com.telrerix.internals.model.UserHolder;

@Dao
public interface BaseDao<T extends UserHolder> {

    /**
     * REPLACE overwrites an existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long insert(T arg);

    @Delete
    public void delete(T arg);

    @Update
    public void update(T arg);
}
