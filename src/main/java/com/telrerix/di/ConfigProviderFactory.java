/*
 * Supplies an ArchiveOpener from AppModule.provideArchiveOpener, with no dependencies. Each get()
 * calls the module again and turns a null result into a NullPointerException, so sharing one
 * instance relies on a DoubleCheck wrapper.
 */
package com.telrerix.di;

import com.telrerix.zip.ArchiveOpener;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigProviderFactory implements Provider<ArchiveOpener> {
    private final AppModule component;
    
    public ConfigProviderFactory(AppModule component) {
        this.component = component;
    }
    
    public static ConfigProviderFactory create(AppModule module) {
        return new ConfigProviderFactory(module);
    }
    
    public static ArchiveOpener provideConfig(AppModule module) {
        return Preconditions.checkNotNull(module.provideArchiveOpener(), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public ArchiveOpener get() {
        return provideConfig(this.component);
    }
}
