/*
 * Builds a Route from a NavigationManager and executors through AppModule.provideRoute. There is
 * no Provider form, so each call asks the module again and rejects a null result with
 * NullPointerException.
 */
package com.telrerix.di;

import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.Route;
import com.telrerix.internals.tools.AppExecutors;

import dagger.internal.Preconditions;

public final class FileStoreFactory {
    public static Route provideFileStore(AppModule module, NavigationManager navigationManager, AppExecutors executors) {
        return Preconditions.checkNotNull(module.provideRoute(navigationManager, executors), "Cannot return null from a non-@Nullable @Provides method");
    }
}
