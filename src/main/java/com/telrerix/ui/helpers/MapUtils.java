/*
 * Turns map data into display pieces: a distance string followed by its plural unit, a drawable
 * resource for a marker category, and a title found through a string resource named after the
 * category. Resource lookups go by name at run time, so each one falls back when no resource has
 * that name.
 */
package com.telrerix.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.telrerix.R;
import com.telrerix.util.FormatUtils;

/** Utility methods useful for map display. */
public class MapUtils {

  /** Formats a distance followed by its unit label. */
  public static String formatDistance(double kilometers){

    String distanceLabel = FormatUtils.formatNumber(FormatUtils.formatDistance(kilometers, false, 1));
    String unit = FormatUtils.getDistanceUnitPlural();
    return distanceLabel + " " + unit;
  }

  public static Drawable getMarkerDrawable(Context context, String category) {
    int resFileId = getMarkerResId(context, category);
    return context.getResources().getDrawable(resFileId);
  }

  /**
   * Maps a category to a drawable id. Null gives mkr_poi and "my_location" gives the location
   * icon. Any other category is looked up as a drawable named "mkr_" plus the category, so "cafe"
   * becomes mkr_cafe. A lookup result of 0 means no such resource, and the method then falls back
   * to mkr_poi.
   */
  public static int getMarkerResId(Context context, String category) {
    int resFileId = R.drawable.mkr_town;
    if (category == null) {
      return R.drawable.mkr_poi;
    } else if ("my_location".equals(category)) {
      resFileId = R.drawable.ic_my_location;
    } else {
      // Try loading custom marker
      Resources resources = context.getResources();
      try {
        resFileId =
            resources.getIdentifier("mkr_" + category, "drawable", context.getPackageName());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      if (resFileId == 0) {

        // Load default POI marker
        resFileId = R.drawable.mkr_poi;
      }
    }
    return resFileId;
  }

  /** To localize most common label, it could be stored in strings as {label_name}_title */
  public static String getLocalizedTitle(Context context, String category) {
    // For category "peak" the key is "peak_title"; when no string has that name, getIdentifier
    // returns 0 and the method returns the raw category unchanged.
    String key = category + "_title";
    Resources resources = context.getResources();
    int resId = resources.getIdentifier(key, "string", context.getPackageName());
    String result;
    if (resId != 0) {
      result = context.getString(resId);
    } else {
      result = category;
    }
    return result;
  }
}
