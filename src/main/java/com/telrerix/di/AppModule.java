/*
 * Supplies each service the component hands out. Each provide method builds one object from the
 * Context given to the constructor plus the dependencies passed as parameters; the component
 * decides where those parameters come from and how often each method runs. Dependencies form
 * chains: SyncWorker feeds StorageManager, which feeds PhotoStorage and DownloadManager.
 * BackendAdapter feeds AccountManager, which SocialManager, CommentRepository, NavigationManager,
 * WaypointSync, CommentSyncer and PrivacySettingsRepository all take. The factory classes in this
 * package call these methods and turn a null result into an exception.
 */
package com.telrerix.di;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;

import com.telrerix.AppKeys;
import com.telrerix.core.agreements.AgreementManager;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataManager;
import com.telrerix.comments.RouteUpdater;
import com.telrerix.comments.StartupViewModel;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.CommentSyncer;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.comments2.WaypointSync;
import com.telrerix.image.ImageLoader;
import com.telrerix.image.ParseFileRequestHandler;
import com.telrerix.oldapps.OldAppImporter;
import com.telrerix.logging.CrashReporter;
import com.telrerix.logging.CrashlyticsReporter;
import com.telrerix.photos.DownloadManager;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.zip.ArchiveOpener;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.storage.path.SyncWorker;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.prefs.PrivacySettingsRepository;
import com.telrerix.purchase.PurchaseManager;
import com.telrerix.social.SocialManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.Route;
import com.telrerix.waypoints.SettingsHolder;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.hsa_library.utils.ConfigDecoder;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.DatabaseMigrations;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.social.recurring.RecurringCheckinController;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import org.greenrobot.eventbus.EventBus;

class AppModule {
    /**
     * Context from the constructor; most providers pass this object on unchanged, while
     * provideContext converts it to the application context.
     */
    private Context context;

