/*
 * Moves route comments between the server and the local database. A first sync, in
 * saveServerComments, replaces all of a route's stored comments with the server's JSON snapshot
 * but keeps the signed-in user's own rows. Each incremental sync, from a TrailListResult, first
 * deletes the removed object ids and then merges changed or new comments. pushPendingComments
 * sends local rows flagged new, edited or deleted. Database writes run in synchronized blocks on
 * this instance. The route's commentLastUpdate field holds the latest server time seen.
 */
package com.telrerix.comments2;

import androidx.annotation.WorkerThread;

import com.telrerix.comments.AccountManager;
import com.telrerix.logging.Log2;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.backend.CommentService;
import com.telrerix.internals.backend.TrailListResult;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.CommentDao;
import com.telrerix.internals.database.dao.WaypointDao;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.parse.ParseException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Set;

@WorkerThread
public class CommentSyncer {
    /**
     * Source of the full JSON comment snapshot for a route.
     */
    private BackendAdapter routeCommentClient;
    /**
     * Supplies the sign-in state and the user id whose own comments are preserved and pushed.
     */
    private AccountManager routeRepository;
    private CommentDao commentDao;
    private WaypointDao waypointDao;
    private AppDatabase database;

    public CommentSyncer(BackendAdapter routeCommentClient,
                         AccountManager routeRepository,
                         AppDatabase db) {
        this.routeCommentClient = routeCommentClient;
        this.routeRepository = routeRepository;
        database = db;
        commentDao = db.trailDao();
        waypointDao = db.settingsDao();
    }

    /**
     * Matches each fetched comment by objectId within the route. An existing row takes only the
     * server timestamps and text, so its vote counts and local flags stay as they are. A new
     * comment needs its waypoint found by global id or it is dropped; its local route and waypoint
     * ids are rewritten before insert.
     */
    private void mergeComments(MainRoute route, List<Comment> comments) {
        if (comments == null || comments.size() == 0) {
            return;
        }

        BaseWaypoint dbWaypoint;
        Comment dbComment;
        for (Comment remoteComment : comments) {
            dbComment = commentDao.getByRouteAndGlobalId(route.getId(), remoteComment.getObjectId());
            if (dbComment != null) {
                // update existing entry
                dbComment.setUpdatedAt(remoteComment.getUpdatedAt());
                dbComment.setCreatedAt(remoteComment.getCreatedAt());
                dbComment.setText(remoteComment.getText());
                commentDao.update(dbComment);
            } else {

                // add new entry
                dbWaypoint = waypointDao.findByRouteAndWaypoint(route.getId(), remoteComment.getWaypointId());
                if (dbWaypoint == null) {
                    // comment is for unknown waypoint, skip it
                    continue;
                }

                remoteComment.setRouteId(route.getId());
                remoteComment.setWaypointDbId(dbWaypoint.getId());

                commentDao.insert(remoteComment);
            }
        }

    }

    // returns latest comment date in milliseconds
    private long latestCommentTime(MainRoute route, List<Comment> comments) {
        // Starts from the route's last update, or from its local file date when that is 0, and
        // raises it to the newest non-null updatedAt. For example: last update 0, file date 5000,
        // comments updated at 7000 and 6000 give 7000.
        long result = route.getCommentLastUpdate();
        if (result == 0 && route.getCommentFileDateLocal() != null) {
            result = route.getCommentFileDateLocal().getTime();
        }

        for (BaseComment comment : comments) {
            if (comment.getUpdatedAt() == null) {
                continue;
            }
            if (result < comment.getUpdatedAt().getTime()) {
                result = comment.getUpdatedAt().getTime();
            }
        }

        return result;
    }

