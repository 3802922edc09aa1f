/*
 * Removes favorites by rebuilding the route list so it keeps only accessible routes. The work runs
 * on the network executor: the filtered list goes to DataManager together with resultLiveData,
 * user data is reinitialized without forcing, and the background tracker is stopped if one is
 * bound. The task itself posts only the starting status, so any later result comes from what
 * loadRoutes posts to resultLiveData.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteList;
import com.telrerix.internals.services.ServiceBackgroundBinder;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.logging.Log2;

public class ClearFavoritesTask extends OperationTask {
  private static final String TAG = ClearFavoritesTask.class.getSimpleName();

  private DataStatus status;
  private AppExecutors executors;
  private DataManager dataManager;
  private AccountManager accountManager;

  ClearFavoritesTask(DataStatus newStatus, Context applicationContext, DataManager manager,
                              AccountManager account, AppExecutors appExecutors, NotificationService notifier) {
    super(applicationContext, notifier);

    status = newStatus;
    dataManager = manager;
    accountManager = account;
    executors = appExecutors;
  }

  private void clearFavorites() {
    // Keep only the accessible routes
    RouteList allRoutes = dataManager.getRoutes();
    // A new list is built, so the list returned by getRoutes is only read here and never changed.
    RouteList routes = new RouteList();
    for (MainRoute route : allRoutes) {
      if (route.isAccessible())
        routes.add(route);
    }

    // resultLiveData is passed on because this task posts no completed result of its own.
    dataManager.loadRoutes(routes, resultLiveData);
    accountManager.initializeUserData(false);

    // The tracker is read into a local once, so the null check and the stop call use the same
    // reference even if the field changes in between.
    ServiceBackgroundBinder binder = tracker;
    if (binder != null) {
      binder.stop();
    }
  }

  @Override
  public void execute() {
    Log2.debug(TAG, "Start");

    postStatus(status);

    executors.networkIO().execute(
        ClearFavoritesTask.this::clearFavorites
    );

    Log2.debug(TAG, "End");
  }
}
