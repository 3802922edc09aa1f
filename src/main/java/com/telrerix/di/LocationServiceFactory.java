/*
 * Supplies a LocationService built by AppModule.provideServices from an EventBus and
 * AppPreferences. get resolves the event bus first, then the preferences, and passes both with the
 * held module to the static provideServices, which refuses a null result. create is a static alias
 * for the constructor.
 */
package com.telrerix.di;

import com.telrerix.prefs.AppPreferences;
import com.telrerix.internals.services.location.LocationService;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class LocationServiceFactory implements Provider<LocationService> {
  private final AppModule component;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Provider for the AppPreferences that goes to provideServices as its second argument.
   */
  private final Provider<AppPreferences> checkinRepositoryProvider;

  public LocationServiceFactory(AppModule component, Provider<EventBus> eventBusProvider,
      Provider<AppPreferences> checkinRepositoryProvider) {
    this.component = component;
    this.eventBusProvider = eventBusProvider;
    this.checkinRepositoryProvider = checkinRepositoryProvider;
  }

  public static LocationServiceFactory create(AppModule component,
      Provider<EventBus> eventBusProvider,
      Provider<AppPreferences> checkinRepositoryProvider) {
    return new LocationServiceFactory(component, eventBusProvider, checkinRepositoryProvider);
  }

  public static LocationService provideServices(AppModule component, EventBus eventBus,
      AppPreferences checkinRepository) {
    // Preconditions.checkNotNull turns a null LocationService into a NullPointerException carrying
    // this message, so callers never receive null from here.
    return Preconditions.checkNotNull(component.provideServices(eventBus, checkinRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationService get() {
    return provideServices(component, eventBusProvider.get(), checkinRepositoryProvider.get());
  }
}
