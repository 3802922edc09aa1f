/*
 * Checks whether Google Play Services is available and, when the problem is one the user can
 * resolve, shows the platform's resolution dialog. Dismissing that dialog runs the check again and
 * reports the result through the callback. The return value covers only the first check, and the
 * callback fires only after a dialog closes.
 */
package com.telrerix.ui.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.telrerix.logging.Log2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/** Methods for checking Play Services status. */
public class PlayServicesUtils {

  public interface PlayServicesCallback {
    void onResult(boolean isAvailable);
  }

  public static boolean checkPlayServices(
      final Activity activity, final PlayServicesCallback callback) {
    try {
      GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
      int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
      if (resultCode != ConnectionResult.SUCCESS) {
        if (googleApiAvailability.isUserResolvableError(resultCode)) {
          // Request code for the resolution dialog
          Dialog dialog =
              googleApiAvailability.getErrorDialog(
                  activity, resultCode, 105);
          // Each dismissal runs a new check, which may show the dialog again if the problem
          // remains, so the callback can fire once per dismissal.
          dialog.setOnDismissListener(
              new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  recheckPlayServices(activity, callback);
                }
              });
          dialog.show();
        }
        // Every non-success code returns false, whether or not a dialog was shown; an error that
        // cannot be resolved gives no dialog and no callback.
        return false;
      }
      return true;
    } catch (Exception ex) {
      Log2.error(ex);
    }
    return false;
  }

  private static void recheckPlayServices(
      Activity activity, PlayServicesCallback callback) {
    boolean isAvailable = checkPlayServices(activity, callback);
    callback.onResult(isAvailable);
  }
}
