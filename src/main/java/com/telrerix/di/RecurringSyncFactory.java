/*
 * Provider of RecurringCheckinController. get fetches six dependencies from the stored providers,
 * in this order: DataManager, NavigationManager, SocialManager, AppExecutors, EventBus and
 * AppPreferences. It then passes them, with the module, to AppModule.provideRecurringSync.
 * NavigationManager and SocialManager have large dependency sets of their own, so a single get may
 * set off construction of much of the graph. A null from the module becomes a NullPointerException
 * with the message in provideRecurringSync.
 */
package com.telrerix.di;

import com.telrerix.prefs.AppPreferences;
import com.telrerix.social.SocialManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.internals.social.recurring.RecurringCheckinController;
import com.telrerix.internals.tools.AppExecutors;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class RecurringSyncFactory implements Provider {
  private final AppModule component;

  /**
   * The fully qualified name refers to the DataManager in com.telrerix.comments, the same type
   * AppComponent.getDataManager returns.
   */
  private final Provider<com.telrerix.comments.DataManager> dataManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<SocialManager> socialManagerProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Holds the providers without calling them, so no dependency is created when the factory is
   * built.
   */
  public RecurringSyncFactory(AppModule component,
      Provider<com.telrerix.comments.DataManager> dataManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SocialManager> socialManagerProvider,
      Provider<AppExecutors> appExecutorsProvider, Provider<EventBus> eventBusProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.component = component;
    this.dataManagerProvider = dataManagerProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.socialManagerProvider = socialManagerProvider;
    this.appExecutorsProvider = appExecutorsProvider;
    this.eventBusProvider = eventBusProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static RecurringSyncFactory create(AppModule component,
      Provider<com.telrerix.comments.DataManager> dataManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SocialManager> socialManagerProvider,
      Provider<AppExecutors> appExecutorsProvider, Provider<EventBus> eventBusProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new RecurringSyncFactory(component, dataManagerProvider, navigationManagerProvider, socialManagerProvider, appExecutorsProvider, eventBusProvider, appPreferencesProvider);
  }

  /**
   * Static form for callers that already hold all six instances; its parameter order matches the
   * module method.
   */
  public static RecurringCheckinController provideRecurringSync(AppModule component,
      com.telrerix.comments.DataManager dataManager, NavigationManager navigationManager,
      SocialManager socialManager, AppExecutors appExecutors, EventBus eventBus,
      AppPreferences appPreferences) {
    return Preconditions.checkNotNull(component.provideRecurringSync(dataManager, navigationManager, socialManager, appExecutors, eventBus, appPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RecurringCheckinController get() {
    // Arguments are resolved left to right, so an exception from an earlier provider stops the
    // later ones from being called, and no controller is built.
    return provideRecurringSync(component, dataManagerProvider.get(), navigationManagerProvider.get(), socialManagerProvider.get(), appExecutorsProvider.get(), eventBusProvider.get(), appPreferencesProvider.get());
  }
}
