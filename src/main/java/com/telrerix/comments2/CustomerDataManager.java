package com.telrerix.comments2;

import android.content.Context;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.MarkerHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.CommentDao;
import com.telrerix.internals.database.dao.CustomRouteDao;
import com.telrerix.internals.database.dao.CustomWaypointDao;
import com.telrerix.internals.database.dao.UserNoteDao;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.logging.Log2;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.social.SocialManager;
import com.telrerix.util.NetworkUtils;
import com.telrerix.waypoints.NavigationManager;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

/**
 * The class handles the uploading and downloading of user data
 * from local model to backend. It synchronizes the following items:
 * <ul>
 * <li> Routes saved by user to the backend.</li>
 * <li> Custom waypoints saved by user to the backend.</li>
 * <li> Custom waypoint photographs saved by user to the backend.</li>
 * <li> User notes submitted by the user to the backend.</li>
 * </ul>
 */
public class CustomerDataManager {
    /**
     * Filled by the component in the constructor; the injector class below sets the same fields.
     */
    @Inject protected AccountManager user;
    @Inject protected AppDatabase database;
    @Inject protected Context context;
    @Inject protected EventBus eventBus;
    @Inject protected AppExecutors executors;
    @Inject protected PhotoStorage trailManager;
    @Inject protected SocialManager routeManager;
    /**
     * The DAO field names do not match the DAO types they hold; go by the declared types.
     */
    private CommentDao routeDao;
    private UserNoteDao waypointDao;
    private CustomWaypointDao noteDao;
    private CustomRouteDao photoDao;

    public CustomerDataManager()
    {
        AppComponentHolder.getComponent().inject(this);
        routeDao = database.trailDao();
        waypointDao = database.logDao();
        noteDao = database.gpxDao();
        photoDao = database.backendDao();
    }

    /** Checks if user or cache has modified the data on the device */
    private boolean hasLocalChanges() {
        // A signed-out user has nothing to upload.
        if (!user.isSignedIn()) {
            return false;
        }

        String userId = user.getUserId();

        // Any one pending item of any kind triggers a full upload run.
        return routeDao.findUnsyncedId(userId) != null ||
                waypointDao.getUnsyncedNoteId(userId) != null ||
                noteDao.findPendingIdByUserId(userId) != null ||
                photoDao.findNewOrEditedId(userId) != null ||
                trailManager.hasDefaultPhotos() ||
                routeManager.hasLastCheckin();
    }

    /** Downloads any comments, routes or waypoints that were previously missed */
    private void downloadMissedData(MediatorLiveData data) {
        // Starts as completed; any failing step overwrites it, so the last failure wins.
        OperationStatus result = OperationStatus.createCompleted();

        // Download comments if they were not loaded already
        if (!user.getProfile().areNotesLoaded()) {
            NoteSync syncer = new NoteSync(user, database);
            OperationStatus error = syncer.downloadNotes();
            if (!error.isCompleted()) {
                result = error;
            }
        }

        // Download custom routes if they were not loaded already.
        // Update the folder if there are any changes
        boolean hasChanges = false;
        NavigationManager routeStore = AppComponentHolder.getComponent().getNavigationManager();
        if (!user.getProfile().areCustomRoutesLoaded()) {
            RouteSync routeSync = new RouteSync(context, user, database, routeStore);
            // Syncs against the active route so its loaded geometry is reused.
            OperationStatus status = routeSync.syncCustomRoutes(routeStore.getFolder());
            if (status.isCompleted()) {
                // The payload of a completed sync status is the changed flag set by RouteSync or
                // WaypointSync.
                hasChanges = (boolean) status.getPayload();
            }
            else {
                result = status;
            }
        }

        // Download waypoints if they were not loaded already.
        // Update the folder if there are any changes.
        if (!user.getProfile().areCustomWaypointsLoaded()) {
            WaypointSync waypointSync = AppComponentHolder.getComponent().getWaypointSync();
            OperationStatus status = waypointSync.downloadCustomWaypoints();
            if (status.isCompleted()) {
                // Short-circuits once changes are found, but the waypoint sync itself still ran
                // above.
                hasChanges = hasChanges || (boolean) status.getPayload();
            }
            else {
                result = status;
            }
        }

        // Reload the current route if anything changed.
        if (hasChanges) {
            setCurrentRoute(routeStore, routeStore.getFolder());
        }

        // Posted from the background thread; observers receive it on the main thread.
        data.postValue(result);
    }

    private void uploadForResult(MediatorLiveData data) {
        uploadChanges();
        data.postValue(true);
    }

    /**
     * Reloads only when the route is the active one, then redraws the map and notifies markers.
     */
    private void setCurrentRoute(NavigationManager routeStore, MainRoute route) {
        if (route != null) {
            // Reload the route if it is the current one.
            if (route.equals(routeStore.getFolder())) {
                routeStore.reload();
            }

            routeStore.updateMap(route);
            eventBus.post(new MarkerHolder());
        }
    }

