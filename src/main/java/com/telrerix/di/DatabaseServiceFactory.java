/*
 * Supplies a CommentRepository built by AppModule.provideCommentRepository from seven
 * dependencies. Each dependency is pulled from its provider when get() runs, in parameter order.
 * Because providers are stored rather than values, the first get() may create those services. In
 * AppComponentImpl every dependency except Context comes from a cached provider, so the repository
 * shares those instances. The factory caches nothing itself, and a null from the module is turned
 * into a NullPointerException.
 */
package com.telrerix.di;

import android.content.Context;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class DatabaseServiceFactory implements Provider<CommentRepository> {
    private final AppModule component;
    
    private final Provider<Context> contextProvider;
    
    /**
     * Holds the AccountManager provider, passed to the module as the second dependency after
     * Context.
     */
    private final Provider<AccountManager> dataManagerProvider;
    
    private final Provider<AppDatabase> databaseProvider;
    
    private final Provider<AppPreferences> storageProvider;
    
    /**
     * Holds the CustomerDataManager provider, passed to the module after the preferences.
     */
    private final Provider<CustomerDataManager> recordRepositoryProvider;
    
    private final Provider<AppExecutors> toolsProvider;
    
    private final Provider<EventBus> eventBusProvider;
    
    public DatabaseServiceFactory(AppModule component, Provider<Context> contextProvider, Provider<AccountManager> dataManagerProvider, Provider<AppDatabase> databaseProvider, Provider<AppPreferences> storageProvider, Provider<CustomerDataManager> recordRepositoryProvider, Provider<AppExecutors> toolsProvider, Provider<EventBus> eventBusProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.databaseProvider = databaseProvider;
        this.storageProvider = storageProvider;
        this.recordRepositoryProvider = recordRepositoryProvider;
        this.toolsProvider = toolsProvider;
        this.eventBusProvider = eventBusProvider;
    }
    
    public static DatabaseServiceFactory create(AppModule module, Provider<Context> contextProvider, Provider<AccountManager> dataManagerProvider, Provider<AppDatabase> databaseProvider, Provider<AppPreferences> storageProvider, Provider<CustomerDataManager> recordRepositoryProvider, Provider<AppExecutors> toolsProvider, Provider<EventBus> eventBusProvider) {
        return new DatabaseServiceFactory(module, contextProvider, dataManagerProvider, databaseProvider, storageProvider, recordRepositoryProvider, toolsProvider, eventBusProvider);
    }
    
    /**
     * This static entry point lets callers that already hold all seven values build a repository
     * without any providers.
     */
    public static CommentRepository provideMapRepository(AppModule module, Context context, AccountManager accountManager, AppDatabase database, AppPreferences preferences, CustomerDataManager customerDataManager, AppExecutors executors, EventBus eventBus) {
        return Preconditions.checkNotNull(module.provideCommentRepository(context, accountManager, database, preferences, customerDataManager, executors, eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public CommentRepository get() {
        // The get() calls run left to right, matching the parameter list. On a cold start in
        // AppComponentImpl, AccountManager is created first, together with the database and
        // preferences it needs. The later database and preferences get() calls then return those
        // cached objects.
        return provideMapRepository(this.component, this.contextProvider.get(), this.dataManagerProvider.get(), this.databaseProvider.get(), this.storageProvider.get(), this.recordRepositoryProvider.get(), this.toolsProvider.get(), this.eventBusProvider.get());
    }
}
