/*
 * Provides AccountManager by taking a BackendAdapter, AppDatabase, AppPreferences and AppExecutors
 * from stored providers and calling AppModule.provideRepository. The static provideRepository lets
 * code build one from instances it already holds. In AppModule, SocialManager, NavigationManager,
 * CommentRepository and several syncers each take an AccountManager, so one must be available
 * before any of them is built.
 */
package com.telrerix.di;

import com.telrerix.comments.AccountManager;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Provider for AccountManager; it needs the backend adapter, database, preferences and executors.
 */
public final class RepositoryFactory implements Provider {
  private final AppModule component;

  private final Provider<BackendAdapter> backendAdapterProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  /**
   * Stores the four providers without calling them; their order matches provideRepository's
   * parameters.
   */
  public RepositoryFactory(AppModule component,
      Provider<BackendAdapter> backendAdapterProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.component = component;
    this.backendAdapterProvider = backendAdapterProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  public static RepositoryFactory create(AppModule component,
      Provider<BackendAdapter> backendAdapterProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new RepositoryFactory(component, backendAdapterProvider, appDatabaseProvider, appPreferencesProvider, appExecutorsProvider);
  }

  public static AccountManager provideRepository(AppModule component,
      BackendAdapter backendAdapter, AppDatabase appDatabase, AppPreferences appPreferences,
      AppExecutors appExecutors) {
    // Fails with this message if the module returns null, so a null AccountManager is never
    // handed out.
    return Preconditions.checkNotNull(component.provideRepository(backendAdapter, appDatabase, appPreferences, appExecutors), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AccountManager get() {
    // Each call resolves the providers in that same order and builds a new AccountManager, so two
    // get calls yield two distinct managers.
    return provideRepository(component, backendAdapterProvider.get(), appDatabaseProvider.get(), appPreferencesProvider.get(), appExecutorsProvider.get());
  }
}
