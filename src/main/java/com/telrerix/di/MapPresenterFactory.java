/*
 * Supplies a NavigationManager that AppModule.provideTripTracker assembles from six dependencies:
 * a WaypointStore, an AccountManager, a CustomerDataManager, an AppDatabase, AppExecutors and an
 * EventBus. Each dependency comes from its own Provider, which is held in a final field and called
 * again whenever get runs. get resolves them in field order and forwards them to the static
 * provideMessageStore, which calls the module and rejects a null result. create is a static
 * wrapper around the constructor and takes the same seven arguments.
 */
package com.telrerix.di;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class MapPresenterFactory implements Provider<NavigationManager> {
  private final AppModule component;

  private final Provider<WaypointStore> filterSettingsProvider;

  private final Provider<AccountManager> accountStoreProvider;

  private final Provider<CustomerDataManager> locationRepositoryProvider;

  private final Provider<AppDatabase> databaseProvider;

  /**
   * Yields the AppExecutors that goes fifth to provideTripTracker.
   */
  private final Provider<AppExecutors> loggerProvider;

  private final Provider<EventBus> eventBusProvider;

  public MapPresenterFactory(AppModule component, Provider<WaypointStore> filterSettingsProvider,
      Provider<AccountManager> accountStoreProvider,
      Provider<CustomerDataManager> locationRepositoryProvider,
      Provider<AppDatabase> databaseProvider, Provider<AppExecutors> loggerProvider,
      Provider<EventBus> eventBusProvider) {
    this.component = component;
    this.filterSettingsProvider = filterSettingsProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MapPresenterFactory create(AppModule component,
      Provider<WaypointStore> filterSettingsProvider,
      Provider<AccountManager> accountStoreProvider,
      Provider<CustomerDataManager> locationRepositoryProvider,
      Provider<AppDatabase> databaseProvider, Provider<AppExecutors> loggerProvider,
      Provider<EventBus> eventBusProvider) {
    return new MapPresenterFactory(component, filterSettingsProvider, accountStoreProvider, locationRepositoryProvider, databaseProvider, loggerProvider, eventBusProvider);
  }

  public static NavigationManager provideMessageStore(AppModule component, WaypointStore filterSettings,
      AccountManager accountStore, CustomerDataManager locationRepository, AppDatabase database,
      AppExecutors logger, EventBus eventBus) {
    // The arguments follow provideTripTracker's parameter order, and because all six types differ,
    // the compiler catches any misplaced argument. A null return throws a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(component.provideTripTracker(filterSettings, accountStore, locationRepository, database, logger, eventBus), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NavigationManager get() {
    // All six providers are resolved before the module is called, so an exception from any
    // provider stops construction before provideTripTracker runs.
    return provideMessageStore(component, filterSettingsProvider.get(), accountStoreProvider.get(), locationRepositoryProvider.get(), databaseProvider.get(), loggerProvider.get(), eventBusProvider.get());
  }
}
