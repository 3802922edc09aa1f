/*
 * Supplies a DataManager from AppModule.provideDataManager, with no dependencies. Each get() calls
 * the module again and turns a null result into a NullPointerException, so one shared DataManager
 * relies on a DoubleCheck wrapper.
 */
package com.telrerix.di;

import com.telrerix.comments.DataManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Provider<DataManager> {
    private final AppModule component;
    
    public PreferencesFactory(AppModule component) {
        this.component = component;
    }
    
    public static PreferencesFactory create(AppModule module) {
        return new PreferencesFactory(module);
    }
    
    public static DataManager providePreferences(AppModule module) {
        return Preconditions.checkNotNull(module.provideDataManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public DataManager get() {
        return providePreferences(this.component);
    }
}
