/*
 * Static setters that each write one of CustomerDataManager's seven @Inject fields straight onto a
 * given instance, reaching the protected fields through package access; each call overwrites the
 * field with no null check.
 */
package com.telrerix.comments2;

import android.content.Context;

import com.telrerix.comments.AccountManager;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.social.SocialManager;

import org.greenrobot.eventbus.EventBus;

public final class CustomerDataManagerMembersInjector {
  public static void injectUser(CustomerDataManager instance, AccountManager user) {
    instance.user = user;
  }

  /**
   * CustomerDataManager's constructor reads this field right after its inject call to fetch its
   * four DAOs, so it must be set by then.
   */
  public static void injectDatabase(CustomerDataManager instance, AppDatabase database) {
    instance.database = database;
  }

  public static void injectContext(CustomerDataManager instance, Context context) {
    instance.context = context;
  }

  public static void injectEventBus(CustomerDataManager instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectExecutors(CustomerDataManager instance, AppExecutors executors) {
    instance.executors = executors;
  }

  public static void injectTrailManager(CustomerDataManager instance, PhotoStorage trailManager) {
    instance.trailManager = trailManager;
  }

  public static void injectRouteManager(CustomerDataManager instance,
      SocialManager routeManager) {
    instance.routeManager = routeManager;
  }
}
