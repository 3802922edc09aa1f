/*
 * Builds a SettingsHolder for injection by passing a NavigationManager to
 * AppModule.provideSettings. get() first asks navigationManagerProvider for a manager, then hands
 * it to the static provideSettings, which rejects a null holder with NullPointerException. The
 * factory keeps no SettingsHolder between calls.
 */
package com.telrerix.di;

import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.SettingsHolder;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider of SettingsHolder built from the navigation manager, which is resolved on each get().
 */
public final class SettingsFactory implements Provider<SettingsHolder> {
    private final AppModule component;
    
    private final Provider<NavigationManager> navigationManagerProvider;
    
    public SettingsFactory(AppModule component, Provider<NavigationManager> navigationManagerProvider) {
        this.component = component;
        this.navigationManagerProvider = navigationManagerProvider;
    }
    
    public static SettingsFactory create(AppModule module, Provider<NavigationManager> navigationManagerProvider) {
        return new SettingsFactory(module, navigationManagerProvider);
    }
    
    public static SettingsHolder provideSettings(AppModule module, NavigationManager navigationManager) {
        return Preconditions.checkNotNull(module.provideSettings(navigationManager), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public SettingsHolder get() {
        // The navigation manager is fetched before the module call, so a failure in that provider
        // ends get() before provideSettings runs.
        return provideSettings(this.component, this.navigationManagerProvider.get());
    }
}
