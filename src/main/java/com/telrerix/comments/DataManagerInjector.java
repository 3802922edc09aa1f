/*
 * Static setters that assign DataManager's package-private @Inject fields directly, one setter for
 * each such field, so an injector or test code can supply or replace dependencies apart from the
 * constructor's own inject call. Each setter only assigns the value; nothing is checked and no
 * setup is run again.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.photos.DownloadManager;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.purchase.PurchaseManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Setters called after construction replace values the constructor already used: a new trackStore
 * is not given setDataStore, and new preferences are not checked for the first_initialization flag
 * the constructor writes.
 */
public final class DataManagerInjector {
        public static void setAuthManager(com.telrerix.comments.DataManager instance, AccountManager authManager) {
            instance.authManager = authManager;
        }

        public static void setBackendClient(com.telrerix.comments.DataManager instance, BackendAdapter backendClient) {
            instance.backendClient = backendClient;
        }

        public static void setRouteCache(com.telrerix.comments.DataManager instance, CommentRepository routeCache) {
            instance.routeCache = routeCache;
        }

        /**
         * This context goes into network checks and into every NotificationService and task that
         * DataManager creates.
         */
        public static void setContext(DataManager instance, Context context) {
            instance.context = context;
        }

        public static void setCustomDataSync(DataManager instance, CustomerDataManager customDataSync) {
            instance.customDataSync = customDataSync;
        }

        public static void setDatabase(DataManager instance, AppDatabase database) {
            instance.database = database;
        }

        public static void setRouteStore(com.telrerix.comments.DataManager instance, DownloadManager routeStore) {
            instance.routeStore = routeStore;
        }

        public static void setEventBus(DataManager instance, EventBus eventBus) {
            instance.eventBus = eventBus;
        }

        public static void setTaskExecutor(DataManager instance, AppExecutors taskExecutor) {
            instance.taskExecutor = taskExecutor;
        }

        public static void setRouteLoader(DataManager instance, NavigationManager routeLoader) {
            instance.routeLoader = routeLoader;
        }

        /**
         * Every persisted key DataManager reads, such as selected_route and last_sync_time, comes
         * through this object, so replacing it changes the stored selection and sync state seen.
         */
        public static void setPreferences(DataManager instance, AppPreferences preferences) {
            instance.preferences = preferences;
        }

        public static void setTrackStore(DataManager instance, PurchaseManager trackStore) {
            instance.trackStore = trackStore;
        }

        public static void setRouteSource(DataManager instance, PhotoStorage routeSource) {
            instance.routeSource = routeSource;
        }

        public static void setPurchaseManager(DataManager instance, StorageManager purchaseManager) {
            instance.purchaseManager = purchaseManager;
        }

        public static void setSyncScheduler(DataManager instance, RouteUpdater syncScheduler) {
            instance.syncScheduler = syncScheduler;
        }

        public static void setDataFetcher(DataManager instance, WaypointStore dataFetcher) {
            instance.dataFetcher = dataFetcher;
        }
    }
