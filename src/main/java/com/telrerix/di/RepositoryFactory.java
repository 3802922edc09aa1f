package com.telrerix.di;

import com.telrerix.comments.AccountManager2;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

/**
 * Provider for AccountManager2; it needs the backend adapter, database, preferences and executors.
 */
public final class RepositoryFactory implements d.a.a_2 {
  private final AppModule component;

  /**
   * The backend adapter itself depends on preferences and executors, so resolving it may build
   * those first.
   */
  private final d.a.a_2<BackendAdapter> backendAdapterProvider;

  private final d.a.a_2<AppDatabase> appDatabaseProvider;

  private final d.a.a_2<AppPreferences> appPreferencesProvider;

  private final d.a.a_2<AppExecutors> appExecutorsProvider;

  public RepositoryFactory(AppModule component,
      d.a.a_2<BackendAdapter> backendAdapterProvider,
      d.a.a_2<AppDatabase> appDatabaseProvider,
      d.a.a_2<AppPreferences> appPreferencesProvider,
      d.a.a_2<AppExecutors> appExecutorsProvider) {
    this.component = component;
    this.backendAdapterProvider = backendAdapterProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  public static RepositoryFactory create(AppModule component,
      d.a.a_2<BackendAdapter> backendAdapterProvider,
      d.a.a_2<AppDatabase> appDatabaseProvider,
      d.a.a_2<AppPreferences> appPreferencesProvider,
      d.a.a_2<AppExecutors> appExecutorsProvider) {
    return new RepositoryFactory(component, backendAdapterProvider, appDatabaseProvider, appPreferencesProvider, appExecutorsProvider);
  }

  /**
   * Static path usable with already-resolved dependencies; argument order follows
   * AppModule.provideRepository.
   */
  public static AccountManager2 provideRepository(AppModule component,
      BackendAdapter backendAdapter, AppDatabase appDatabase, AppPreferences appPreferences,
      AppExecutors appExecutors) {
    // Fails with this message if the module returns null, so a null AccountManager2 is never
    // handed out.
    return c.a.b_2.c(component.provideRepository(backendAdapter, appDatabase, appPreferences, appExecutors), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AccountManager2 get() {
    // Calls each provider again on every get; any sharing comes from the providers' own scoping.
    return provideRepository(component, backendAdapterProvider.get(), appDatabaseProvider.get(), appPreferencesProvider.get(), appExecutorsProvider.get());
  }
}
