/*
 * Provider of AppExecutors through AppModule.provideToolsService, which needs no dependencies.
 */
package com.telrerix.di;

import com.telrerix.internals.tools.AppExecutors;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ToolsFactory implements Provider {
  private final AppModule component;

  public ToolsFactory(AppModule component) {
    this.component = component;
  }

  public static ToolsFactory create(AppModule component) {
    return new ToolsFactory(component);
  }

  /**
   * The static method is named provideTools, while the module method it calls is
   * provideToolsService; each call yields a new AppExecutors.
   */
  public static AppExecutors provideTools(AppModule component) {
    return Preconditions.checkNotNull(component.provideToolsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppExecutors get() {
    return provideTools(component);
  }
}
