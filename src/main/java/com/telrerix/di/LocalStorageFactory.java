/*
 * Supplies a WaypointStore from AppModule.provideWaypointStore, with no dependencies. Each get()
 * calls the module again and turns null into a NullPointerException, so a single shared store
 * relies on a DoubleCheck wrapper.
 */
package com.telrerix.di;

import com.telrerix.waypoints.WaypointStore;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocalStorageFactory implements Provider<WaypointStore> {
    private final AppModule component;
    
    public LocalStorageFactory(AppModule component) {
        this.component = component;
    }
    
    public static LocalStorageFactory create(AppModule module) {
        return new LocalStorageFactory(module);
    }
    
    public static WaypointStore provideLocalStorage(AppModule module) {
        return Preconditions.checkNotNull(module.provideWaypointStore(), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public WaypointStore get() {
        return provideLocalStorage(this.component);
    }
}
