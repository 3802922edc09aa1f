/*
 * Provider of PhotoStorage, built by AppModule.provideProfileStore from an ArchiveOpener,
 * AppPreferences, a StorageManager and the EventBus. All four are taken from stored providers. In
 * AppModule, a StorageManager needs a SyncWorker, so resolving it may start that chain. get asks
 * the providers in constructor order on every call and turns a null result from the module into a
 * NullPointerException.
 */
package com.telrerix.di;

import com.telrerix.photos.PhotoStorage;
import com.telrerix.zip.ArchiveOpener;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SessionStoreFactory implements Provider {
  private final AppModule component;

  private final Provider<ArchiveOpener> archiveOpenerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Passed to the module as its cacheStore parameter.
   */
  private final Provider<StorageManager> storageManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public SessionStoreFactory(AppModule component,
      Provider<ArchiveOpener> archiveOpenerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<StorageManager> storageManagerProvider,
      Provider<EventBus> eventBusProvider) {
    this.component = component;
    this.archiveOpenerProvider = archiveOpenerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.storageManagerProvider = storageManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static SessionStoreFactory create(AppModule component,
      Provider<ArchiveOpener> archiveOpenerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<StorageManager> storageManagerProvider,
      Provider<EventBus> eventBusProvider) {
    return new SessionStoreFactory(component, archiveOpenerProvider, appPreferencesProvider, storageManagerProvider, eventBusProvider);
  }

  public static PhotoStorage provideProfileStore(AppModule component,
      ArchiveOpener archiveOpener, AppPreferences appPreferences,
      StorageManager cacheStore, EventBus eventBus) {
    return Preconditions.checkNotNull(component.provideProfileStore(archiveOpener, appPreferences, cacheStore, eventBus), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PhotoStorage get() {
    // Each get creates a new PhotoStorage through the module, even when the providers return the
    // same dependencies as before.
    return provideProfileStore(component, archiveOpenerProvider.get(), appPreferencesProvider.get(), storageManagerProvider.get(), eventBusProvider.get());
  }
}
