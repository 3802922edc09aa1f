/*
 * Declares the application's dependency graph: a nested builder contract that takes the
 * Application and an AppModule and yields the component, a set of no-argument accessors that each
 * return one app-wide service, and four inject methods for objects created outside the graph.
 * AppComponentHolder calls the builder as application, then appModule, then build, and keeps the
 * result in a static field, so these accessors are reached through that holder once init has run.
 * Several accessor names differ from their return types; for example, getActivityResultHandler
 * returns an OldAppImporter and getImageDownloader returns a ParseFileRequestHandler.
 */
package com.telrerix.di;

import android.app.Application;
import android.content.Context;

import com.telrerix.comments.StartupViewModel;
import com.telrerix.internals.database.AppDatabase;

/**
 * Application-wide graph; each getX accessor hands out a dependency, and the inject methods
 * fill fields of objects the graph did not construct.
 */
public interface AppComponent {
    /**
     * Builder steps: application and appModule each return the builder so the calls chain, and
     * build ends the chain with the finished component.
     */
    interface AppComponentBuilderContract {
        AppComponent.AppComponentBuilderContract application(Application application);

        AppComponentBuilderContract appModule(AppModule module);

        AppComponent build();
    }

    com.telrerix.purchase.PurchaseManager getPurchases();

    com.telrerix.comments.DataManager getDataManager();

    StartupViewModel getStartupViewModel();

    com.telrerix.photos.PhotoStorage getPhotoStorage();

    com.telrerix.comments.AccountManager getAccountManager();

    AppDatabase getAppDatabase();

    com.telrerix.prefs.AppPreferences getPreferences();

    com.telrerix.prefs.PrivacySettingsRepository getPrivacySettingsRepository();

    com.telrerix.waypoints.Route getRoute();

    com.telrerix.comments2.CommentSyncer getCommentSyncer();

    /**
     * AppModule's Context provider, provideContext, yields the application context, not the
     * Context the module was constructed with.
     */
    Context getContext();

    com.telrerix.waypoints.NavigationManager getNavigationManager();

    com.telrerix.comments2.WaypointSync getWaypointSync();

    com.telrerix.social.SocialManager getSocialManager();

    com.telrerix.photos.DownloadManager getDownloadManager();

    com.telrerix.image.ImageLoader getImageLoader();

    com.pddstudio.preferences.encrypted.EncryptedPreferences getEncryptedPreferences();

    com.telrerix.internals.services.location.LocationService getLocationService();

    com.telrerix.logging.CrashReporter getCrashReporter();

    com.telrerix.waypoints.WaypointStore getWaypointStore();

    com.telrerix.image.ParseFileRequestHandler getImageDownloader();

    com.telrerix.internals.social.recurring.RecurringCheckinController getRecurringCheckinController();

    com.telrerix.comments2.CommentRepository getCommentRepository();

    org.greenrobot.eventbus.EventBus getEventBus();

    com.telrerix.ui.helpers.MarkerIconCache getMarkerIconCache();

    com.telrerix.internals.tools.AppExecutors getExecutors();

    com.telrerix.waypoints.SettingsHolder getSettings();

    com.telrerix.internals.backend.BackendAdapter getBackendAdapter();

    com.telrerix.comments2.CustomerDataManager getCustomerDataManager();

    com.telrerix.oldapps.OldAppImporter getActivityResultHandler();

    com.telrerix.storage.path.SyncWorker getSyncWorker();

    com.telrerix.core.agreements.AgreementManager getAgreementManager();

    com.telrerix.storage.path.StorageManager getStorageManager();

    /**
     * Each inject overload sets fields on an object the caller built itself. Java picks the
     * overload by the argument's declared type at compile time, so an object typed as a supertype
     * will not match these overloads.
     */
    void inject(StartupViewModel taskQueue);

    void inject(com.telrerix.comments.DataManager routeRepository);

    void inject(com.telrerix.comments2.CustomerDataManager messageBus);

    void inject(com.telrerix.waypoints.WaypointStore tripStore);
}
