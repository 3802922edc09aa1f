/*
 * Supplies a DownloadManager from AppModule.provideDownloadManager and six dependencies, each read
 * from its provider when get() runs. The factory holds providers, not values, and caches nothing;
 * repeated get() calls ask the module again unless the factory is wrapped in DoubleCheck. A null
 * from the module becomes a NullPointerException.
 */
package com.telrerix.di;

import com.telrerix.photos.DownloadManager;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.zip.ArchiveOpener;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class EventServiceFactory implements Provider<DownloadManager> {
    private final AppModule component;
    
    private final Provider<AppDatabase> databaseProvider;
    
    /**
     * Holds the PhotoStorage provider, passed as the second module argument after the database.
     */
    private final Provider<PhotoStorage> localDataSourceProvider;
    
    /**
     * Holds the ArchiveOpener provider, passed as the third module argument.
     */
    private final Provider<ArchiveOpener> databaseAccessProvider;
    
    /**
     * Holds the StorageManager provider, passed as the fourth module argument.
     */
    private final Provider<StorageManager> apiServiceProvider;
    
    private final Provider<AppExecutors> toolsProvider;
    
    private final Provider<EventBus> eventBusProvider;
    
    public EventServiceFactory(AppModule component, Provider<AppDatabase> databaseProvider, Provider<PhotoStorage> localDataSourceProvider, Provider<ArchiveOpener> databaseAccessProvider, Provider<StorageManager> apiServiceProvider, Provider<AppExecutors> toolsProvider, Provider<EventBus> eventBusProvider) {
        this.component = component;
        this.databaseProvider = databaseProvider;
        this.localDataSourceProvider = localDataSourceProvider;
        this.databaseAccessProvider = databaseAccessProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.toolsProvider = toolsProvider;
        this.eventBusProvider = eventBusProvider;
    }
    
    public static EventServiceFactory create(AppModule module, Provider<AppDatabase> databaseProvider, Provider<PhotoStorage> localDataSourceProvider, Provider<ArchiveOpener> databaseAccessProvider, Provider<StorageManager> apiServiceProvider, Provider<AppExecutors> toolsProvider, Provider<EventBus> eventBusProvider) {
        return new EventServiceFactory(module, databaseProvider, localDataSourceProvider, databaseAccessProvider, apiServiceProvider, toolsProvider, eventBusProvider);
    }
    
    public static DownloadManager provideListRepository(AppModule module, AppDatabase database, PhotoStorage photoStorage, ArchiveOpener archiveOpener, StorageManager storageManager, AppExecutors executors, EventBus eventBus) {
        return Preconditions.checkNotNull(module.provideDownloadManager(database, photoStorage, archiveOpener, storageManager, executors, eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    @Override
    public DownloadManager get() {
        // Providers are read in parameter order. Under AppComponentImpl, the PhotoStorage get()
        // can itself create ArchiveOpener, StorageManager and EventBus, so the later get() calls
        // for those return the cached objects.
        return provideListRepository(this.component, this.databaseProvider.get(), this.localDataSourceProvider.get(), this.databaseAccessProvider.get(), this.apiServiceProvider.get(), this.toolsProvider.get(), this.eventBusProvider.get());
    }
}
