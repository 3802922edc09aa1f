/*
 * Builds the in-memory route and region model from the database on the thread that calls execute.
 * It loads all routes and lets each route resolve its bundled trails against the full list, then
 * loads all regions and attaches the routes to them. Regions and routes are handed to DataManager
 * only when every step succeeds; any exception reports StatusUnknownError with code 1010 and the
 * exception message instead.
 */
package com.telrerix.comments;

import android.content.Context;

import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RegionList;
import com.telrerix.internals.model.RouteList;
import com.telrerix.logging.Log2;

public class SetRoutesTask extends OperationTask {
  private static final String TAG = SetRoutesTask.class.getSimpleName();

  private DataStatus status;
  private DataManager dataManager;

  private AppDatabase database;

  SetRoutesTask(DataStatus newStatus, Context applicationContext, DataManager manager,
                         AppDatabase db, NotificationService notifier) {
    super(applicationContext, notifier);

    status = newStatus;
    dataManager = manager;
    database = db;
  }

  @Override
  public void execute() {
    Log2.debug(TAG, "Start");

    postStatus(status);

    try {
      RouteList routes = new RouteList(database.alertDao().getAll());

      // Resolution runs only after the whole list is loaded, because each route looks up others in
      // that same list.
      for (MainRoute route : routes) {
        route.resolveBundledTrails(routes);
      }

      RegionList regions = new RegionList(database.metaDao().getAll());
      // Regions get their trails after route resolution, so they receive routes whose bundled
      // trails are already resolved.
      for (Region region : regions) {
        region.addTrails(routes);
      }

      // Both setters are skipped if any load above throws, which leaves DataManager untouched by
      // this task.
      dataManager.setRouteContentUpdater(regions);
      dataManager.setRoutes(routes);

      postResult(OperationStatus.createCompleted());
    } catch (Exception e) {
      Log2.error(e);
      postStatusWithMessage(DataStatus.StatusUnknownError, 1010, e.getMessage());
    }

    Log2.debug(TAG, "End");
  }
}
