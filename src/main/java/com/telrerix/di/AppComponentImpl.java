/*
 * Builds the app's shared services from one AppModule and hands them out. The builder checks that
 * a module and an Application were supplied, and the constructor then wires a Provider for each
 * service in initialize. The getters and inject methods draw from those providers. Most providers
 * are wrapped in DoubleCheck, so a service is created on its first get() and the same instance is
 * returned afterwards. A provider that needs other services fetches them through their own cached
 * providers, so dependents share those instances. Context and the PrivacySettingsRepository,
 * ParseFileRequestHandler, AgreementManager, Route and WaypointSync getters are not cached here
 * and call a static provide method on every request.
 */
package com.telrerix.di;

import android.app.Application;
import android.content.Context;

import com.telrerix.core.agreements.AgreementManager;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataManager;
import com.telrerix.comments.DataManagerInjector;
import com.telrerix.comments.RouteUpdater;
import com.telrerix.comments.StartupInjector;
import com.telrerix.comments.StartupViewModel;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.CommentSyncer;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.comments2.CustomerDataManagerMembersInjector;
import com.telrerix.comments2.WaypointSync;
import com.telrerix.image.ImageLoader;
import com.telrerix.image.ParseFileRequestHandler;
import com.telrerix.oldapps.OldAppImporter;
import com.telrerix.logging.CrashReporter;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.prefs.PrivacySettingsRepository;
import com.telrerix.purchase.PurchaseManager;
import com.telrerix.social.SocialManager;
import com.telrerix.photos.DownloadManager;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.zip.ArchiveOpener;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.storage.path.SyncWorker;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.Route;
import com.telrerix.waypoints.SettingsHolder;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.waypoints.WaypointStoreInjector;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.social.recurring.RecurringCheckinController;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

