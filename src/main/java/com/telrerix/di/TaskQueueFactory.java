/*
 * Provider of StartupViewModel that calls AppModule.provideTaskQueue, which takes no dependencies.
 */
package com.telrerix.di;

import com.telrerix.comments.StartupViewModel;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class TaskQueueFactory implements Provider {
  private final AppModule component;

  public TaskQueueFactory(AppModule component) {
    this.component = component;
  }

  public static TaskQueueFactory create(AppModule component) {
    return new TaskQueueFactory(component);
  }

  public static StartupViewModel provideTaskQueue(AppModule component) {
    return Preconditions.checkNotNull(component.provideTaskQueue(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StartupViewModel get() {
    // Returns a fresh StartupViewModel on each call; no fields are set here, and AppComponent
    // offers inject(StartupViewModel) for that.
    return provideTaskQueue(component);
  }
}
