package com.telrerix.di;

import com.telrerix.comments.StartupViewModel;

/**
 * Provider for StartupViewModel with no dependencies beyond the module.
 */
public final class TaskQueueFactory implements d.a.a_2 {
  private final AppModule component;

  public TaskQueueFactory(AppModule component) {
    this.component = component;
  }

  public static TaskQueueFactory create(AppModule component) {
    return new TaskQueueFactory(component);
  }

  public static StartupViewModel provideTaskQueue(AppModule component) {
    // The module builds a new instance each call, so sharing one depends on how the graph scopes
    // this provider.
    return c.a.b_2.c(component.provideTaskQueue(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StartupViewModel get() {
    return provideTaskQueue(component);
  }
}
