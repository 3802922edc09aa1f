package com.telrerix.di;

import com.telrerix.storage.path.SyncWorker;

/**
 * Provider for SyncWorker, which StorageManager depends on.
 */
public final class ConnectionFactory implements d.a.a_2 {
  private final AppModule component;

  public ConnectionFactory(AppModule component) {
    this.component = component;
  }

  public static ConnectionFactory create(AppModule component) {
    return new ConnectionFactory(component);
  }

  public static SyncWorker provideConnection(AppModule component) {
    // Fails with this message if the module returns null.
    return c.a.b_2.c(component.provideConnection(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SyncWorker get() {
    return provideConnection(component);
  }
}
