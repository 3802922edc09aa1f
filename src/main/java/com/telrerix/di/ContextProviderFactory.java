/*
 * Supplies the Context from AppModule.provideContext, calling the module on every get() and
 * failing with NullPointerException on null. AppComponentImpl uses it unwrapped and also calls the
 * static method directly, so no Context is cached.
 */
package com.telrerix.di;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextProviderFactory implements Provider<Context> {
    private final AppModule component;
    
    public ContextProviderFactory(AppModule component) {
        this.component = component;
    }
    
    public static ContextProviderFactory create(AppModule module) {
        return new ContextProviderFactory(module);
    }
    
    public static Context provideContext(AppModule module) {
        return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public Context get() {
        return provideContext(this.component);
    }
}
