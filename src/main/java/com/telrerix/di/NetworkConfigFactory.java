/*
 * Supplies a CrashReporter from AppModule.provideCrashReporter, with no dependencies. Each get()
 * asks the module again and rejects a null result with NullPointerException, so sharing one
 * reporter depends on the caller caching it.
 */
package com.telrerix.di;

import com.telrerix.logging.CrashReporter;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkConfigFactory implements Provider<CrashReporter> {
    private final AppModule component;
    
    public NetworkConfigFactory(AppModule component) {
        this.component = component;
    }
    
    public static NetworkConfigFactory create(AppModule module) {
        return new NetworkConfigFactory(module);
    }
    
    public static CrashReporter provideNetworkConfig(AppModule module) {
        return Preconditions.checkNotNull(module.provideCrashReporter(), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public CrashReporter get() {
        return provideNetworkConfig(this.component);
    }
}
