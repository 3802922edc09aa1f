/*
 * Followers table queries that list every row or delete all of them; insert, update and delete
 * come from BaseDao.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.telrerix.internals.model.UserFollower;

import java.util.List;

@Dao
public interface FollowerDao extends BaseDao<UserFollower> {
    @Query("SELECT * FROM Followers")
    List<UserFollower> getAll();

    @Query("DELETE FROM Followers")
    void clear();
}
