/*
 * Builds a WaypointSync from a WaypointStore, AccountManager and AppDatabase through
 * AppModule.provideWaypointSync. There is no Provider form, so each call asks the module again and
 * rejects a null result with NullPointerException.
 */
package com.telrerix.di;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.WaypointSync;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.internals.database.AppDatabase;

import dagger.internal.Preconditions;

public final class UserSessionFactory {
    public static WaypointSync provideUserSession(AppModule module, WaypointStore waypointStore, AccountManager accountManager, AppDatabase database) {
        return Preconditions.checkNotNull(module.provideWaypointSync(waypointStore, accountManager, database), "Cannot return null from a non-@Nullable @Provides method");
    }
}
