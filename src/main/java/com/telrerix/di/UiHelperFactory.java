/*
 * Supplies a MarkerIconCache from AppModule.provideMarkerIconCache, with no dependencies. Each
 * get() asks the module again and turns a null result into a NullPointerException, so a single
 * shared cache relies on a DoubleCheck wrapper.
 */
package com.telrerix.di;

import com.telrerix.ui.helpers.MarkerIconCache;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UiHelperFactory implements Provider<MarkerIconCache> {
    private final AppModule component;
    
    public UiHelperFactory(AppModule component) {
        this.component = component;
    }
    
    public static UiHelperFactory create(AppModule module) {
        return new UiHelperFactory(module);
    }
    
    public static MarkerIconCache provideNavigationHelper(AppModule module) {
        return Preconditions.checkNotNull(module.provideMarkerIconCache(), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public MarkerIconCache get() {
        return provideNavigationHelper(this.component);
    }
}
