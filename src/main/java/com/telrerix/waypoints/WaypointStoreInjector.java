/*
 * Static setters that each put one dependency into the matching protected field of a
 * WaypointStore; they can reach those fields because both classes share a package.
 */
package com.telrerix.waypoints;

import android.content.Context;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;

import org.greenrobot.eventbus.EventBus;

public final class WaypointStoreInjector {
  /**
   * These methods only assign, so a null argument is stored as it is.
   */
  public static void injectSettings(WaypointStore instance, AccountManager arg) {
    instance.settings = arg;
  }

  public static void injectDatabase(WaypointStore instance, AppDatabase arg) {
    instance.database = arg;
  }

  public static void injectExecutor(WaypointStore instance, AppExecutors arg) {
    instance.executor = arg;
  }

  public static void injectPhotoStorage(WaypointStore instance, AppPreferences arg) {
    instance.photoStorage = arg;
  }

  public static void injectRouteController(WaypointStore instance, CommentRepository arg) {
    instance.routeController = arg;
  }

  /**
   * WaypointStore's constructor reads database and context right after its inject call, so both
   * must be set by then.
   */
  public static void injectContext(WaypointStore instance, Context arg) {
    instance.context = arg;
  }

  public static void injectMapController(WaypointStore instance, CustomerDataManager arg) {
    instance.mapController = arg;
  }

  public static void injectEventBus(WaypointStore instance, EventBus arg) {
    instance.eventBus = arg;
  }

  /**
   * The store attaches photo folders and deletes custom waypoint photos through this field.
   */
  public static void injectPhotoUploader(WaypointStore instance, PhotoStorage arg) {
    instance.photoUploader = arg;
  }
}
