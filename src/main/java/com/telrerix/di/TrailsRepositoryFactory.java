/*
 * Supplies an ImageLoader from AppModule.provideSyncService. get delegates to the static
 * provideSyncState, and create only wraps the constructor around the given module.
 */
package com.telrerix.di;

import com.telrerix.image.ImageLoader;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrailsRepositoryFactory implements Provider<ImageLoader> {
  private final AppModule component;

  public TrailsRepositoryFactory(AppModule component) {
    this.component = component;
  }

  public static TrailsRepositoryFactory create(AppModule component) {
    return new TrailsRepositoryFactory(component);
  }

  public static ImageLoader provideSyncState(AppModule component) {
    // A null ImageLoader from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(component.provideSyncService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImageLoader get() {
    return provideSyncState(component);
  }
}
