/*
 * Provider that builds a SyncWorker through AppModule.provideConnection, with no other
 * dependencies.
 */
package com.telrerix.di;

import com.telrerix.storage.path.SyncWorker;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ConnectionFactory implements Provider {
  private final AppModule component;

  public ConnectionFactory(AppModule component) {
    this.component = component;
  }

  public static ConnectionFactory create(AppModule component) {
    return new ConnectionFactory(component);
  }

  public static SyncWorker provideConnection(AppModule component) {
    return Preconditions.checkNotNull(component.provideConnection(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SyncWorker get() {
    // Every get builds a new SyncWorker; a null from the module throws instead of being returned.
    return provideConnection(component);
  }
}
