package com.telrerix.di;

import com.telrerix.internals.tools.AppExecutors;

/**
 * Provider for AppExecutors, which most other factories depend on.
 */
public final class ToolsFactory implements d.a.a_2 {
  private final AppModule component;

  public ToolsFactory(AppModule component) {
    this.component = component;
  }

  public static ToolsFactory create(AppModule component) {
    return new ToolsFactory(component);
  }

  public static AppExecutors provideTools(AppModule component) {
    // Delegates to provideToolsService even though this method is named provideTools.
    return c.a.b_2.c(component.provideToolsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppExecutors get() {
    return provideTools(component);
  }
}
