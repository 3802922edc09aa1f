/*
 * Declares the Room queries on the UserPendingRelations table: list, insert, update, delete by
 * object or by user, and clear.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.UserPendingRel;

import java.util.List;

@Dao
public interface UserPendingRelDao {

    @Query("SELECT * FROM UserPendingRelations")
    List<UserPendingRel> getAll();

    /**
     * A row that conflicts on a unique key replaces the existing one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(UserPendingRel pendingRel);

    @Delete
    void delete(UserPendingRel hiker);

    /**
     * Removes every pending relation for that user at once.
     */
    @Query("DELETE FROM UserPendingRelations WHERE user_id=:userId")
    void deleteByUser(String userId);

    @Update
    void update(UserPendingRel hiker);

    @Query("DELETE FROM UserPendingRelations")
    void clear();

}
