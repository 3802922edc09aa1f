/*
 * Shows a one-time notice when the userSessionAborted preference is true, clearing the flag before
 * the dialog so the notice is not shown again until the flag is set once more.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;

import com.telrerix.R;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.dialogs.DialogUtils;

public class SessionAbortNotifier {
    public static void showAbortedSessionNotice(Context context) {
        PreferenceStore store = AppComponentHolder.getComponent().getPreferences();
        // A missing key reads as false, so nothing is shown unless the flag was stored as true.
        boolean show = store.getBoolean("userSessionAborted", false);
        if (show) {
            store.putBoolean("userSessionAborted", false);
            store.apply();
            DialogUtils.showMessage(context, R.string.user_session_aborted);
        }
    }
}
