package com.telrerix.di;

import com.telrerix.comments.AccountManager2;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.social.SocialManager;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

import org.greenrobot.eventbus.EventBus;

/**
 * Provider for SocialManager despite the class name, built through
 * AppModule.provideRouteRepository.
 */
public final class MessageStoreFactory implements d.a.a_2 {
  private final AppModule component;

  /**
   * AccountManager2 comes first, matching the repository parameter of the module method.
   */
  private final d.a.a_2<AccountManager2> accountManagerProvider;

  private final d.a.a_2<AppDatabase> appDatabaseProvider;

  private final d.a.a_2<AppExecutors> appExecutorsProvider;

  private final d.a.a_2<EventBus> eventBusProvider;

  private final d.a.a_2<AppPreferences> appPreferencesProvider;

  public MessageStoreFactory(AppModule component,
      d.a.a_2<AccountManager2> accountManagerProvider,
      d.a.a_2<AppDatabase> appDatabaseProvider,
      d.a.a_2<AppExecutors> appExecutorsProvider, d.a.a_2<EventBus> eventBusProvider,
      d.a.a_2<AppPreferences> appPreferencesProvider) {
    this.component = component;
    this.accountManagerProvider = accountManagerProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.appExecutorsProvider = appExecutorsProvider;
    this.eventBusProvider = eventBusProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static MessageStoreFactory create(AppModule component,
      d.a.a_2<AccountManager2> accountManagerProvider,
      d.a.a_2<AppDatabase> appDatabaseProvider,
      d.a.a_2<AppExecutors> appExecutorsProvider, d.a.a_2<EventBus> eventBusProvider,
      d.a.a_2<AppPreferences> appPreferencesProvider) {
    return new MessageStoreFactory(component, accountManagerProvider, appDatabaseProvider, appExecutorsProvider, eventBusProvider, appPreferencesProvider);
  }

  /**
   * The static method is named after the module method, not the returned type.
   */
  public static SocialManager provideRouteRepository(AppModule component,
      AccountManager2 accountManager, AppDatabase appDatabase, AppExecutors appExecutors,
      EventBus eventBus, AppPreferences appPreferences) {
    // Fails with this message instead of passing a null SocialManager on.
    return c.a.b_2.c(component.provideRouteRepository(accountManager, appDatabase, appExecutors, eventBus, appPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SocialManager get() {
    // All five dependencies are resolved anew on every call.
    return provideRouteRepository(component, accountManagerProvider.get(), appDatabaseProvider.get(), appExecutorsProvider.get(), eventBusProvider.get(), appPreferencesProvider.get());
  }
}
