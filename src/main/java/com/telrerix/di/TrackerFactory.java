/*
 * Provider of StorageManager. get fetches a SyncWorker from the stored provider and passes it to
 * AppModule.provideConnectionTools, which pairs it with the module's Context.
 */
package com.telrerix.di;

import com.telrerix.storage.path.StorageManager;
import com.telrerix.storage.path.SyncWorker;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class TrackerFactory implements Provider {
  private final AppModule component;

  private final Provider<SyncWorker> syncWorkerProvider;

  public TrackerFactory(AppModule component, Provider<SyncWorker> syncWorkerProvider) {
    this.component = component;
    this.syncWorkerProvider = syncWorkerProvider;
  }

  public static TrackerFactory create(AppModule component,
      Provider<SyncWorker> syncWorkerProvider) {
    return new TrackerFactory(component, syncWorkerProvider);
  }

  /**
   * Static form for a caller that already has a SyncWorker; a null from the module throws with the
   * message below.
   */
  public static StorageManager provideConnectionTools(AppModule component,
      SyncWorker client) {
    return Preconditions.checkNotNull(component.provideConnectionTools(client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StorageManager get() {
    return provideConnectionTools(component, syncWorkerProvider.get());
  }
}
