/*
 * Supplies a CommentSyncer from AppModule.provideCommentSyncer, given a BackendAdapter,
 * AccountManager and AppDatabase read from their providers when get() runs. Providers are held
 * instead of values, so building this factory creates nothing, and the first get() may create
 * those services. The factory caches no result, and a null from the module becomes a
 * NullPointerException.
 */
package com.telrerix.di;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.CommentSyncer;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.database.AppDatabase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileRepositoryFactory implements Provider<CommentSyncer> {
    private final AppModule component;
    
    private final Provider<BackendAdapter> backendProvider;
    
    private final Provider<AccountManager> accountManagerProvider;
    
    private final Provider<AppDatabase> databaseProvider;
    
    public ProfileRepositoryFactory(AppModule component, Provider<BackendAdapter> backendProvider, Provider<AccountManager> accountManagerProvider, Provider<AppDatabase> databaseProvider) {
        this.component = component;
        this.backendProvider = backendProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.databaseProvider = databaseProvider;
    }
    
    public static ProfileRepositoryFactory create(AppModule module, Provider<BackendAdapter> backendProvider, Provider<AccountManager> accountManagerProvider, Provider<AppDatabase> databaseProvider) {
        return new ProfileRepositoryFactory(module, backendProvider, accountManagerProvider, databaseProvider);
    }
    
    public static CommentSyncer provideTripRepository(AppModule module, BackendAdapter backend, AccountManager accountManager, AppDatabase database) {
        return Preconditions.checkNotNull(module.provideCommentSyncer(backend, accountManager, database), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public CommentSyncer get() {
        // The backend is read before the AccountManager. Under AppComponentImpl the
        // AccountManager's own creation reuses that cached backend and creates the database, so
        // the final database get() returns the same cached object.
        return provideTripRepository(this.component, this.backendProvider.get(), this.accountManagerProvider.get(), this.databaseProvider.get());
    }
}
