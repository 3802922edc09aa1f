/*
 * Holds app-wide setting flags with their defaults, along with a lazily created shared instance;
 * of these fields, only the dirty flag can be changed from outside the class. getInstance is
 * synchronized, so concurrent first calls create a single shared instance, although the public
 * constructor still allows separate ones.
 */
package com.telrerix.settings;

import com.telrerix.waypoints.WaypointQuadTree;

public class AppSettings {
  private boolean showBanner = true;

  private boolean mapsEnabled = true;
  private boolean trackingEnabled = false;
  private boolean debugEnabled = false;
  private int defaultZoom = 15;
  private boolean offlineOnly = false;
  private boolean nightMode = false;

  private WaypointQuadTree currentTree = null;
  private WaypointQuadTree previousTree = null;

  private boolean hideAds = false;
  private boolean syncEnabled = false;
  private boolean autoSync = true;
  private boolean dirty = false;
  private boolean locked = false;
  private boolean premium = false;

  private static AppSettings instance;

  public AppSettings() {
  }

  /**
   * Creates the instance on first call and returns the same one afterwards.
   */
  public static synchronized AppSettings getInstance() {
    if (instance == null) {
      instance = new AppSettings();
    }
    return instance;
  }

  public void setDirty(boolean state) {
    dirty = state;
  }
}