    /**
     * The JSON maps each waypoint global id to an array of comment maps. The user's own rows are
     * read before the transaction and inserted again after the route is wiped, so local changes
     * not yet pushed survive the reload.
     */
    private synchronized boolean saveServerComments(MainRoute route,
                                                    JSONObject result) {
        List<Comment> ownComments = null;
        if (routeRepository.isSignedIn()) {
            // save user own comments, if any
            ownComments = commentDao.getByRouteAndUser(routeRepository.getUserId(), route.getId());
        }

        long latestCommentTime = 0;
        try {

            database.beginTransaction();

            // delete local comments for this route
            commentDao.deleteByRoute(route.getId());

            // insert fetched comments into database
            Comment comment;
            DefaultWaypoint waypoint;
            // json-simple's JSONObject is a raw map, hence the unchecked cast; keys with no
            // matching local waypoint are skipped.
            for (String key : (Set<String>) result.keySet()) {
                waypoint = waypointDao.findByRouteAndWaypoint(route.getId(), key);
                if (waypoint == null) {
                    continue;
                }

                JSONArray waypointComments = (JSONArray) result.get(key);
                for (int i = 0; i < waypointComments.size(); i++) {
                    JSONObject map = (JSONObject) waypointComments.get(i);
                    comment = new Comment(waypoint, map);
                    commentDao.insert(comment);

                    // Tracks the newest dateWritten among all inserted comments, in milliseconds.
                    if (latestCommentTime < comment.getDateWritten()) {
                        latestCommentTime = comment.getDateWritten();
                    }
                }
            }

            // insert back user's own comments
            if (ownComments != null) {
                for (Comment userComment : ownComments) {
                    commentDao.insert(userComment);
                }
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log2.error(e);
            // Reset so that the finally block below keeps the route's previous value; for example,
            // 0 becomes -86400000, which is never greater than a stored value of 0 or more.
            latestCommentTime = 0;
            return false;
        } finally {
            database.endTransaction();
            // subtract one day
            latestCommentTime -= 24*3600*1000;
            if (route.getCommentLastUpdate() > latestCommentTime) {
                latestCommentTime = route.getCommentLastUpdate();
            }
            route.setCommentLastUpdate(latestCommentTime);
        }
    }

    private void deleteComments(List<String> ids) {
        for (String objectId : ids) {
            commentDao.deleteByObjectId(objectId);
        }
    }

    /**
     * In a TrailListResult, tags holds the object ids removed on the server and images holds
     * changed comments. Deletions come before the merge. Here the route's last update is then
     * advanced.
     */
    private void applySyncResult(TrailListResult result, MainRoute route) {
        // delete all obsolete comments first
        deleteRemoved(result.tags);

        // merge comments, update all changed & insert new ones
        mergeComments(route, result.images);

        // save route's last update date
        updateLastSync(route, result.images);
    }

    /**
     * Same as applySyncResult but leaves the route's last update untouched; used for
     * single-waypoint syncs.
     */
    private void applyChangesOnly(TrailListResult result, MainRoute route) {
        // delete all obsolete comments first
        deleteRemoved(result.tags);

        // merge comments, update all changed & insert new ones
        mergeComments(route, result.images);
    }

    /**
     * ids must not be null; an empty list opens no transaction.
     */
    private void deleteRemoved(List<String> ids) {
        if (ids.size() > 0) {
            database.runInTransaction(() -> deleteComments(ids));
        }
    }

    /**
     * Takes the newest updatedAt of the fetched comments; unlike latestCommentTime, it calls
     * getTime on every comment's updatedAt without a null check.
     */
    private void updateLastSync(MainRoute route, List<Comment> comments) {
        if (comments == null || comments.size() == 0) {
            return;
        }

        long lastTrailUpdate = 0;
        for (BaseComment comment : comments) {
            if (lastTrailUpdate < comment.getUpdatedAt().getTime()) {
                lastTrailUpdate = comment.getUpdatedAt().getTime();
            }
        }
        if (lastTrailUpdate > 0) {
            route.setCommentLastUpdate(lastTrailUpdate);
            route.persistIfSaved();
        }
    }

    /**
     * A first sync runs when no local file date is stored or the last update is 0. On success the
     * server's file date, or now if it has none, is stored as the local date. If stored comments
     * exist, the result is false and the incremental step in syncRoute does the work.
     */
    @WorkerThread
    private boolean syncRouteComments(MainRoute route) {
        synchronized (this) {
            Date remoteTrailDate = route.getCommentFileDate();
            if (route.getCommentFileDateLocal() == null ||
                    route.getCommentLastUpdate() == 0) {
                // first sync
                JSONObject result = routeCommentClient.getComments(route);
                if (result == null) {
                    return false;
                }

                if (!saveServerComments(route, result)) {
                    return false;
                }

                route.setCommentFileDateLocal(remoteTrailDate == null ? new Date() : remoteTrailDate);
                // Returns true only when saveServerComments succeeded.
                return true;
            } else if (commentDao.getLatestWrittenDate(route.getId()) == 0) {
                // no comments stored for this route, reset the sync state and fetch again
                route.setCommentFileDateLocal(null);
                route.setCommentLastUpdate(0);
                // Both values were just reset, so the recursive call takes the first-sync branch;
                // Java locks are reentrant, so it enters the same synchronized block.
                return syncRouteComments(route);
            }
        }
        return false;
    }

    @WorkerThread
    public boolean syncRoute(MainRoute route) {
        // A full reload runs if one is due, then an incremental fetch always follows.
        boolean result = syncRouteComments(route);

        TrailListResult syncResult = CommentService.getRouteCommentsForTrail(route);
        if (syncResult.isSuccess()) {
            synchronized (this) {
                database.runInTransaction(() -> applySyncResult(syncResult, route));
                // True if a snapshot was saved or the incremental result had any changed or
                // removed comment.
                return result || syncResult.images.size() > 0 || syncResult.tags.size() > 0;
            }
        } else {
            return result;
        }
    }

    @WorkerThread
    void syncWaypoint(MainRoute route, BaseWaypoint waypoint) {
        // Stays 0 when the waypoint has no stored comments.
        long lastCommentDate = 0L;

        synchronized (this) {
            List<Comment> comments;
            comments = commentDao.getByRouteAndWaypoint(route.getId(), waypoint.getId());
            if (comments.size() > 0) {
                lastCommentDate = latestCommentTime(route, comments);
            }
        }

        // The network call runs outside the lock, so other syncs on this instance are not blocked
        // while it waits.
        TrailListResult syncResult = CommentService.getWaypointComments(waypoint, lastCommentDate);

        if (syncResult.isSuccess()) {
            synchronized (this) {
                database.runInTransaction(() -> applyChangesOnly(syncResult, route));
            }
        }
    }


    @WorkerThread
    void pushPendingComments() {
        List<Comment> personalComments = commentDao.getUnsyncedByUser(routeRepository.getUserId());
        if (personalComments == null) {
            return;
        }

        Comment comment;
        for (int i = 0; i < personalComments.size(); i++) {
            comment = personalComments.get(i);
            try {
                if (comment.isDeleted()) {
                    CommentService.deleteWaypointComment(comment);
                    commentDao.delete(comment);
                } else {
                    if (comment.isEdited()) {
                        CommentService.updateWaypointComment(comment);
                    } else if (comment.isNew()) {
                        // skip the upload if the comment already exists on the server
                        if (!CommentService.hasWaypointComment(comment)) {
                            // insert a new one
                            CommentService.saveWaypointComment(comment, routeRepository);
                        }
                    }
                    // Once the flags are cleared, the stored row no longer counts as having
                    // pending changes.
                    comment.clearStatusFlags();
                    commentDao.update(comment);
                }
            } catch (ParseException e) {
                // 101: object not found on the server
                if (e.getCode() == 101) {
                    // The server object is gone, so local deletes and edits are dropped; a new row
                    // keeps its flags.
                    if (comment.isDeleted() || comment.isEdited()) {
                        commentDao.delete(comment);
                    }
                } else {
                    // Other errors leave the flags set, so the row remains pending.
                    Log2.error(e);
                }
            }
        }
    }
}
