/*
 * Provider of PurchaseManager. get takes an AppDatabase and AppExecutors from the stored providers
 * and passes them to AppModule.provideStorage, which adds the module's Context.
 */
package com.telrerix.di;

import com.telrerix.purchase.PurchaseManager;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class StorageRepositoryFactory implements Provider {
  private final AppModule component;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public StorageRepositoryFactory(AppModule component,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.component = component;
    this.appDatabaseProvider = appDatabaseProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  public static StorageRepositoryFactory create(AppModule component,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new StorageRepositoryFactory(component, appDatabaseProvider, appExecutorsProvider);
  }

  /**
   * Static path for callers holding both instances; a null from the module ends in a
   * NullPointerException with the message below, not a null manager.
   */
  public static PurchaseManager provideStorage(AppModule component,
      AppDatabase appDatabase, AppExecutors appExecutors) {
    return Preconditions.checkNotNull(component.provideStorage(appDatabase, appExecutors), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PurchaseManager get() {
    // The database is resolved before the executors on each call.
    return provideStorage(component, appDatabaseProvider.get(), appExecutorsProvider.get());
  }
}
