/*
 * Provider of the Room AppDatabase through AppModule.provideDatabase, with no other inputs.
 */
package com.telrerix.di;

import com.telrerix.internals.database.AppDatabase;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Provider {
  private final AppModule component;

  public DatabaseFactory(AppModule component) {
    this.component = component;
  }

  public static DatabaseFactory create(AppModule component) {
    return new DatabaseFactory(component);
  }

  public static AppDatabase provideDatabase(AppModule component) {
    return Preconditions.checkNotNull(component.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppDatabase get() {
    // Each get runs Room's builder again, so keeping one AppDatabase per process depends on the
    // caller reusing the result.
    return provideDatabase(component);
  }
}