/**
 * Each component holds its own DoubleCheck caches, so services cached by one component are not
 * reused by another component built later.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Kept because the inject methods and the uncached getters call static provide methods with
     * the module directly instead of going through a stored provider.
     */
    private final AppModule appModule;
    /**
     * All provider fields are assigned once in initialize. Several are also handed to the
     * factories of later services, which is how dependents end up with the same cached instance
     * the getters return.
     */
    private Provider<AppPreferences> appPreferencesProvider;
    private Provider<AppExecutors> appExecutorsProvider;
    private Provider<BackendAdapter> backendAdapterProvider;
    private Provider<DataManager> dataManagerProvider;
    private Provider<WaypointStore> waypointStoreProvider;
    private Provider<AppDatabase> databaseProvider;
    private Provider<AccountManager> accountManagerProvider;
    private Provider<CustomerDataManager> customerDataManagerProvider;
    private Provider<EventBus> eventBusProvider;
    private Provider<NavigationManager> navigationManagerProvider;
    private Provider<LocationService> locationServiceProvider;
    private Provider<SocialManager> socialManagerProvider;
    private Provider<RecurringCheckinController> recurringCheckinProvider;
    private Provider<ArchiveOpener> archiveOpenerProvider;
    private Provider<SyncWorker> syncWorkerProvider;
    private Provider<StorageManager> storageManagerProvider;
    private Provider<PhotoStorage> photoStorageProvider;
    private Provider<DownloadManager> downloadManagerProvider;
    private Provider<PurchaseManager> purchaseManagerProvider;
    /**
     * Unlike the fields around it, this is not wrapped in DoubleCheck, so each get() asks the
     * module for the Context again.
     */
    private Provider<Context> contextProvider;
    private Provider<CommentRepository> commentRepositoryProvider;
    private Provider<RouteUpdater> routeUpdaterProvider;
    private Provider<CrashReporter> crashReporterProvider;
    private Provider<EncryptedPreferences> encryptedPreferencesProvider;
    /**
     * The cached StartupViewModel comes straight from its factory; this class sets its
     * StartupInjector members only when inject(StartupViewModel) is called on it.
     */
    private Provider<StartupViewModel> startupViewModelProvider;
    private Provider<ImageLoader> imageLoaderProvider;
    private Provider<OldAppImporter> oldAppImporterProvider;
    private Provider<MarkerIconCache> markerIconCacheProvider;
    private Provider<CommentSyncer> commentSyncerProvider;
    private Provider<SettingsHolder> settingsHolderProvider;

    /**
     * Private, so components are only made through AppComponentBuilder.build, which has already
     * checked both arguments for null. DoubleCheck defers every call to the wrapped provider, so
     * setting up the providers here does not yet create the cached services.
     */
    private AppComponentImpl(AppModule appModule, Application application) {
        this.appModule = appModule;
        initialize(appModule, application);
    }

    /**
     * Entry point for creating a component: set appModule and application on the returned builder,
     * then call build().
     */
    public static AppComponentBuilderContract builder() {
        return new AppComponentBuilder();
    }

    /**
     * Order matters here. The factories receive provider objects, not values, and the factories
     * whose code is shown keep them in final fields. A field must therefore be assigned before it
     * is passed on, or the factory would store null and fail with NullPointerException on its
     * first get(). The locals mirror fields assigned on the same line and are passed in their
     * place.
     */
    private void initialize(AppModule appModule, Application application) {
        // Preferences and executors come first because the backend, account, location, social,
        // comment and other providers below are built on them.
        this.appPreferencesProvider = DoubleCheck.provider(CheckinRepositoryFactory.create(appModule));
        Provider appExecutorsProvider = DoubleCheck.provider(ToolsFactory.create(appModule));
        this.appExecutorsProvider = appExecutorsProvider;
        // Worked example: the first getBackendAdapter() runs ComponentServiceFactory.get, which
        // obtains AppPreferences and AppExecutors from their cached providers, creating them if
        // needed, and then calls module.provideBackendAdapter. DoubleCheck keeps the result, so a
        // second call returns the same object without asking the module again.
        this.backendAdapterProvider = DoubleCheck.provider(ComponentServiceFactory.create(appModule, this.appPreferencesProvider, appExecutorsProvider));
        this.dataManagerProvider = DoubleCheck.provider(PreferencesFactory.create(appModule));
        Provider waypointStoreProvider = DoubleCheck.provider(LocalStorageFactory.create(appModule));
        this.waypointStoreProvider = waypointStoreProvider;
        Provider databaseProvider = DoubleCheck.provider(DatabaseFactory.create(appModule));
        this.databaseProvider = databaseProvider;
        // AccountManager depends on the backend, database, preferences and executors, which are
        // all assigned above. It must exist before the navigation, social, comment and syncer
        // providers that take it.
        this.accountManagerProvider = DoubleCheck.provider(RepositoryFactory.create(appModule, this.backendAdapterProvider, databaseProvider, this.appPreferencesProvider, this.appExecutorsProvider));
        Provider customerDataManagerProvider = DoubleCheck.provider(CustomerDataManagerFactory.create(appModule));
        this.customerDataManagerProvider = customerDataManagerProvider;
        Provider eventBusProvider = DoubleCheck.provider(EventBusFactory.create(appModule));
        this.eventBusProvider = eventBusProvider;
        // The local and the field are the same cached provider. The RecurringCheckinController
        // below, the settings holder, getRoute and the inject methods therefore all receive one
        // NavigationManager.
        Provider mapPresenterProvider = this.navigationManagerProvider = DoubleCheck.provider(MapPresenterFactory.create(appModule, this.waypointStoreProvider, this.accountManagerProvider, customerDataManagerProvider, this.databaseProvider, this.appExecutorsProvider, eventBusProvider));
        Provider locationServiceProvider = DoubleCheck.provider(LocationServiceFactory.create(appModule, eventBusProvider, this.appPreferencesProvider));
        this.locationServiceProvider = locationServiceProvider;
        // The same shared-provider pattern applies: the SocialManager handed to the
        // RecurringCheckinController is the one injectRecordRepository later sets.
        Provider socialManagerProvider = this.socialManagerProvider = DoubleCheck.provider(MessageStoreFactory.create(appModule, this.accountManagerProvider, this.databaseProvider, this.appExecutorsProvider, eventBusProvider, this.appPreferencesProvider));
        // The RecurringCheckinController needs the data manager, navigation and social providers.
        // For that reason it can only be wired after all three are assigned.
        this.recurringCheckinProvider = DoubleCheck.provider(RecurringSyncFactory.create(appModule, this.dataManagerProvider, mapPresenterProvider, socialManagerProvider, this.appExecutorsProvider, eventBusProvider, this.appPreferencesProvider));
        Provider archiveOpenerProvider = DoubleCheck.provider(ConfigProviderFactory.create(appModule));
        this.archiveOpenerProvider = archiveOpenerProvider;
        Provider syncWorkerProvider = DoubleCheck.provider(ConnectionFactory.create(appModule));
        this.syncWorkerProvider = syncWorkerProvider;
        // StorageManager is built on SyncWorker, so the SyncWorker provider is assigned on the
        // line before.
        Provider storageManagerProvider = this.storageManagerProvider = DoubleCheck.provider(TrackerFactory.create(appModule, syncWorkerProvider));
        // PhotoStorage takes the archive opener, preferences, storage manager and event bus. The
        // DownloadManager on the next line takes PhotoStorage, which fixes their order.
        Provider photoStorageProvider = this.photoStorageProvider = DoubleCheck.provider(SessionStoreFactory.create(appModule, archiveOpenerProvider, this.appPreferencesProvider, storageManagerProvider, this.eventBusProvider));
        this.downloadManagerProvider = DoubleCheck.provider(EventServiceFactory.create(appModule, this.databaseProvider, photoStorageProvider, this.archiveOpenerProvider, this.storageManagerProvider, this.appExecutorsProvider, this.eventBusProvider));
        this.purchaseManagerProvider = DoubleCheck.provider(StorageRepositoryFactory.create(appModule, this.databaseProvider, this.appExecutorsProvider));
        // The Context provider is needed by the CommentRepository factory on the next line, which
        // keeps it and calls it each time it builds a repository.
        Provider createProvider = this.contextProvider = ContextProviderFactory.create(appModule);
        // The CommentRepository depends on CustomerDataManager through its provider, so a
        // repository and the CustomerDataManager getter share one CustomerDataManager.
        this.commentRepositoryProvider = DoubleCheck.provider(DatabaseServiceFactory.create(appModule, createProvider, this.accountManagerProvider, this.databaseProvider, this.appPreferencesProvider, this.customerDataManagerProvider, this.appExecutorsProvider, this.eventBusProvider));
        this.routeUpdaterProvider = DoubleCheck.provider(BackendFactory.create(appModule, this.backendAdapterProvider, this.databaseProvider));
        this.crashReporterProvider = DoubleCheck.provider(NetworkConfigFactory.create(appModule));
        this.encryptedPreferencesProvider = DoubleCheck.provider(EncryptedPreferencesFactory.create(appModule));
        this.startupViewModelProvider = DoubleCheck.provider(TaskQueueFactory.create(appModule));
        this.imageLoaderProvider = DoubleCheck.provider(TrailsRepositoryFactory.create(appModule));
        // The OldAppImporter takes the PurchaseManager provider, so it must follow the assignment
        // of purchaseManagerProvider above.
        this.oldAppImporterProvider = DoubleCheck.provider(ServiceProviderFactory.create(appModule, this.appExecutorsProvider, this.purchaseManagerProvider));
        this.markerIconCacheProvider = DoubleCheck.provider(UiHelperFactory.create(appModule));
        this.commentSyncerProvider = DoubleCheck.provider(ProfileRepositoryFactory.create(appModule, this.backendAdapterProvider, this.accountManagerProvider, this.databaseProvider));
        // The settings holder comes last and reuses the shared navigation provider.
        this.settingsHolderProvider = DoubleCheck.provider(SettingsFactory.create(appModule, this.navigationManagerProvider));
    }

    /**
     * Fills the members of a StartupViewModel created elsewhere and returns the same object. Each
     * get() returns the component's cached instance, creating it on first request, so this call
     * can construct several services and their dependencies. The Context is fetched fresh from the
     * module.
     */
    private StartupViewModel injectBaseActivity(StartupViewModel startupViewModel) {
        StartupInjector.setContext(startupViewModel, ContextProviderFactory.provideContext(this.appModule));
        StartupInjector.setSettings(startupViewModel, this.appPreferencesProvider.get());
        StartupInjector.setBackend(startupViewModel, this.backendAdapterProvider.get());
        StartupInjector.setRepository(startupViewModel, this.dataManagerProvider.get());
        StartupInjector.setTools(startupViewModel, this.appExecutorsProvider.get());
        StartupInjector.setLocation(startupViewModel, this.navigationManagerProvider.get());
        StartupInjector.setPlayServices(startupViewModel, this.locationServiceProvider.get());
        StartupInjector.setPermissions(startupViewModel, this.recurringCheckinProvider.get());
        return startupViewModel;
    }

    /**
     * Uses the same pattern for a CustomerDataManager. On a cold start, the first AccountManager
     * get() also creates the backend, database, preferences and executors it needs.
     */
    private CustomerDataManager injectRecordRepository(CustomerDataManager customerDataManager) {
        CustomerDataManagerMembersInjector.injectContext(customerDataManager, ContextProviderFactory.provideContext(this.appModule));
        CustomerDataManagerMembersInjector.injectUser(customerDataManager, this.accountManagerProvider.get());
        CustomerDataManagerMembersInjector.injectDatabase(customerDataManager, this.databaseProvider.get());
        CustomerDataManagerMembersInjector.injectExecutors(customerDataManager, this.appExecutorsProvider.get());
        CustomerDataManagerMembersInjector.injectTrailManager(customerDataManager, this.photoStorageProvider.get());
        CustomerDataManagerMembersInjector.injectRouteManager(customerDataManager, this.socialManagerProvider.get());
        CustomerDataManagerMembersInjector.injectEventBus(customerDataManager, this.eventBusProvider.get());
        return customerDataManager;
    }

    /**
     * Sets sixteen members in the order listed. For example, the first
     * downloadManagerProvider.get() also creates the database, PhotoStorage, ArchiveOpener,
     * StorageManager, executors and EventBus if they are not yet cached.
     */
    private DataManager injectMainActivity(DataManager dataManager) {
        DataManagerInjector.setContext(dataManager, ContextProviderFactory.provideContext(this.appModule));
        DataManagerInjector.setPreferences(dataManager, this.appPreferencesProvider.get());
        DataManagerInjector.setRouteLoader(dataManager, this.navigationManagerProvider.get());
        DataManagerInjector.setDataFetcher(dataManager, this.waypointStoreProvider.get());
        DataManagerInjector.setRouteStore(dataManager, this.downloadManagerProvider.get());
        DataManagerInjector.setRouteSource(dataManager, this.photoStorageProvider.get());
        DataManagerInjector.setTrackStore(dataManager, this.purchaseManagerProvider.get());
        DataManagerInjector.setRouteCache(dataManager, this.commentRepositoryProvider.get());
        DataManagerInjector.setCustomDataSync(dataManager, this.customerDataManagerProvider.get());
        DataManagerInjector.setDatabase(dataManager, this.databaseProvider.get());
        DataManagerInjector.setBackendClient(dataManager, this.backendAdapterProvider.get());
        DataManagerInjector.setTaskExecutor(dataManager, this.appExecutorsProvider.get());
        DataManagerInjector.setSyncScheduler(dataManager, this.routeUpdaterProvider.get());
        DataManagerInjector.setAuthManager(dataManager, this.accountManagerProvider.get());
        DataManagerInjector.setPurchaseManager(dataManager, this.storageManagerProvider.get());
        DataManagerInjector.setEventBus(dataManager, this.eventBusProvider.get());
        return dataManager;
    }

    /**
     * Uses the same pattern for a WaypointStore, setting nine members from cached services plus a
     * fresh Context.
     */
    private WaypointStore injectFragmentBase(WaypointStore waypointStore) {
        WaypointStoreInjector.injectContext(waypointStore, ContextProviderFactory.provideContext(this.appModule));
        WaypointStoreInjector.injectMapController(waypointStore, this.customerDataManagerProvider.get());
        WaypointStoreInjector.injectRouteController(waypointStore, this.commentRepositoryProvider.get());
        WaypointStoreInjector.injectDatabase(waypointStore, this.databaseProvider.get());
        WaypointStoreInjector.injectExecutor(waypointStore, this.appExecutorsProvider.get());
        WaypointStoreInjector.injectPhotoStorage(waypointStore, this.appPreferencesProvider.get());
        WaypointStoreInjector.injectEventBus(waypointStore, this.eventBusProvider.get());
        WaypointStoreInjector.injectSettings(waypointStore, this.accountManagerProvider.get());
        WaypointStoreInjector.injectPhotoUploader(waypointStore, this.photoStorageProvider.get());
        return waypointStore;
    }

    /**
     * Every getter from here down to getSettings, and getCrashReporter, returns its provider's
     * cached instance. The first call builds that instance and any services it depends on.
     */
    @Override
    public AppPreferences getPreferences() {
        return this.appPreferencesProvider.get();
    }

    @Override
    public AppExecutors getExecutors() {
        return this.appExecutorsProvider.get();
    }

    @Override
    public BackendAdapter getBackendAdapter() {
        return this.backendAdapterProvider.get();
    }

    @Override
    public DataManager getDataManager() {
        return this.dataManagerProvider.get();
    }

    @Override
    public WaypointStore getWaypointStore() {
        return this.waypointStoreProvider.get();
    }

    @Override
    public AppDatabase getAppDatabase() {
        return this.databaseProvider.get();
    }

    @Override
    public AccountManager getAccountManager() {
        return this.accountManagerProvider.get();
    }

    @Override
    public CustomerDataManager getCustomerDataManager() {
        return this.customerDataManagerProvider.get();
    }

    @Override
    public EventBus getEventBus() {
        return this.eventBusProvider.get();
    }

    @Override
    public NavigationManager getNavigationManager() {
        return this.navigationManagerProvider.get();
    }

    @Override
    public LocationService getLocationService() {
        return this.locationServiceProvider.get();
    }

    @Override
    public SocialManager getSocialManager() {
        return this.socialManagerProvider.get();
    }

    @Override
    public RecurringCheckinController getRecurringCheckinController() {
        return this.recurringCheckinProvider.get();
    }

    @Override
    public SyncWorker getSyncWorker() {
        return this.syncWorkerProvider.get();
    }

    @Override
    public StorageManager getStorageManager() {
        return this.storageManagerProvider.get();
    }

    @Override
    public PhotoStorage getPhotoStorage() {
        return this.photoStorageProvider.get();
    }

    @Override
    public DownloadManager getDownloadManager() {
        return this.downloadManagerProvider.get();
    }

    @Override
    public PurchaseManager getPurchases() {
        return this.purchaseManagerProvider.get();
    }

    @Override
    public EncryptedPreferences getEncryptedPreferences() {
        return this.encryptedPreferencesProvider.get();
    }

    @Override
    public StartupViewModel getStartupViewModel() {
        return this.startupViewModelProvider.get();
    }

    @Override
    public ImageLoader getImageLoader() {
        return this.imageLoaderProvider.get();
    }

    @Override
    public OldAppImporter getActivityResultHandler() {
        return this.oldAppImporterProvider.get();
    }

    @Override
    public MarkerIconCache getMarkerIconCache() {
        return this.markerIconCacheProvider.get();
    }

    @Override
    public CommentRepository getCommentRepository() {
        return this.commentRepositoryProvider.get();
    }

    @Override
    public CommentSyncer getCommentSyncer() {
        return this.commentSyncerProvider.get();
    }

    @Override
    public SettingsHolder getSettings() {
        return this.settingsHolderProvider.get();
    }

    /**
     * Nothing is cached here: every call asks the module again, and a null result becomes a
     * NullPointerException.
     */
    @Override
    public Context getContext() {
        return ContextProviderFactory.provideContext(this.appModule);
    }

    @Override
    public CrashReporter getCrashReporter() {
        return this.crashReporterProvider.get();
    }

    /**
     * This component does not keep the result. Each call goes through
     * CheckinSyncFactory.provideStorage again, passing the cached AccountManager, preferences and
     * executors plus a freshly fetched Context.
     */
    @Override
    public PrivacySettingsRepository getPrivacySettingsRepository() {
        return CheckinSyncFactory.provideStorage(this.appModule, ContextProviderFactory.provideContext(this.appModule), this.accountManagerProvider.get(), this.appPreferencesProvider.get(), this.appExecutorsProvider.get());
    }

    /**
     * Each call goes to ApiServiceFactory.provideClient with the cached BackendAdapter, and the
     * result is not stored.
     */
    @Override
    public ParseFileRequestHandler getImageDownloader() {
        return ApiServiceFactory.provideClient(this.appModule, this.backendAdapterProvider.get());
    }

    /**
     * Each call goes to ValidatorFactory.provideAgreementManager with the cached preferences, and
     * the result is not stored.
     */
    @Override
    public AgreementManager getAgreementManager() {
        return ValidatorFactory.provideAgreementManager(this.appModule, this.appPreferencesProvider.get());
    }

    /**
     * Each call runs module.provideRoute again through FileStoreFactory, with the shared
     * NavigationManager and executors. It throws NullPointerException if the module returns null.
     */
    @Override
    public Route getRoute() {
        return FileStoreFactory.provideFileStore(this.appModule, this.navigationManagerProvider.get(), this.appExecutorsProvider.get());
    }

    /**
     * Each call runs module.provideWaypointSync again through UserSessionFactory, with the cached
     * WaypointStore, AccountManager and database.
     */
    @Override
    public WaypointSync getWaypointSync() {
        return UserSessionFactory.provideUserSession(this.appModule, this.waypointStoreProvider.get(), this.accountManagerProvider.get(), this.databaseProvider.get());
    }

    /**
     * The four inject overloads pick a members injector by the argument's static type. They
     * discard the returned object because injection changes the argument in place.
     */
    @Override
    public void inject(StartupViewModel startupViewModel) {
        injectBaseActivity(startupViewModel);
    }

    @Override
    public void inject(CustomerDataManager customerDataManager) {
        injectRecordRepository(customerDataManager);
    }

    @Override
    public void inject(DataManager dataManager) {
        injectMainActivity(dataManager);
    }

    @Override
    public void inject(WaypointStore waypointStore) {
        injectFragmentBase(waypointStore);
    }

    /**
     * Collects the two required inputs. The setters return this for chaining and reject null at
     * once, while build rejects an input that was never set.
     */
    private static final class AppComponentBuilder implements AppComponent.AppComponentBuilderContract {
        private AppModule appModule;
        private Application application;

        @Override
        public AppComponentBuilder appModule(AppModule appModule) {
            // checkNotNull throws NullPointerException here, so a null module fails when it is set
            // rather than at build time.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        @Override
        public AppComponentBuilder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public AppComponent build() {
            // checkBuilderRequirement throws IllegalStateException naming the missing class. For
            // example, builder().appModule(m).build() fails on Application before the module is
            // even checked.
            Preconditions.checkBuilderRequirement(this.application, Application.class);
            Preconditions.checkBuilderRequirement(this.appModule, AppModule.class);
            // Each build() call makes a new component, so calling it twice gives two components
            // with separate caches.
            return new AppComponentImpl(this.appModule, this.application);
        }
    }
}
