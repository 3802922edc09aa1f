/*
 * Supplies AppPreferences by calling provideSessionStore on the held AppModule. create is a static
 * shortcut for the constructor, and get delegates to the static provideAuthState.
 */
package com.telrerix.di;

import com.telrerix.prefs.AppPreferences;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckinRepositoryFactory implements Provider<AppPreferences> {
  private final AppModule component;

  public CheckinRepositoryFactory(AppModule component) {
    this.component = component;
  }

  public static CheckinRepositoryFactory create(AppModule component) {
    return new CheckinRepositoryFactory(component);
  }

  public static AppPreferences provideAuthState(AppModule component) {
    // A null from provideSessionStore ends in a NullPointerException carrying this message.
    return Preconditions.checkNotNull(component.provideSessionStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppPreferences get() {
    return provideAuthState(component);
  }
}
