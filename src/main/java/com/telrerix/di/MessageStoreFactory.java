/*
 * Provider of SocialManager that gathers five dependencies from the providers it holds and hands
 * them to AppModule.provideRouteRepository. get resolves the providers left to right in parameter
 * order, AccountManager first and AppPreferences last. An exception from an earlier provider
 * therefore stops the later ones from being asked. A null from the module becomes a
 * NullPointerException rather than a null SocialManager.
 */
package com.telrerix.di;

import com.telrerix.comments.AccountManager;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.social.SocialManager;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MessageStoreFactory implements Provider {
  private final AppModule component;

  /**
   * AccountManager comes first, matching the repository parameter of the module method.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Stores the providers without calling them, so building this factory creates no dependency;
   * work starts only at get.
   */
  public MessageStoreFactory(AppModule component,
      Provider<AccountManager> accountManagerProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<AppExecutors> appExecutorsProvider, Provider<EventBus> eventBusProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.component = component;
    this.accountManagerProvider = accountManagerProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.appExecutorsProvider = appExecutorsProvider;
    this.eventBusProvider = eventBusProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static MessageStoreFactory create(AppModule component,
      Provider<AccountManager> accountManagerProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<AppExecutors> appExecutorsProvider, Provider<EventBus> eventBusProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new MessageStoreFactory(component, accountManagerProvider, appDatabaseProvider, appExecutorsProvider, eventBusProvider, appPreferencesProvider);
  }

  /**
   * Entry point for callers that already hold the five instances; its parameter order matches
   * provideRouteRepository exactly.
   */
  public static SocialManager provideRouteRepository(AppModule component,
      AccountManager accountManager, AppDatabase appDatabase, AppExecutors appExecutors,
      EventBus eventBus, AppPreferences appPreferences) {
    return Preconditions.checkNotNull(component.provideRouteRepository(accountManager, appDatabase, appExecutors, eventBus, appPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SocialManager get() {
    // Each get builds a new SocialManager. Whether its dependencies are shared with other objects
    // depends on what the providers return on repeated calls.
    return provideRouteRepository(component, accountManagerProvider.get(), appDatabaseProvider.get(), appExecutorsProvider.get(), eventBusProvider.get(), appPreferencesProvider.get());
  }
}
