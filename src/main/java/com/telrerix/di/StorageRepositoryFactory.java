package com.telrerix.di;

import com.telrerix.purchase.PurchaseManager;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

/**
 * Provider for PurchaseManager; resolves the database and executors on every get call and passes
 * them to AppModule.provideStorage.
 */
public final class StorageRepositoryFactory implements d.a.a_2 {
  private final AppModule component;

  private final d.a.a_2<AppDatabase> appDatabaseProvider;

  private final d.a.a_2<AppExecutors> appExecutorsProvider;

  public StorageRepositoryFactory(AppModule component,
      d.a.a_2<AppDatabase> appDatabaseProvider,
      d.a.a_2<AppExecutors> appExecutorsProvider) {
    this.component = component;
    this.appDatabaseProvider = appDatabaseProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  public static StorageRepositoryFactory create(AppModule component,
      d.a.a_2<AppDatabase> appDatabaseProvider,
      d.a.a_2<AppExecutors> appExecutorsProvider) {
    return new StorageRepositoryFactory(component, appDatabaseProvider, appExecutorsProvider);
  }

  public static PurchaseManager provideStorage(AppModule component,
      AppDatabase appDatabase, AppExecutors appExecutors) {
    // Rejects a null result with this message, so get never returns null.
    return c.a.b_2.c(component.provideStorage(appDatabase, appExecutors), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PurchaseManager get() {
    // Dependencies are fetched in the order AppModule.provideStorage declares its parameters.
    return provideStorage(component, appDatabaseProvider.get(), appExecutorsProvider.get());
  }
}
