/*
 * Room DAO for the UserProfile table that reads, writes and clears private profiles, keyed by
 * user_id.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.UserProfilePrivate;

@Dao
public interface UserProfileDao {

    @Query("SELECT * FROM UserProfile WHERE user_id=:userId")
    UserProfilePrivate get(String userId);

    /**
     * REPLACE overwrites a conflicting profile row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(UserProfilePrivate userProfile);

    @Update
    void update(UserProfilePrivate userProfile);

    @Query("DELETE FROM UserProfile")
    void remove();

}
