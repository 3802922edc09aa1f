/*
 * Supplies the EventBus returned by AppModule.provideEventBus. get and the static provideEventBus
 * both go through that one module call, and create only wraps the constructor.
 */
package com.telrerix.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class EventBusFactory implements Provider<EventBus> {
  private final AppModule component;

  public EventBusFactory(AppModule component) {
    this.component = component;
  }

  public static EventBusFactory create(AppModule component) {
    return new EventBusFactory(component);
  }

  public static EventBus provideEventBus(AppModule component) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(component.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EventBus get() {
    return provideEventBus(component);
  }
}
