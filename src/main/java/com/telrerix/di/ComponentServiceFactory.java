/*
 * Supplies a BackendAdapter by asking the AppModule, passing the AppPreferences and AppExecutors
 * read from their providers at the moment get() runs. Holding providers rather than values means
 * nothing is resolved until then. The factory caches nothing itself; one shared instance depends
 * on the caller wrapping it in DoubleCheck, as AppComponentImpl does.
 */
package com.telrerix.di;

import com.telrerix.prefs.AppPreferences;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.tools.AppExecutors;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ComponentServiceFactory implements Provider<BackendAdapter> {
    private final AppModule component;
    
    private final Provider<AppPreferences> storageProvider;
    
    private final Provider<AppExecutors> toolsProvider;
    
    public ComponentServiceFactory(AppModule component, Provider<AppPreferences> storageProvider, Provider<AppExecutors> toolsProvider) {
        this.component = component;
        this.storageProvider = storageProvider;
        this.toolsProvider = toolsProvider;
    }
    
    public static ComponentServiceFactory create(AppModule module, Provider<AppPreferences> storageProvider, Provider<AppExecutors> toolsProvider) {
        return new ComponentServiceFactory(module, storageProvider, toolsProvider);
    }
    
    /**
     * This static path serves callers that already hold the values. A null from the module becomes
     * a NullPointerException carrying the given message.
     */
    public static BackendAdapter provideBackendClient(AppModule module, AppPreferences preferences, AppExecutors executors) {
        return Preconditions.checkNotNull(module.provideBackendAdapter(preferences, executors), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public BackendAdapter get() {
        return provideBackendClient(this.component, this.storageProvider.get(), this.toolsProvider.get());
    }
}
