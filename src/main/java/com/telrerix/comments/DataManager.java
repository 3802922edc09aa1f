/*
 * Loads the route list, restores or switches the selected route and region, and runs the sync
 * pipelines. Their state is kept in AppPreferences keys such as selected_route, selected_region,
 * last_sync_time, trail_less_mode and first_initialization. startSync, reloadRoutes, refreshTasks
 * and startTaskQueue each build an OperationTaskQueue and return it as LiveData; several of its
 * tasks receive this instance, which gives them the package-private methods such as loadRoutes and
 * setRoutes. Route selection goes through selectRouteImpl, on the disk IO executor when
 * loadRouteContent starts it. The shared cacheSession field holds the notification session of
 * whichever pipeline started last, and each pipeline's completion observer stops it.
 */
package com.telrerix.comments;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telrerix.AppConfig;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.ConfigState;
import com.telrerix.holders.TripHolder;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.model.DummyWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RegionList;
import com.telrerix.internals.model.RouteList;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.LiveDataUtils;
import com.telrerix.internals.tools.ResultLiveData;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.logging.Log2;
import com.telrerix.photos.DownloadManager;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.purchase.PurchaseManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public class DataManager {
    /**
     * List passed to loadRoutes; getCurrentRoutes reads this one, while getRoutes reads the
     * separate routes field filled by setRoutes.
     */
    private RouteList routeList;

    /**
     * When true, selectRouteImpl configures the loader without a full load and takes its result
     * from downloadRouteData; within this class it is only ever set to true, by
     * updateSelectedRouteContent.
     */
    private boolean updateOnly;

    @Inject
    AppDatabase database;
    @Inject
    RouteUpdater syncScheduler;
    @Inject
    DownloadManager routeStore;
    @Inject
    PhotoStorage routeSource;
    @Inject
    StorageManager purchaseManager;
    @Inject
    NavigationManager routeLoader;
    @Inject
    CommentRepository routeCache;
    @Inject
    AppExecutors taskExecutor;
    @Inject
    AppPreferences preferences;
    @Inject
    BackendAdapter backendClient;
    @Inject
    Context context;
    @Inject
    AccountManager authManager;
    @Inject
    WaypointStore dataFetcher;
    @Inject
    CustomerDataManager customDataSync;
    @Inject
    EventBus eventBus;
    @Inject
    PurchaseManager trackStore;

    /**
     * Null on the local-only path of startSync, so tasks built there update no notification.
     */
    private NotificationService cacheSession;

    /**
     * Selection started by loadRouteContent and still running; while it is non-null, repeat calls
     * get the same LiveData instead of starting a second selection.
     */
    private MediatorLiveData<OperationStatus> pendingSelection;
    /**
     * Set by startSync when it queues work and cleared at the end of loadRoutes; skipOptionalTasks
     * only cancels while it is true.
     */
    private volatile boolean syncRunning;
    /**
     * True once loadRoutes ends with a completed status in a ResultLiveData; from then on
     * startSync returns an already completed queue.
     */
    private volatile boolean loadedOk;

    /**
     * Queue built by the latest startSync; its completion observer sets it back to null.
     */
    private OperationTaskQueue syncTaskQueue;
    private RouteList routes;
    private MainRoute selectedRoute;
    private Region selectedRegion;

    private RegionList routeContentUpdater;

    /**
     * The inject call must come first, since trackStore and preferences are used right after. If a
     * selected route is already stored but first_initialization is unset, the flag is written here
     * so isInitialized can return true.
     */
    public DataManager() {
        AppComponentHolder.getComponent().inject(this);

        trackStore.setDataStore(this);

        if(hasSelectedRoute() && !preferences.getBoolean("first_initialization", false)) {
            preferences.putBoolean("first_initialization", true);
            preferences.apply();
        }
    }

    /**
     * Tests only whether the key exists, so after clearLastSyncTime stores 0 this returns false
     * and shouldAutoUpdate's zero check decides instead.
     */
    private boolean neverSynced() {
        return !preferences.contains("last_sync_time");
    }

    /**
     * Needs both a network connection and the auto-update preference; past that, a zero or absent
     * last_sync_time means an update is due at once.
     */
    private boolean shouldAutoUpdate() {
        if(!NetworkUtils.isNetworkConnected(context)) {
            return false;
        }

        if(!isAutoUpdateEnabled())
            return false;

        long lastSyncTime = preferences.getLong("last_sync_time", 0);
        if(lastSyncTime == 0)
            return true;

        // Each division truncates, so a sync 25 hours ago gives 90,000,000 ms, 90,000 s, 1,500 min
        // and 25 h, which is due, while 23 h 59 min truncates to 23 and is not.
        long syncDeltaInSeconds = (System.currentTimeMillis() - lastSyncTime) / 1000;
        long syncDeltaInMinutes = syncDeltaInSeconds / 60;
        long syncDeltaInHours = syncDeltaInMinutes / 60;
        return syncDeltaInHours >= 24;
    }

    /**
     * Stores the list, hands it to routeStore, then restores the saved selection; the route id
     * defaults to empty and the region to AppalachianTrail. It ends by recording whether the
     * result was completed and clearing syncRunning, whichever branch ran.
     */
    @WorkerThread
    void loadRoutes(final RouteList routeList, final MediatorLiveData<OperationStatus> taskResult) {
        this.routeList = routeList;

        routeStore.processTripList(routeList);

        String sr = preferences.getString("selected_route", "");

        String sg = preferences.getString("selected_region", "AppalachianTrail");

        MainRoute route = null;
        Region region = null;

        if(StringUtils.isNullOrEmpty(sr) && !StringUtils.isNullOrEmpty(sg)) {
            // Uses the first route's first region when the list has one; otherwise region stays
            // null.
            if (!routeList.isEmpty() && !routeList.get(0).getListeners().isEmpty()) {
                region = routeList.get(0).getListeners().get(0);
                routeLoader.setFilter(region);
            }
        }

        if(!StringUtils.isNullOrEmpty("") && !StringUtils.isNullOrEmpty("AppalachianTrail")) {
            route = routeList.findByAndroidId("");
            region = routeList.get(0).getListeners().get(0);
            routeLoader.setFilter(region);
        }else {
            // The first route whose parse id matches the saved id wins, or whose Android route id
            // matches when AppConfig.useAndroidRouteId is set; its region is the one whose id
            // equals the saved region, otherwise region keeps its earlier value.
            for (MainRoute route1 : routeList) {
                if (route1.getParseId().equals(sr) || (AppConfig.useAndroidRouteId && route1.getAndroidRouteId().equals(sr))) {
                    for (Region region1 : route1.getListeners()) {
                        if (region1.getRegionId().equals(sg)) {
                            region = region1;
                            break;
                        }
                    }
                    route = route1;
                    break;
                }
            }
        }

        // A matched route with regions is selected without analytics tracking, falling back to its
        // first region when no saved region matched; selectRouteImpl then posts to taskResult.
        if(route != null && !route.getListeners().isEmpty()) {
            selectRouteImpl(region !=null ? region : route.getListeners().get(0), route, false, taskResult);
        }else  {
            // A saved route no longer in the list is forgotten and trail-less mode is requested,
            // unless that mode is already on.
            if(!StringUtils.isNullOrEmpty(sr) && !isTrailLessMode()) {
                preferences.removeKey("selected_route");
                preferences.removeKey("selected_region");
                preferences.apply();
                setTrailLessMode(true);
            }else if(StringUtils.isNullOrEmpty(sr)) {
                setTrailLessMode(true);
                markInitialized();

                DummyWaypoint dummy = new DummyWaypoint();
                routeLoader.configure(region, dummy, false);
            }

            // Every path through this else branch posts completed, including a matched route that
            // has no regions.
            LiveDataUtils.setLiveDataValue(taskResult, OperationStatus.createCompleted());
        }

        // getCurrentValue is read only when taskResult is a ResultLiveData; otherwise loadedOk
        // keeps its previous value.
        if(taskResult instanceof ResultLiveData) {
            OperationStatus status = ((ResultLiveData<OperationStatus>) taskResult).getCurrentValue();
            this.loadedOk = status != null && status.isCompleted();
        }

        // Cleared whether or not selection succeeded, which ends the window in which
        // skipOptionalTasks can cancel the sync queue.
        this.syncRunning = false;
    }

    /**
     * Starts a notification session and queues a forced reload, all tasks starting from
     * StatusReloading: app init with force true, background job, sync, route content, set routes,
     * then clear favorites.
     */
    public LiveData<OperationStatus> reloadRoutes() {
        DataStatus startStatus = DataStatus.StatusReloading;
        cacheSession = new NotificationService(context);

        cacheSession.start();

        OperationTaskQueue taskQueue = new OperationTaskQueue(taskExecutor);
        taskQueue.enqueue(new AppInitTask(startStatus, context, backendClient, authManager, routeSource, purchaseManager, taskExecutor, cacheSession, true));
        taskQueue.enqueue(new BackgroundJobTask(startStatus, context, customDataSync, taskExecutor, cacheSession));

        taskQueue.enqueue(new SyncTask(startStatus, context, this, backendClient, taskExecutor, cacheSession));
        taskQueue.enqueue(new RouteContentTask(startStatus, context, this, taskExecutor, cacheSession));

        taskQueue.enqueue(new SetRoutesTask(startStatus, context, this, database, cacheSession));
        taskQueue.enqueue(new ClearFavoritesTask(startStatus, context, this, authManager, taskExecutor, cacheSession));

        // observeForever has to be called on the main thread, so the completion observer is
        // attached through the main handler; attaching it also activates the queue, which starts
        // the first task.
        taskExecutor.mainHandler().post(() -> observeAndNotifyComplete(taskQueue));

        return taskQueue;
    }

    /**
     * Once the queue posts a finished status, success or failure, this stops the current
     * cacheSession, detaches itself and posts a ConfigState event.
     */
    private void observeAndNotifyComplete(final OperationTaskQueue taskQueue) {
        taskQueue.observeForever(new Observer<OperationStatus>() {
            @Override
            public void onChanged(@Nullable OperationStatus operationStatus) {
                if(operationStatus != null && operationStatus.isFinished()) {
                    if(cacheSession != null)
                        cacheSession.stop();
                    taskQueue.removeObserver(this);

                    eventBus.post(new ConfigState());
                }
            }
        });
    }

    void setRoutes(RouteList routes) {
        this.routes = routes;
    }

    /**
     * Writes the flag only while it is still false.
     */
    public void markInitialized() {
        boolean ft = preferences.getBoolean("first_initialization", false);
        if(!ft) {
            preferences.putBoolean("first_initialization", true);
            preferences.apply();
        }
    }

    /**
     * Stores 0 rather than removing the key, so neverSynced stays false while shouldAutoUpdate
     * treats the zero as due.
     */
    void clearLastSyncTime() {
        preferences.putLong("last_sync_time", 0);
        preferences.apply();
    }

    void updateLastSyncTime() {
        preferences.putLong("last_sync_time", System.currentTimeMillis());
        preferences.apply();
    }

    public void setUpdateOnly(boolean value) {
        updateOnly = value;
    }

    /**
     * A request to turn trail-less mode on is stored as false while a route is selected in memory.
     */
    public void setTrailLessMode(boolean value) {
        if(value && selectedRoute != null)
            value = false;

        preferences.putBoolean("trail_less_mode", value);
        preferences.apply();
    }

    /**
     * If a selection is already running, its LiveData is returned and the new arguments are
     * ignored. Otherwise this posts StatusInitialization and runs selectRouteImpl on the disk IO
     * executor with analytics tracking on; the returned ResultLiveData receives the outcome.
     */
    @MainThread
    public LiveData<OperationStatus> loadRouteContent(Region region, MainRoute route) {
        LiveData<OperationStatus> liveData = pendingSelection;
        if(liveData != null) {
            return liveData;
        }

        final MediatorLiveData<OperationStatus> taskResult = new ResultLiveData<>();
        taskResult.postValue(new OperationStatus(DataStatus.StatusInitialization));
        pendingSelection = taskResult;

        taskExecutor.diskIO().execute(() -> selectRouteAsync(region, route));

        return taskResult;
    }

    /**
     * pendingSelection is cleared under the instance lock only after selectRouteImpl has posted
     * its result, so hasPendingSelection stays true for the whole run.
     */
    private void selectRouteAsync(final Region region, final MainRoute route) {
        selectRouteImpl(region, route, true, pendingSelection);
        synchronized (this) {
            pendingSelection = null;
        }
    }

    @WorkerThread
    private void selectRouteImpl(final Region region, final MainRoute route, boolean trackOpen, MediatorLiveData<OperationStatus> taskResult) {
        Log2.debug("DataManager", "selectRouteImpl: start");

        // The comparison is by reference, so a different MainRoute object for the same route still
        // runs the full selection.
        if(route == null || !route.isAccessible() || selectedRoute == route) {
            LiveDataUtils.setLiveDataValue(taskResult, new OperationStatus(DataStatus.StatusCompleted));
            return;
        }

        try {
            if(trackOpen) {
                AnalyticsTracker.logTrailOpen(route, !route.hasLocalFiles());
            }

            routeStore.processTrip(route);

            // A false return means no content update ran; that ends the selection only when the
            // route is not fully downloaded, otherwise selection continues with the local files.
            boolean runSync = syncScheduler.updateRouteContent(route, taskResult, updateOnly);
            if(!runSync) {
                Log2.debug("DataManager", "selectRouteImpl: !updater.updateRouteContent");

                if(!route.isFullyDownloaded()) {
                    // keep an already reported error instead of overwriting it
                    if(taskResult instanceof ResultLiveData) {
                        OperationStatus status = ((ResultLiveData<OperationStatus>)taskResult).getCurrentValue();
                        if(status == null || !status.isFailure())
                            LiveDataUtils.setLiveDataValue(taskResult, new OperationStatus(DataStatus.StatusUnknownError));
                    }
                    return;
                }
            }

            OperationStatus resultValue = OperationStatus.createCompleted();

            // The previous route's routing is cleared before the loader is switched to the new
            // route.
            if(selectedRoute != null && selectedRoute != route) {
                selectedRoute.clearRouting();
            }

            // In update-only mode the loader is configured with false and the result comes from
            // downloadRouteData rather than plain completion; loader data is cleared when no
            // folder track exists.
            if (updateOnly) {
                routeLoader.configure(region, route, false);
                resultValue = customDataSync.downloadRouteData(route, false);
                if (!routeLoader.hasFolderTrack()) {
                    routeLoader.clearData();
                }
            } else {
                routeLoader.configure(region, route, true);
            }

            // Resets a progress status to StatusInitialization unless no value is set yet or the
            // value is StatusCheckForUpdate.
            if (taskResult.getValue() != null && taskResult.getValue().getState() != DataStatus.StatusCheckForUpdate) {
                LiveDataUtils.setLiveDataValue(taskResult, new OperationStatus(DataStatus.StatusInitialization));
            }

            routeCache.syncCommentsIfDue(route);

            // The selection fields change only after the loader and comment steps have run, so an
            // exception leaves selectedRoute and selectedRegion as they were.
            selectedRegion = region;
            selectedRoute = route;

            String sr = preferences.getString("selected_route", null);
            // Preferences are written only when the parse id differs from the stored one, so
            // choosing another region of the same route leaves selected_region unchanged.
            if (!selectedRoute.getParseId().equals(sr)) {
                preferences.putString("selected_route", selectedRoute.getParseId());
                preferences.putString("selected_region", selectedRegion.getRegionId());
                preferences.apply();
                markInitialized();

                setTrailLessMode(false);
            }

            AppComponentHolder.getComponent().getEventBus().post(new TripHolder(selectedRoute));

            Log2.debug("DataManager", "selectRouteImpl: end (ok)");
            LiveDataUtils.setLiveDataValue(taskResult, resultValue);
        }catch(Exception ex) {
            Log2.error(ex);
            LiveDataUtils.setLiveDataValue(taskResult, new OperationStatus(DataStatus.StatusUnknownError, 1007, ex.getMessage()));
        }
    }

    /**
     * Refreshes photo storage, then queues a non-forced check-for-update pipeline: sync, set
     * routes, purchase verification and clear favorites, without app init or article sync.
     */
    public LiveData<OperationStatus> refreshTasks() {
        DataStatus startStatus = DataStatus.StatusCheckForUpdate;

        AppComponentHolder.getComponent().getPhotoStorage().refresh();

        cacheSession = new NotificationService(context);

        cacheSession.start();

        OperationTaskQueue taskQueue = new OperationTaskQueue(taskExecutor);
        taskQueue.enqueue(new SyncTask(startStatus, context, this, backendClient, taskExecutor, cacheSession));

        taskQueue.enqueue(new SetRoutesTask(startStatus, context, this, database, cacheSession));
        taskQueue.enqueue(new VerifyPurchasesTask(startStatus, context, trackStore, this, cacheSession, true));
        taskQueue.enqueue(new ClearFavoritesTask(startStatus, context, this, authManager, taskExecutor, cacheSession));

        taskExecutor.mainHandler().post(() -> observeUpdateCompletion(taskQueue));

        return taskQueue;
    }

    private void observeUpdateCompletion(final OperationTaskQueue taskQueue) {
        taskQueue.observeForever(new Observer<OperationStatus>() {
            @Override
            public void onChanged(@Nullable OperationStatus operationStatus) {
                if(operationStatus != null && operationStatus.isFinished()) {
                    if(cacheSession != null)
                        cacheSession.stop();
                    taskQueue.removeObserver(this);

                    eventBus.post(new ConfigState());
                }
            }
        });
    }

    /**
     * Code 1005 means no route is selected and 1006 that updateRouteContent declined; on success
     * update-only mode is switched on, so later selections download data instead of configuring
     * fully.
     */
    @WorkerThread
    void updateSelectedRouteContent(MediatorLiveData<OperationStatus> taskResult) {
        MainRoute route = selectedRoute;
        if (route == null) {
            LiveDataUtils.setLiveDataValue(taskResult, new OperationStatus(DataStatus.StatusUnknownError, 1005));
            return;
        }

        boolean runSync = syncScheduler.updateRouteContent(route, taskResult, true);
        if(runSync) {
            setUpdateOnly(true);
            LiveDataUtils.setLiveDataValue(taskResult, new OperationStatus(DataStatus.StatusCompleted));
        }else {
            LiveDataUtils.setLiveDataValue(taskResult, new OperationStatus(DataStatus.StatusUnknownError, 1006));
        }

        Log2.debug("DataManager", "updateSelectedRouteContent: end");
    }

    /**
     * A non-null start status runs the pipeline even with auto-update off; with auto-update off
     * and no status, nothing runs and an already completed LiveData is returned.
     */
    public LiveData<OperationStatus> refreshRoutesIfEnabled(DataStatus startStatus) {
        if(startStatus != null || isAutoUpdateEnabled()) {
            return startTaskQueue(false, startStatus);
        }

        MutableLiveData<OperationStatus> result = new MediatorLiveData<>();
        result.postValue(new OperationStatus(DataStatus.StatusCompleted));
        return result;
    }

    /**
     * Same pipeline as refreshRoutesIfEnabled, but AppInitTask gets force true.
     */
    public LiveData<OperationStatus> reloadWithTask(DataStatus startStatus) {
        return startTaskQueue(true, startStatus);
    }

    /**
     * A null start status defaults to StatusCheckForUpdate. DataLoadTask is the only blocking task
     * here, so cancel() completes it as a success while the other tasks ignore it.
     */
    private LiveData<OperationStatus> startTaskQueue(boolean force, DataStatus startStatus) {
        if(startStatus == null) {
            startStatus = DataStatus.StatusCheckForUpdate;
        }

        cacheSession = new NotificationService(context);

        cacheSession.start();

        OperationTaskQueue taskQueue = new OperationTaskQueue(taskExecutor);
        DataStatus finalStartStatus = startStatus;
        taskQueue.enqueue(new AppInitTask(startStatus, context, backendClient, authManager, routeSource, purchaseManager, taskExecutor, cacheSession, force));

        taskQueue.enqueue(new SyncTask(finalStartStatus, context, this, backendClient, taskExecutor, cacheSession));
        taskQueue.enqueue(new SetRoutesTask(finalStartStatus, context, this, database, cacheSession));
        taskQueue.enqueue(new VerifyPurchasesTask(finalStartStatus, context, trackStore, this, cacheSession, true));
        taskQueue.enqueue(new DataLoadTask(finalStartStatus, false, context, backendClient, taskExecutor, cacheSession)).setBlocking(true);
        taskQueue.enqueue(new BackgroundJobTask(finalStartStatus, context, customDataSync, taskExecutor, cacheSession));

        taskQueue.enqueue(new ArticlesSyncTask(finalStartStatus, context, this, backendClient, taskExecutor, cacheSession));
        taskQueue.enqueue(new ClearFavoritesTask(finalStartStatus, context, this, authManager, taskExecutor, cacheSession));
        taskQueue.enqueue(new DownloadMissedDataTask(startStatus, context, cacheSession));

        taskExecutor.mainHandler().post(() -> observeReloadCompletion(taskQueue));

        return taskQueue;
    }

    private void observeReloadCompletion(OperationTaskQueue taskQueue) {
        taskQueue.observeForever(new Observer<OperationStatus>() {
            @Override
            public void onChanged(@Nullable OperationStatus operationStatus) {
                if(operationStatus != null && operationStatus.isFinished()) {
                    if(cacheSession != null)
                        cacheSession.stop();
                    taskQueue.removeObserver(this);

                    eventBus.post(new ConfigState());
                }
            }
        });
    }

    /**
     * Defaults to true when PREF_AUTO_UPDATE has never been stored.
     */
    public boolean isAutoUpdateEnabled() {
        return preferences.getBoolean("PREF_AUTO_UPDATE", true);
    }

    /**
     * Leaves selectedRoute set, so a later selectRouteImpl call for that same route object returns
     * at once without configuring the loader again.
     */
    void releaseResources() {
        routeLoader.clearData();
        customDataSync.resetRouteData();
    }

    public RouteList getCurrentRoutes() {
        synchronized (this) {
            return routeList != null ? (RouteList) routeList.copy() : null;
        }
    }

    public synchronized RouteList getRoutes() {
        // Null until setRoutes has been called (before the first sync).
        return routes != null ? routes.copy() : null;
    }

    /**
     * True for any non-null stored id, even an empty one.
     */
    boolean hasSelectedRoute() {
        String sr = preferences.getString("selected_route", null);
        return sr != null;
    }

    /**
     * Needs a selection or trail-less mode plus first_initialization, which markInitialized and
     * the constructor set.
     */
    public boolean isInitialized() {
        return (hasSelectedRoute() || isTrailLessMode()) && preferences.getBoolean("first_initialization", false);
    }

    public synchronized RegionList getRouteContentUpdater() {
        return routeContentUpdater.copy();
    }

    void setRouteContentUpdater(RegionList updater) {
        this.routeContentUpdater = updater;
    }

    public synchronized boolean isLoaded() {
        return loadedOk;
    }

    public synchronized boolean isSyncRunning() {
        return syncRunning;
    }

    /**
     * Builds the startup pipeline in one of three shapes: an already completed queue when routes
     * loaded before, a network pipeline when never synced or an auto-update is due, or a
     * local-only pipeline otherwise. Each call replaces syncTaskQueue.
     */
    public synchronized LiveData<OperationStatus> startSync() {
        syncTaskQueue = new OperationTaskQueue(taskExecutor);

        if(loadedOk) {
            syncTaskQueue.postValue(OperationStatus.createCompleted());
            return syncTaskQueue;
        }

        this.syncRunning = true;

        DataStatus startStatus = null;
        boolean neverSynced = neverSynced();

        // shouldAutoUpdate is not consulted on a first sync; a first sync reports
        // StatusLoadingRoutes and a due update reports StatusCheckForUpdate.
        if(neverSynced || shouldAutoUpdate()) {
            if(neverSynced) {
                startStatus = DataStatus.StatusLoadingRoutes;
            }else {
                startStatus = DataStatus.StatusCheckForUpdate;

                // on a failed update check, fall back to loading the local data
                syncTaskQueue.setErrorPolicy(() -> runUpdateCheckTasks());
            }

            cacheSession = new NotificationService(context);
            cacheSession.start();

            // The network steps are blocking, so skipOptionalTasks finishes them as successes.
            syncTaskQueue.enqueue(new AppInitTask(startStatus, context, backendClient, authManager, routeSource, purchaseManager, taskExecutor, cacheSession, true)).setBlocking(true);
            syncTaskQueue.enqueue(new SyncTask(startStatus, context, this, backendClient, taskExecutor, cacheSession)).setBlocking(true);
            syncTaskQueue.enqueue(new ArticlesSyncTask(startStatus, context, this, backendClient, taskExecutor, cacheSession)).setBlocking(true);
            syncTaskQueue.enqueue(new SetRoutesTask(startStatus, context, this, database, cacheSession));

            // For a first sync, purchase verification and the tasks after it report
            // StatusLoadingGooglePlayPurchases; an update check keeps StatusCheckForUpdate.
            DataStatus finalStartStatus = startStatus != DataStatus.StatusCheckForUpdate ? DataStatus.StatusLoadingGooglePlayPurchases : startStatus;
            syncTaskQueue.enqueue(new VerifyPurchasesTask(finalStartStatus, context, trackStore, this, cacheSession, true));
            syncTaskQueue.enqueue(new DataLoadTask(finalStartStatus, neverSynced, context, backendClient, taskExecutor, cacheSession)).setBlocking(true);
            syncTaskQueue.enqueue(new SocialUpdateTask(finalStartStatus, context, authManager, taskExecutor, cacheSession)).setBlocking(true);
        }else {
            // Local-only path: no notification session, and app init and purchase verification run
            // with their flag set to false.
            cacheSession = null;

            DataStatus status = DataStatus.StatusInitialization;
            syncTaskQueue.enqueue(new AppInitTask(status, context, backendClient, authManager, routeSource, purchaseManager, taskExecutor, null, false));
            syncTaskQueue.enqueue(new SetRoutesTask(status, context, this, database, cacheSession));
            syncTaskQueue.enqueue(new VerifyPurchasesTask(status, context, trackStore, this, cacheSession, false));
        }

        // Queued on both the network and the local-only path, with its own StatusSyncCustomData
        // start status.
        syncTaskQueue.enqueue(new BackgroundJobTask(DataStatus.StatusSyncCustomData, context, customDataSync, taskExecutor, cacheSession));

        // On the local-only path startStatus is still null, so as for a first sync this yields
        // StatusInitialization.
        DataStatus finalStartStatus = startStatus != DataStatus.StatusCheckForUpdate ? DataStatus.StatusInitialization : startStatus;
        syncTaskQueue.enqueue(new ClearFavoritesTask(finalStartStatus, context, this, authManager, taskExecutor, cacheSession));

        taskExecutor.mainHandler().post(() -> observeAndFinishSync());

        return syncTaskQueue;
    }

    /**
     * Drops the remaining tasks and removes itself, so a second failure reaches observers; then
     * queues only set-routes and clear-favorites without a notification session. Returning true
     * makes the queue move on to them.
     */
    private boolean runUpdateCheckTasks() {
        syncTaskQueue.clearQueue();
        syncTaskQueue.setErrorPolicy(null);

        DataStatus startStatus = DataStatus.StatusCheckForUpdate;
        syncTaskQueue.enqueue(new SetRoutesTask(startStatus, context, this, database, null));
        syncTaskQueue.enqueue(new ClearFavoritesTask(startStatus, context, this, authManager, taskExecutor, null));

        return true;
    }

    private void observeAndFinishSync() {
        syncTaskQueue.observeForever(new Observer<OperationStatus>() {
            @Override
            public void onChanged(@Nullable OperationStatus operationTaskStatus) {
                if(operationTaskStatus != null && operationTaskStatus.isFinished()) {
                    if(cacheSession != null)
                        cacheSession.stop();
                    syncTaskQueue.removeObserver(this);
                    // Cleared so skipOptionalTasks no longer cancels a finished queue.
                    syncTaskQueue = null;
                }
            }
        });
    }

    /**
     * Only acts after startSync has queued work and before loadRoutes clears syncRunning, and only
     * while the queue has not finished.
     */
    public synchronized void skipOptionalTasks() {
        if(syncRunning && syncTaskQueue != null) {
            syncTaskQueue.cancelAll();
            Log2.debug("DataManager", "skipOptionalTasks()");
        }
    }

    public long getLastSyncTime() {
        return preferences.getLong("last_sync_time", 0);
    }

    public MainRoute getSelectedRoute() {
        return selectedRoute;
    }

    public synchronized boolean hasPendingSelection() {
        return pendingSelection != null;
    }

    public boolean isTrailLessMode() {
        return preferences.getBoolean("trail_less_mode", false);
    }
}
