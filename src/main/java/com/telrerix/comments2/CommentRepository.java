/*
 * Serves the comment screens. Each public operation returns a MediatorLiveData at once and does
 * the database work on the disk executor. It then moves to the main thread to attach
 * CustomerDataManager.uploadChangesAsync as a source. It handles two kinds of rows: route comments
 * through CommentDao, and the user's own waypoint notes through UserNoteDao. New rows get the new
 * flag. Edits and deletes of rows already uploaded set the edited or deleted flag, for
 * CommentSyncer.pushPendingComments to send later. A row that was never uploaded is deleted
 * outright. syncCommentsIfDue limits full route syncs through a stored timestamp and the syncing
 * flag.
 */
package com.telrerix.comments2;

import android.content.Context;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.Journey;
import com.telrerix.holders.Keyed;
import com.telrerix.holders.Label;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.CommentDao;
import com.telrerix.internals.database.dao.UserNoteDao;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.util.DateParser;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentRepository {
    private Context context;
    /**
     * Used only to supply the current user id when loading waypoint notes.
     */
    private AccountManager waypointDao;
    private AppPreferences preferences;
    private CustomerDataManager connectivity;
    private UserNoteDao waypointCommentDao;
    /**
     * Set under the instance lock in syncCommentsIfDue and cleared under the same lock on the
     * network thread, so at most one route sync is queued at a time.
     */
    private volatile boolean syncing;
    private AppExecutors executors;
    private EventBus eventBus;
    /**
     * Read once from resources; text is truncated to this length on every insert and update of
     * either kind of row.
     */
    private int commentMaxLength;
    private CommentDao commentDao;


    public CommentRepository(Context context,
                             AccountManager waypointDao,
                             AppDatabase appDatabase,
                             AppPreferences preferences,
                             CustomerDataManager connectivity,
                             AppExecutors executors,
                             EventBus eventBus) {
        this.context = context;
        this.waypointDao = waypointDao;
        this.preferences = preferences;
        this.connectivity = connectivity;

        commentDao = appDatabase.trailDao();
        waypointCommentDao = appDatabase.logDao();
        this.executors = executors;
        this.eventBus = eventBus;

        commentMaxLength = context.getResources().getInteger(R.integer.commentsMaxLength);
    }



    /**
     * Runs on the disk executor. It pushes the user's pending comments, then reports completion
     * and posts a Journey event. A ParseException during the push is handled inside
     * pushPendingComments, so that case still ends in a completed status.
     */
    private void fetchLatestComments(final MediatorLiveData<OperationStatus> mediator) {
        AppComponentHolder.getComponent().getCommentSyncer().pushPendingComments();
        mediator.postValue(OperationStatus.createCompleted());
        eventBus.post(new Journey());
    }

    private void signalCreateDone(MediatorLiveData<Boolean> mediator) {
        // Posts true each time the upload of local changes emits, not just once. It has to run on the
        // main thread because addSource requires it.
        mediator.addSource(connectivity.uploadChangesAsync(), online -> mediator.postValue(true));
    }

    /**
     * The flag is set before insert so that the stored row is already marked for upload. The
     * generated id is copied back so that later updates or deletes through Room reach the same
     * row.
     */
    private void insertComment(Comment newComment, MediatorLiveData<Boolean> mediator) {
        newComment.setNew(true);
        newComment.setText(StringUtils.truncate(newComment.getText(), commentMaxLength));
        long id = commentDao.insert(newComment);
        newComment.setId(id);
        // The returned LiveData posts nothing until the upload source first emits, so callers see
        // true only after that.
        executors.mainThread().execute(() -> signalCreateDone(mediator));
    }

    /**
     * Returns before the insert runs, so the result has no value at first.
     */
    public LiveData<Boolean> addComment(Comment newComment) {
        MediatorLiveData<Boolean> mediator = new MediatorLiveData<>();

        executors.diskIO().execute(() -> insertComment(newComment, mediator));

        return mediator;
    }

    /**
     * With no network connection, the error status is posted at once and no work reaches the
     * executor.
     */
    public LiveData<OperationStatus> refreshAllComments() {
        MediatorLiveData<OperationStatus> mediator = new MediatorLiveData<>();

        if (!NetworkUtils.isNetworkConnected(context)) {
            mediator.postValue(new OperationStatus(DataStatus.StatusInternetConnectionError));
            return mediator;
        }

        executors.diskIO().execute(() -> fetchLatestComments(mediator));

        return mediator;
    }

    /**
     * Same pattern as signalCreateDone: each emission of the upload source posts true again.
     */
    private void signalUpdateDone(MediatorLiveData<Boolean> mediator) {
        mediator.addSource(connectivity.uploadChangesAsync(), online -> mediator.postValue(true));
    }

    /**
     * Same steps as insertComment, but the row goes to the user note table.
     */
    private void insertWaypointComment(UserNote newComment, MediatorLiveData<Boolean> mediator) {
        newComment.setNew(true);
        newComment.setText(StringUtils.truncate(newComment.getText(), commentMaxLength));
        long id = waypointCommentDao.insert(newComment);
        newComment.setId(id);
        executors.mainThread().execute(() -> signalUpdateDone(mediator));
    }

    public LiveData<Boolean> addWaypointComment(UserNote newComment) {
        MediatorLiveData<Boolean> mediator = new MediatorLiveData<>();

        executors.diskIO().execute(() -> insertWaypointComment(newComment, mediator));

        return mediator;
    }

    private void signalSaveDone(MediatorLiveData<Boolean> mediator) {
        mediator.addSource(connectivity.uploadChangesAsync(), state -> mediator.postValue(true));
    }

    /**
     * A row that was never uploaded keeps only its new flag, so the next push creates it instead
     * of updating a server object that does not exist yet.
     */
    private void updateComment(Comment comment, MediatorLiveData<Boolean> mediator) {

        if (!comment.isNew()) {
            comment.setEdited(true);
        }
        comment.setText(StringUtils.truncate(comment.getText(), commentMaxLength));

        commentDao.update(comment);
        executors.mainThread().execute(() -> signalSaveDone(mediator));
    }

    public LiveData<Boolean> updateCommentRemote(Comment comment) {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();

        executors.diskIO().execute(() -> updateComment(comment, result));

        return result;
    }

    private void signalEditDone(MediatorLiveData<Boolean> mediator) {
        mediator.addSource(connectivity.uploadChangesAsync(), state -> mediator.postValue(true));
    }

    /**
     * The same edit rule as updateComment, applied to a user note.
     */
    private void saveEditedWaypointComment(UserNote note, MediatorLiveData<Boolean> mediator) {
        if (!note.isNew()) {
            note.setEdited(true);
        }
        note.setText(StringUtils.truncate(note.getText(), commentMaxLength));

        waypointCommentDao.update(note);
        executors.mainThread().execute(() -> signalEditDone(mediator));
    }

    public LiveData<Boolean> updateWaypointComment(UserNote note) {
        MediatorLiveData<Boolean> mediator = new MediatorLiveData<>();
        executors.diskIO().execute(() -> saveEditedWaypointComment(note, mediator));
        return mediator;
    }


    /**
     * Runs on the network executor. The boolean result of syncRoute is ignored: the timestamp is
     * written and syncing cleared either way. Keyed goes out before the sync, Label and Journey
     * after it.
     */
    private void fetchRouteComments(MainRoute route) {
        eventBus.post(new Keyed());

        AppComponentHolder.getComponent().getCommentSyncer().syncRoute(route);
        synchronized (this) {
            preferences.putLong("LAST_COMMENTS_UPDATE_TIME", System.currentTimeMillis());
            preferences.apply();
            syncing = false;
        }
        eventBus.post(new Label());
        eventBus.post(new Journey());
    }

    /**
     * Checks in order: comments turned off, no network, a sync already queued, or the last sync
     * being too recent. For example, a stored time of 0 gives a very large day count and a sync
     * runs; 10 days ago gives 30 > 10 and returns early.
     */
    public synchronized void syncCommentsIfDue(MainRoute route) {
        if (!AppComponentHolder.getComponent().getSettings().isCommentsEnabled()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        if (syncing) {
            return;
        }

        long commentsUpdateTime = preferences.getLong("LAST_COMMENTS_UPDATE_TIME", 0L);
        long days = DateParser.daysBetween(commentsUpdateTime, System.currentTimeMillis());
        // sync at most once every 30 days
        if (30 > days) {
            return;
        }

        // The flag is set before handing off, while the instance lock is still held, so a second
        // call cannot queue another sync.
        syncing = true;
        executors.networkIO().execute(() -> fetchRouteComments(route));
    }


    /**
     * A note that was never uploaded has nothing on the server to remove and is deleted locally;
     * otherwise it is soft-deleted to await the push.
     */
    private void removeWaypointComment(UserNote comment, MediatorLiveData<Boolean> mediator) {
        if (comment.isNew()) {
            waypointCommentDao.delete(comment);
        } else {
            comment.setDeleted(true);
            waypointCommentDao.update(comment);
        }
        executors.mainThread().execute(() -> signalToggleDone(mediator));
    }

    private void signalToggleDone(MediatorLiveData<Boolean> mediator) {
        mediator.addSource(connectivity.uploadChangesAsync(), state -> mediator.postValue(true));
    }

    public LiveData<Boolean> deleteWaypointComment(UserNote comment) {
        MediatorLiveData<Boolean> mediator = new MediatorLiveData<>();

        executors.diskIO().execute(() -> removeWaypointComment(comment, mediator));

        return mediator;
    }

    private void signalDeleteDone(MediatorLiveData<Boolean> mediator) {
        mediator.addSource(connectivity.uploadChangesAsync(), state -> mediator.postValue(true));
    }

    /**
     * The same delete rule as removeWaypointComment, applied to route comments.
     */
    private void removeComment(Comment comment, MediatorLiveData<Boolean> mediator) {
        if (comment.isNew()) {
            commentDao.delete(comment);
        } else {
            comment.setDeleted(true);
            commentDao.update(comment);
        }
        executors.mainThread().execute(() -> signalDeleteDone(mediator));
    }

    public LiveData<Boolean> deleteComment(Comment comment) {
        MediatorLiveData<Boolean> mediator = new MediatorLiveData<>();

        executors.diskIO().execute(() -> removeComment(comment, mediator));

        return mediator;
    }

    /**
     * Runs on the calling thread and deletes by the waypoint's global id; no flags are set here.
     */
    public void deleteWaypointComments(WaypointCustom waypoint) {
        // remove all local comments
        waypointCommentDao.deleteNotesForWaypoint(waypoint.getWaypointGlobalId());
    }

    /**
     * Synchronized, so the read shares the lock with syncCommentsIfDue.
     */
    public synchronized boolean isSyncing() {
        return syncing;
    }

    @WorkerThread
    public void onWaypointChanged(RouteBase oldWaypoint) {
        
    }


    /**
     * Filters by the current user's id and the waypoint's local id; a null query result is
     * replaced by an empty list, so observers never receive null.
     */
    private void loadWaypointComments(BaseWaypoint waypoint, MediatorLiveData<List<UserNote>> dataLive) {
        List<UserNote> data = waypointCommentDao.getNotesForWaypoint(waypointDao.getUserId(), waypoint.getId());
        if (data == null) {
            data = new ArrayList<>(0);
        }

        dataLive.postValue(data);
    }

    public LiveData<List<UserNote>> loadWaypointCommentsFor(BaseWaypoint waypoint) {
        MediatorLiveData<List<UserNote>> dataLive = new MediatorLiveData<>();

        executors.diskIO().execute(() -> loadWaypointComments(waypoint, dataLive));

        return dataLive;
    }

    /**
     * Matches the route's local id and the waypoint's local id; the DAO method name suggests rows
     * marked deleted are excluded.
     */
    private void loadRouteComments(MainRoute route, BaseWaypoint waypoint, MediatorLiveData<List<Comment>> dataLive) {
        List<Comment> data = commentDao.getActiveByRouteAndWaypoint(route.getId(), waypoint.getId());
        if (data == null) {
            data = new ArrayList<>(0);
        }

        dataLive.postValue(data);
    }

    public LiveData<List<Comment>> loadComments(MainRoute route, BaseWaypoint waypoint) {
        MediatorLiveData<List<Comment>> dataLive = new MediatorLiveData<>();

        executors.diskIO().execute(() -> loadRouteComments(route, waypoint, dataLive));

        return dataLive;
    }

    /**
     * Posts completed after syncWaypoint returns whether or not the server call succeeded, since
     * syncWaypoint reports no outcome. The network call runs on the disk executor.
     */
    public LiveData<OperationStatus> syncWaypointComments(MainRoute route, BaseWaypoint waypoint) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();

        executors.diskIO().execute(() -> {
            AppComponentHolder.getComponent().getCommentSyncer().syncWaypoint(route, waypoint);
            result.postValue(OperationStatus.createCompleted());
        });

        return result;
    }
}
