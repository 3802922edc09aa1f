/*
 * Resolves attributes of the context's theme into pixel sizes or resource ids, and returns 0
 * whenever the attribute does not resolve.
 */
package com.telrerix.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class ThemeAttributes {

  public static int getThemeDimensionPixelSize(Context context, int attr) {
    int pixelSize = 0;
    TypedValue tv = new TypedValue();
    Resources.Theme theme = context.getTheme();
    Resources resources = context.getResources();
    // References are followed, so the result is the final dimension resource, and Resources
    // converts its id to whole pixels.
    if (theme.resolveAttribute(attr, tv, true)) {
      pixelSize = resources.getDimensionPixelSize(tv.resourceId);
    }
    return pixelSize;
  }

  public static int getThemeDimension(Context context, int attr) {
    int pixelSize = 0;
    TypedValue tv = new TypedValue();
    Resources.Theme theme = context.getTheme();
    // References are not followed here, so the attribute must hold an inline dimension; its packed
    // data is converted to pixels with the display metrics.
    boolean isResolved = theme.resolveAttribute(attr, tv, false);
    if (isResolved) {
      pixelSize = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
    }
    return pixelSize;
  }

  public static int getThemeResourceId(Context context, int attr) {
    int result = 0;
    TypedValue tv = new TypedValue();
    Resources.Theme theme = context.getTheme();
    if (theme.resolveAttribute(attr, tv, true)) {
      result = tv.resourceId;
    }
    return result;
  }
}
