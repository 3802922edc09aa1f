/*
 * Android helpers that hide the soft keyboard for a window token and report whether airplane mode
 * is on.
 */
package com.telrerix.util;

import android.content.Context;
import android.os.IBinder;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtils {

  public static void hideKeyboard(Context context, IBinder windowToken) {
    InputMethodManager inputManager = (InputMethodManager) context
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager != null) {
      inputManager.hideSoftInputFromWindow(windowToken, 0);
    }
  }

  public static boolean isAirplaneModeOn(Context context) {
    // Any non-zero value counts as on, and an unset value defaults to 0, meaning off.
    return Settings.System.getInt(context.getContentResolver(),
                                  Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
  }
}