    AppModule(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Returns the application context, so users of this binding get an object tied to the
     * application's lifetime, whatever Context the module was created with.
     */
    Context provideContext() {
        return context.getApplicationContext();
    }

    /**
     * This method and those below that use new build a fresh object on each call; whether one
     * instance is shared across the app depends on how the component calls them.
     */
    DataManager provideDataManager() {
        return new DataManager();
    }

    StartupViewModel provideTaskQueue() {
        return new StartupViewModel();
    }

    OldAppImporter provideOldAppImporter(AppExecutors tools, PurchaseManager purchaseManager) {
        return new OldAppImporter(context, tools, purchaseManager);
    }

    StorageManager provideConnectionTools(SyncWorker client) {
        return new StorageManager(context, client);
    }

    ArchiveOpener provideArchiveOpener() {
        return new ArchiveOpener();
    }

    PhotoStorage provideProfileStore(ArchiveOpener store, AppPreferences prefs, StorageManager cacheStore, EventBus eventBus) {
        return new PhotoStorage(context, store, prefs, cacheStore, eventBus);
    }

    /**
     * Opens the Room database file "app-database.db". allowMainThreadQueries makes Room run
     * queries on the main thread instead of throwing. The registered migrations let Room upgrade
     * an existing file from older schema versions; without a matching path, Room refuses to open
     * the file. Room chooses migrations by their start and end versions, not by the order of the
     * addMigrations calls.
     */
    AppDatabase provideDatabase() {
        return Room.databaseBuilder(context, AppDatabase.class, "app-database.db")
                .allowMainThreadQueries()
                .addMigrations(DatabaseMigrations.createWaypointTables)
                .addMigrations(DatabaseMigrations.addOperatingSystemToArticles)
                .addMigrations(DatabaseMigrations.addZipTables)
                .addMigrations(DatabaseMigrations.createUserTables)
                .addMigrations(DatabaseMigrations.addRegionIconColumns)
                .addMigrations(DatabaseMigrations.addIsEditedToCheckins)
                .addMigrations(DatabaseMigrations.addInternalStorageToDownloads)
                .addMigrations(DatabaseMigrations.rebuildDownloadsTable)
                .addMigrations(DatabaseMigrations.migrateUserProfileAndPurchases)
                .addMigrations(DatabaseMigrations.addRouteGlobalIds)
                .addMigrations(DatabaseMigrations.stripTempRouteIds)
                .addMigrations(DatabaseMigrations.addAnalyticsToMainRoutes)
                .addMigrations(DatabaseMigrations.backfillCommentLastUpdate)
                .addMigrations(DatabaseMigrations.addLastUpdateColumns)
                .build();
    }

    PurchaseManager provideStorage(AppDatabase db, AppExecutors tools) {
        return new PurchaseManager(context, db, tools);
    }

    RouteUpdater provideBackendRepository(BackendAdapter backend, AppDatabase db) {
        return new RouteUpdater(backend, db);
    }

    SocialManager provideRouteRepository(
            AccountManager repository,
            AppDatabase db,
            AppExecutors tools,
            EventBus eventBus,
            AppPreferences sessionStore)
    {
        return new SocialManager(context, repository, db, tools, eventBus, sessionStore);
    }

    AgreementManager provideValidator(AppPreferences appPreferences) {
        return new AgreementManager(context, appPreferences);
    }

    CrashReporter provideCrashReporter() {
        return new CrashlyticsReporter(context);
    }

    BackendAdapter provideBackendAdapter(AppPreferences prefs, AppExecutors tools) {
        return new BackendAdapter(context, prefs, tools);
    }

    ParseFileRequestHandler provideClient(BackendAdapter backend) {
        return new ParseFileRequestHandler(backend);
    }

    CommentRepository provideCommentRepository(Context context, AccountManager repository, AppDatabase db, AppPreferences sessionStore, CustomerDataManager eventQueue, AppExecutors tools, EventBus eventBus) {
        return new CommentRepository(context, repository, db, sessionStore, eventQueue, tools, eventBus);
    }

    NavigationManager provideTripTracker(WaypointStore state, AccountManager repository, CustomerDataManager eventQueue, AppDatabase db, AppExecutors tools, EventBus eventBus) {
        return new NavigationManager(context, state, repository, eventQueue, db, tools, eventBus);
    }

    WaypointStore provideWaypointStore() {
        return new WaypointStore();
    }

    Route provideRoute(NavigationManager tracker, AppExecutors tools) {
        return new Route(tracker, tools);
    }

    ImageLoader provideSyncService() {
        return new ImageLoader(context);
    }

    WaypointSync provideWaypointSync(WaypointStore state, AccountManager repository, AppDatabase db) {
        return new WaypointSync(state, repository, db);
    }

    CommentSyncer provideCommentSyncer(BackendAdapter backend, AccountManager repository, AppDatabase db) {
        return new CommentSyncer(backend, repository, db);
    }

    AppExecutors provideToolsService() {
        return new AppExecutors();
    }

    LocationService provideServices(EventBus eventBus, AppPreferences sessionStore) {
        return new LocationService(context, eventBus, sessionStore);
    }

    DownloadManager provideDownloadManager(AppDatabase db, PhotoStorage profileStore, ArchiveOpener archiveStore, StorageManager cacheStore, AppExecutors tools, EventBus eventBus) {
        // Arguments go to DownloadManager in a different order from this method's parameters:
        // profileStore and cacheStore come before archiveStore, db, tools and eventBus.
        return new DownloadManager(context, profileStore, cacheStore, archiveStore, db, tools, eventBus);
    }

    MarkerIconCache provideMarkerIconCache() {
        return new MarkerIconCache(context);
    }

    CustomerDataManager provideCustomerDataManager() {
        return new CustomerDataManager();
    }

    SyncWorker provideConnection() {
        return new SyncWorker(context);
    }

    /**
     * Like provideCommentRepository, uses the Context parameter instead of the field.
     */
    PrivacySettingsRepository provideMessageBus(Context context, AccountManager repository,AppPreferences prefs, AppExecutors tools) {
        return new PrivacySettingsRepository(context, repository,prefs, tools);
    }

    AccountManager provideRepository(BackendAdapter backend,  AppDatabase db, AppPreferences sessionStore, AppExecutors tools) {
        return new AccountManager(context, backend, db, sessionStore, tools);
    }

    AppPreferences provideSessionStore() {
        return new AppPreferences(context);
    }

    /**
     * RecurringCheckinController takes more bindings than any other provider here.
     * NavigationManager and SocialManager need AccountManager and the database themselves, so
     * building it reaches a large part of the graph.
     */
    RecurringCheckinController provideRecurringSync(DataManager dataManager, NavigationManager navigationManager, SocialManager socialManager, AppExecutors tools, EventBus eventBus, AppPreferences sessionStore) {
        return new RecurringCheckinController(context, dataManager, navigationManager, socialManager, tools, eventBus, sessionStore);
    }

    /**
     * The password is produced by running ConfigDecoder over AppKeys.keyData each time this runs.
     * It must come out the same on every call, since values encrypted under one password cannot be
     * decrypted with another.
     */
    EncryptedPreferences providePreferences() {
        final String key = ConfigDecoder.decodeWithConfig(AppKeys.keyData);
        return new EncryptedPreferences.Builder(context)
                .withEncryptionPassword(key)
                .build();
    }

    SettingsHolder provideSettings(NavigationManager navigationManager) {
        return new SettingsHolder(navigationManager);
    }

    /**
     * Returns greenrobot's process-wide default bus rather than a new one. Every class given this
     * EventBus therefore posts and subscribes on the same instance as code that calls
     * EventBus.getDefault directly.
     */
    EventBus provideEventBus() {
        return EventBus.getDefault();
    }
}
