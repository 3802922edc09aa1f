package com.telrerix.di;

import com.telrerix.comments.RouteUpdater;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;

/**
 * Provider for RouteUpdater despite the class name; it needs the backend adapter and the database.
 */
public final class BackendFactory implements d.a.a_2 {
  private final AppModule component;

  private final d.a.a_2<BackendAdapter> backendAdapterProvider;

  private final d.a.a_2<AppDatabase> appDatabaseProvider;

  public BackendFactory(AppModule component,
      d.a.a_2<BackendAdapter> backendAdapterProvider,
      d.a.a_2<AppDatabase> appDatabaseProvider) {
    this.component = component;
    this.backendAdapterProvider = backendAdapterProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static BackendFactory create(AppModule component,
      d.a.a_2<BackendAdapter> backendAdapterProvider,
      d.a.a_2<AppDatabase> appDatabaseProvider) {
    return new BackendFactory(component, backendAdapterProvider, appDatabaseProvider);
  }

  public static RouteUpdater provideBackendRepository(AppModule component,
      BackendAdapter backendAdapter, AppDatabase appDatabase) {
    // Fails with this message if the module returns null, so get never returns null.
    return c.a.b_2.c(component.provideBackendRepository(backendAdapter, appDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RouteUpdater get() {
    // Dependencies are resolved in the order provideBackendRepository declares them.
    return provideBackendRepository(component, backendAdapterProvider.get(), appDatabaseProvider.get());
  }
}
