/*
 * Room DAO for the UserNotes table that looks notes up by user, waypoint and sync flags (is_new,
 * is_edited, is_deleted), and inserts, updates and deletes them.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.comments2.UserNote;

import java.util.List;

@Dao
public interface UserNoteDao {

    /**
     * Matches a note by its object_id when that column is set, or else by author and write time,
     * so a note with no object_id can still be found.
     */
    @Query("SELECT * FROM UserNotes WHERE (object_id IS NOT NULL AND object_id=:objectId)"
            + " OR (user_id=:userId AND dateWritten=:dateWritten)")
    UserNote findNote(String objectId, String userId, long dateWritten);

    @Query("SELECT * FROM UserNotes WHERE user_id=:userId AND waypoint_db_id=:waypointId"
            + " AND NOT is_deleted ORDER BY dateWritten")
    List<UserNote> getNotesForWaypoint(String userId, long waypointId);

    /**
     * Any one set flag makes a note pending, including notes marked deleted.
     */
    @Query("SELECT * FROM UserNotes WHERE user_id=:userId AND (is_new OR is_edited OR is_deleted)")
    List<UserNote> getPendingNotes(String userId);

    @Query("SELECT * FROM UserNotes WHERE user_id=:userId AND (is_new OR is_edited) AND NOT is_deleted"
            + " ORDER BY dateWritten desc")
    List<UserNote> getEditedNotes(String userId);

    @Query("SELECT * FROM UserNotes WHERE user_id=:userId AND NOT is_new AND NOT is_edited AND NOT is_deleted"
            + " ORDER BY dateWritten desc")
    List<UserNote> getSyncedNotes(String userId);

    /**
     * LIMIT 1 makes this an existence check; Room returns null when no unsynced note exists.
     */
    @Query("SELECT id FROM UserNotes WHERE user_id=:userId AND (is_new OR is_edited OR is_deleted) LIMIT 1")
    Long getUnsyncedNoteId(String userId);

    @Insert
    long insert(UserNote note);

    @Update
    void update(UserNote note);

    @Delete
    void delete(UserNote note);

    // Attention: also delete is_new=1 objects
    @Query("DELETE FROM UserNotes")
    void deleteAllNotes();

    /**
     * Filters on the waypoint_id string column, not on waypoint_db_id, which getNotesForWaypoint
     * uses.
     */
    @Query("DELETE FROM UserNotes WHERE waypoint_id=:waypointParseId")
    void deleteNotesForWaypoint(String waypointParseId);
}
