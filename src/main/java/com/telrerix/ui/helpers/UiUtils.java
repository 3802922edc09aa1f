package com.telrerix.ui.helpers;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.Trail;

/** Possibly useful UI-level utility methods. */
public class UiUtils {

  /** Converts unit in "Density Independent Pixels" to "Pixels" */
  public static float dpToPx(float dp) {
    Resources r = Resources.getSystem();
    // The display's logical density gives the dp-to-px scale factor, e.g. 2.625 at 420 dpi.
    float px = dp * r.getDisplayMetrics().density;
    // Never returns less than 1px.
    return px < 1 ? 1 : px;
  }

  /** If user selected color blind preference, override trail color. */
  public static int getTrailColor(Context context, Trail trail){
    PreferenceStore prefs = AppComponentHolder.getComponent().getPreferences();
    boolean fColorBlind = prefs.getBoolean("PREF_COLORBLIND", false);
    // The color-blind colors replace the trail's own color for every primary trail and every side
    // trail alike.
    if(fColorBlind){
      if(trail.isPrimary()){
        return ContextCompat.getColor(context, R.color.color_blind_maintrail);
      }
      else {
        return ContextCompat.getColor(context, R.color.color_blind_sidetrail);
      }
    }
    return trail.getColor();
  }
}
