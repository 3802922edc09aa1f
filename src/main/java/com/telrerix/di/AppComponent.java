package com.telrerix.di;

import android.app.Application;
import android.content.Context;

import com.telrerix.comments.StartupViewModel;
import com.telrerix.internals.database.AppDatabase;

/**
 * Application-wide graph; each provideX accessor hands out a dependency, and the injectX methods
 * fill fields of objects the graph did not construct.
 */
public interface AppComponent {
    /**
     * Builder contract: both application and appModule must be supplied before build, since
     * AppModule needs the Context to construct most dependencies.
     */
    interface AppComponentBuilderContract {
        AppComponent.AppComponentBuilderContract application(Application application);

        AppComponentBuilderContract appModule(AppModule module);

        AppComponent build();
    }

    /**
     * Accessor names do not match the returned types, so callers should go by the return type
     * rather than the method name.
     */
    com.telrerix.purchase.PurchaseManager provideStorage();

    com.telrerix.comments.DataManager provideRouteRepository();

    StartupViewModel provideTaskQueue();

    com.telrerix.photos.PhotoStorage provideProfileStore();

    com.telrerix.comments.AccountManager2 provideTaskRepository();

    AppDatabase provideDatabase();

    com.telrerix.prefs.AppPreferences provideSessionStore();

    com.telrerix.prefs.PrivacySettingsRepository provideMessageBus();

    com.telrerix.waypoints.Route provideTripState();

    com.telrerix.comments2.CommentSyncer provideRecordStore();

    Context provideContext();

    com.telrerix.waypoints.NavigationManager provideTripTracker();

    com.telrerix.comments2.WaypointSync provideSyncStore();

    com.telrerix.social.SocialManager provideLocationStore();

    com.telrerix.photos.DownloadManager provideAccountStore();

    com.telrerix.image.ImageLoader provideSyncService();

    com.pddstudio.preferences.encrypted.EncryptedPreferences providePreferences();

    com.telrerix.internals.services.location.LocationService provideServices();

    com.telrerix.logging.CrashReporter provideTools();

    com.telrerix.waypoints.WaypointStore provideTripStore();

    com.telrerix.image.ParseFileRequestHandler provideCache();

    com.telrerix.internals.social.recurring.RecurringCheckinController provideRecurringSync();

    com.telrerix.comments2.CommentRepository provideMessageStore();

    org.greenrobot.eventbus.EventBus provideEventBus();

    com.telrerix.ui.helpers.MarkerIconCache provideHelpers();

    com.telrerix.internals.tools.AppExecutors provideToolsService();

    com.telrerix.internals.backend.BackendAdapter provideBackend();

    com.telrerix.comments2.CustomerDataManager provideEventQueue();

    com.telrerix.oldapps.OldAppImporter provideActivityTracker();

    com.telrerix.storage.path.SyncWorker provideAuthClient();

    com.telrerix.core.agreements.AgreementManager provideValidator();

    com.telrerix.storage.path.StorageManager provideCacheStore();

    /**
     * Injects members into an existing StartupViewModel rather than creating one.
     */
    void injectTaskQueue(StartupViewModel taskQueue);

    void injectRouteRepository(com.telrerix.comments.DataManager routeRepository);

    void injectMessageBus(com.telrerix.comments2.CustomerDataManager messageBus);

    void injectTripStore(com.telrerix.waypoints.WaypointStore tripStore);
}
