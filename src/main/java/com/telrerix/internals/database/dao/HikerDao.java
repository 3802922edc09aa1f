/*
 * Hikers table queries that list or clear every row, with single-row writes inherited from
 * BaseDao.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.telrerix.internals.model.UserHiker;

import java.util.List;

@Dao
public interface HikerDao extends BaseDao<UserHiker> {
    @Query("SELECT * FROM Hikers")
    List<UserHiker> getAll();

    @Query("DELETE FROM Hikers")
    void clear();
}
