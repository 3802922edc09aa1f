/*
 * Supplies an OldAppImporter from AppModule.provideOldAppImporter, given AppExecutors and a
 * PurchaseManager read from their providers at get() time. Nothing is cached here, and a null from
 * the module is rejected with NullPointerException. Reuse of one importer depends on the caller
 * wrapping this factory in DoubleCheck.
 */
package com.telrerix.di;

import com.telrerix.oldapps.OldAppImporter;
import com.telrerix.purchase.PurchaseManager;
import com.telrerix.internals.tools.AppExecutors;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceProviderFactory implements Provider<OldAppImporter> {
    private final AppModule component;
    
    private final Provider<AppExecutors> toolsProvider;
    
    /**
     * Holds the PurchaseManager provider, passed to the module after the executors.
     */
    private final Provider<PurchaseManager> settingsProvider;
    
    public ServiceProviderFactory(AppModule component, Provider<AppExecutors> toolsProvider, Provider<PurchaseManager> settingsProvider) {
        this.component = component;
        this.toolsProvider = toolsProvider;
        this.settingsProvider = settingsProvider;
    }
    
    public static ServiceProviderFactory create(AppModule module, Provider<AppExecutors> toolsProvider, Provider<PurchaseManager> settingsProvider) {
        return new ServiceProviderFactory(module, toolsProvider, settingsProvider);
    }
    
    public static OldAppImporter provideAlertService(AppModule module, AppExecutors executors, PurchaseManager purchaseManager) {
        return Preconditions.checkNotNull(module.provideOldAppImporter(executors, purchaseManager), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public OldAppImporter get() {
        return provideAlertService(this.component, this.toolsProvider.get(), this.settingsProvider.get());
    }
}
