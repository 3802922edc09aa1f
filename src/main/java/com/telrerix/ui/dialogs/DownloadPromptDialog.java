/*
 * Shows a two-button prompt over any screen whose context is a BaseActivity. Choosing to download
 * adds the route selector screen on that activity's navigator; the other button only closes the
 * dialog.
 */
package com.telrerix.ui.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.ui.base.BaseActivity;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;

/**
 * Told when a hiker's check-in is on a route that is not on this device: offers to open the route
 * selector, where routes are downloaded.
 */
public class DownloadPromptDialog {

    /**
     * The context must be the BaseActivity, whose navigator opens the selector.
     */
    public static void showDownloadPrompt(final Context context) {
        // The cast to BaseActivity runs only when the positive button is tapped. A context of
        // another kind still shows the dialog and fails with ClassCastException only on that tap.
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(R.string.checkin_route_not_downloaded)
                .setPositiveButton(R.string.download, (dialogInterface, i) ->
                        ((BaseActivity) context).getNavigator().addFragment(new FragmentSelectorRoot()))
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
