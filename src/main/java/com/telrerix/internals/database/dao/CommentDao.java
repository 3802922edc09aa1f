/*
 * Room access to the Comments table, built around a sync state held in three flags: is_new,
 * is_edited and is_deleted. Queries select comments by route, by waypoint or by user, and split a
 * user's comments into unsynced ones (any flag set) and synced ones (no flag set). Deletions and
 * the route reassignment act on many rows at once.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.comments2.Comment;

import java.util.List;

@Dao
public interface CommentDao {
    @Insert
    long insert(Comment comment);

    @Update
    void update(Comment comment);

    @Delete
    void delete(Comment comment);

    /**
     * Room binds parameters by name, so the userId-then-routeId argument order need not match
     * their order in the SQL.
     */
    @Query("SELECT * FROM Comments WHERE route_id=:routeId AND user_id=:userId")
    List<Comment> getByRouteAndUser(String userId, long routeId);

    @Query("SELECT * FROM Comments WHERE route_id=:routeId AND waypoint_db_id=:waypointId ORDER BY dateWritten")
    List<Comment> getByRouteAndWaypoint(long routeId, long waypointId);

    @Query("SELECT * FROM Comments WHERE route_id=:routeId AND waypoint_db_id=:waypointId AND NOT is_deleted ORDER BY dateWritten")
    List<Comment> getActiveByRouteAndWaypoint(long routeId, long waypointId);

    /**
     * Unlike getUnsyncedByUser, this leaves out comments flagged deleted and lists the newest
     * first.
     */
    @Query("SELECT * FROM Comments WHERE user_id=:userId AND (is_new OR is_edited) AND NOT is_deleted ORDER BY dateWritten desc")
    List<Comment> getUnsyncedEditedByUser(String userId);

    @Query("SELECT * FROM Comments WHERE user_id=:userId AND (is_new OR is_edited OR is_deleted)")
    List<Comment> getUnsyncedByUser(String userId);

    @Query("SELECT * FROM Comments WHERE user_id=:userId AND NOT is_new AND NOT is_edited AND NOT is_deleted ORDER BY dateWritten desc")
    List<Comment> getSyncedByUser(String userId);

    /**
     * Fetches the id of at most one unsynced comment, which serves as a cheap check for whether
     * the user has anything to sync.
     */
    @Query("SELECT id FROM Comments WHERE user_id=:userId AND (is_new OR is_edited OR is_deleted) LIMIT 1")
    Long findUnsyncedId(String userId);

    /**
     * Latest written date among the route's comments that have no updatedAt.
     */
    @Query("SELECT max(dateWritten) FROM Comments WHERE route_id=:routeId AND updatedAt IS NULL")
    long getLatestWrittenDate(long routeId);

    @Query("SELECT * FROM Comments WHERE route_id=:routeId ORDER BY dateWritten")
    List<Comment> getByRoute(long routeId);

    @Query("SELECT COUNT(*) FROM Comments WHERE route_id=:routeId")
    Integer countByRoute(long routeId);

    @Query("DELETE FROM Comments WHERE route_id=:routeId")
    void deleteByRoute(long routeId);

    @Query("DELETE FROM Comments WHERE object_id=:id")
    void deleteByObjectId(String id);

    /**
     * Moves every comment of the source route to the destination, rewriting both the local
     * route_id and route_global_id in one statement.
     */
    @Query("UPDATE Comments SET route_id=:destRouteId, route_global_id=:parseId WHERE route_id=:sourceRouteId")
    void reassignRoute(long sourceRouteId, long destRouteId, String parseId);

    @Query("SELECT * FROM Comments WHERE route_id = :routeId AND object_id=:globalId")
    Comment getByRouteAndGlobalId(long routeId, String globalId);
}
