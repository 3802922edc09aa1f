/*
 * Puts AppModule.providePreferences behind the javax.inject Provider interface, so the injection
 * graph can ask for EncryptedPreferences only when needed. get() and the static providePreferences
 * take one path: call the module, null-check the result, return it.
 */
package com.telrerix.di;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger-style provider that asks AppModule for the EncryptedPreferences each time get() is
 * called; this class itself caches nothing.
 */
public final class EncryptedPreferencesFactory implements Provider<EncryptedPreferences> {
  private final AppModule component;

  public EncryptedPreferencesFactory(AppModule component) {
    this.component = component;
  }

  /**
   * Each call returns a new factory, and separate factories share no state.
   */
  public static EncryptedPreferencesFactory create(AppModule component) {
    return new EncryptedPreferencesFactory(component);
  }

  public static EncryptedPreferences providePreferences(AppModule component) {
    // A null from the module fails fast here with this message instead of reaching the code that
    // injects it.
    return Preconditions.checkNotNull(component.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EncryptedPreferences get() {
    return providePreferences(component);
  }
}