    @WorkerThread
    public void resetRouteData() {
        NavigationManager routeStore = AppComponentHolder.getComponent().getNavigationManager();
        CommentRepository commentRepo = AppComponentHolder.getComponent().getCommentRepository();

        // Remove current data from local storage
        trailManager.deleteCustomPhotos(routeStore.getFolder().getParseId());
        photoDao.deleteAll();
        waypointDao.deleteAllNotes();
        noteDao.deleteAll();

        commentRepo.onWaypointChanged(routeStore.getFolder());
        eventBus.post(new MarkerHolder());
    }

    /** Download user data for specific route */
    @WorkerThread
    public OperationStatus downloadRouteData(MainRoute route, boolean forceUpdate) {
        OperationStatus result = OperationStatus.createCompleted();
        if (!user.isSignedIn()) {
            return result;
        }

        NavigationManager routeStore = AppComponentHolder.getComponent().getNavigationManager();
        boolean hasChanges = false;
        // The profile is refreshed first so the timestamps written by each sync land on the
        // current profile.
        user.refreshProfile();

        // Download custom routes. Update the folder if there are any changes
        // for the new route.
        RouteSync routeSync = new RouteSync(context, user, database, routeStore);
        OperationStatus routeStatus = routeSync.syncCustomRoutes(route);
        if (routeStatus.isCompleted()) {
            hasChanges = (boolean) routeStatus.getPayload();
        }
        else {
            result = routeStatus;
        }

        // Download waypoints
        WaypointSync waypointSync = AppComponentHolder.getComponent().getWaypointSync();
        OperationStatus waypointStatus = waypointSync.downloadCustomWaypoints();
        if (waypointStatus.isCompleted()) {
            hasChanges = hasChanges || (boolean) waypointStatus.getPayload();
        }
        else {
            result = waypointStatus;
        }

        // Updates database with new data if the data has changed
        if (hasChanges || forceUpdate) {
            // forceUpdate redraws even when neither sync reported changes.
            setCurrentRoute(routeStore, route);
        }

        // Sync the route comments and download private notes.
        CommentRepository commentRepo = AppComponentHolder.getComponent().getCommentRepository();
        // This value is combined with the note download result when that download completes.
        boolean hasNoteChanges = AppComponentHolder.getComponent().getCommentSyncer().syncRoute(route);

        NoteSync noteSync = new NoteSync(user, database);
        OperationStatus noteStatus = noteSync.downloadNotes();
        if (noteStatus.isCompleted()) {
            hasNoteChanges = hasNoteChanges || (boolean) noteStatus.getPayload();
        }
        else {
            result = noteStatus;
        }

        // Refresh the comments if the current route has changed.
        if ((hasNoteChanges || forceUpdate) && route == routeStore.getFolder()) {
            commentRepo.onWaypointChanged(route);
        }

        return result;
    }

    /** Downloads any comments, routes or waypoints that were previously missed */
    public LiveData<OperationStatus> downloadMissedDataAsync() {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if (!user.isSignedIn()) {
            // Signed-out users get an error status instead of an empty success.
            Log2.debug("CustomerDataManager", "downloadMissedDate(): !isSignedIn()");
            result.postValue(new OperationStatus(DataStatus.StatusUnknownError));
            return result;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            result.postValue(new OperationStatus(DataStatus.StatusInternetConnectionError));
            return result;
        }

        // Runs on the disk executor; the result is posted when all downloads end.
        executors.diskIO().execute(() -> downloadMissedData(result));

        return result;
    }

    /** Uploads pending changes from local data access layer to remote backend */
    @WorkerThread
    public void uploadChanges()
    {
        // Runs on a worker thread; uses the application context for the network check.
        Context appContext = AppComponentHolder.getComponent().getContext();

        // Only upload data when there is connection to Internet
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            Log2.debug("CustomerDataManager", "uploadToBackend: !isConnectedToInternet");
            return;
        }

        // Exits early when nothing is pending, avoiding any backend call.
        if (!hasLocalChanges() || !user.isSignedIn()) {
            Log2.debug("CustomerDataManager", "uploadToBackend: canceled");
            return;
        }

        // Upload route changes
        NavigationManager routeStore = AppComponentHolder.getComponent().getNavigationManager();
        RouteSync routeSync = new RouteSync(context, user, database, routeStore);
        // Routes go first, then waypoints, then comments and notes.
        routeSync.uploadRoutes();

        // Upload waypoint changes
        WaypointSync waypointSync = AppComponentHolder.getComponent().getWaypointSync();
        waypointSync.uploadWaypoints();

        // Upload comments/notes changes
        AppComponentHolder.getComponent().getCommentSyncer().pushPendingComments();

        NoteSync noteSync = new NoteSync(user, database);
        noteSync.uploadNotes();
    }

    public LiveData<Boolean> uploadChangesAsync() {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();

        // Always posts true, whether or not anything was uploaded.
        executors.networkIO().execute(() -> uploadForResult(result));

        return result;
    }
}
