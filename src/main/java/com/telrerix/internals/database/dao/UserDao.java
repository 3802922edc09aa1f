/*
 * Room access to the Users table: deletes every row or fetches one by user_id, beside the
 * operations inherited from BaseDao.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.telrerix.internals.model.User;

@Dao
public interface UserDao extends BaseDao<User> {
    @Query("DELETE FROM Users")
    void clear();

    @Query("SELECT * FROM Users WHERE user_id=:userId")
    User get(String userId);
}
