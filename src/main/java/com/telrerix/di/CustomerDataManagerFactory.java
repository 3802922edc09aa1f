/*
 * Supplies CustomerDataManager instances to dependency injection by calling AppModule's
 * provideCustomerDataManager. The factory keeps only the module, so every get() call goes back to
 * the module, and whether callers share one instance depends on what that module method returns.
 */
package com.telrerix.di;

import com.telrerix.comments2.CustomerDataManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider of CustomerDataManager with no constructor dependencies; its members are injected
 * separately by the component.
 */
public final class CustomerDataManagerFactory implements Provider<CustomerDataManager> {
    private final AppModule component;
    
    public CustomerDataManagerFactory(AppModule component) {
        this.component = component;
    }
    
    /**
     * Equivalent to the constructor; each call creates a new factory that shares nothing with
     * earlier ones.
     */
    public static CustomerDataManagerFactory create(AppModule module) {
        return new CustomerDataManagerFactory(module);
    }
    
    /**
     * A null CustomerDataManager from the module is rejected with NullPointerException.
     */
    public static CustomerDataManager provideRepository(AppModule module) {
        return Preconditions.checkNotNull(module.provideCustomerDataManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public CustomerDataManager get() {
        return provideRepository(this.component);
    }
}
