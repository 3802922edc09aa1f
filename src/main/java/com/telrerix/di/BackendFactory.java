/*
 * Wraps AppModule.provideBackendRepository as a Provider of RouteUpdater. get pulls a
 * BackendAdapter and an AppDatabase from the providers given at construction and passes both to
 * the module.
 */
package com.telrerix.di;

import com.telrerix.comments.RouteUpdater;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class BackendFactory implements Provider {
  private final AppModule component;

  private final Provider<BackendAdapter> backendAdapterProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public BackendFactory(AppModule component,
      Provider<BackendAdapter> backendAdapterProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.component = component;
    this.backendAdapterProvider = backendAdapterProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static BackendFactory create(AppModule component,
      Provider<BackendAdapter> backendAdapterProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new BackendFactory(component, backendAdapterProvider, appDatabaseProvider);
  }

  /**
   * Lets callers that already hold both instances build a RouteUpdater without a factory object. A
   * null from the module ends in a NullPointerException carrying the message below.
   */
  public static RouteUpdater provideBackendRepository(AppModule component,
      BackendAdapter backendAdapter, AppDatabase appDatabase) {
    return Preconditions.checkNotNull(component.provideBackendRepository(backendAdapter, appDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RouteUpdater get() {
    // Each call asks both providers again, backend first, and builds a new RouteUpdater through
    // the module.
    return provideBackendRepository(component, backendAdapterProvider.get(), appDatabaseProvider.get());
  }
}
