/*
 * Keeps the activity and the main fragment controller it is given. Each open() call builds and
 * shows a new informational dialog whose single OK button only dismisses it.
 */
package com.telrerix.ui.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.ui.fragments.MainFragmentController;

/**
 * Tells the user about moving to the newer app. The title is the drawer item's text, which
 * depends on whether the rebranding time has passed.
 */
public class LegacyMigrationDialog {
    private final Activity activity;
    private final MainFragmentController controller;

    public LegacyMigrationDialog(Activity activity, MainFragmentController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void open() {
        // The title is chosen anew on every open() call, so a change in controller.isRebranded()
        // between calls shows up. The message and the button never vary.
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(controller.isRebranded() ? R.string.migrate_to_far_out : R.string.migrate_to_guthook)
                .setMessage(R.string.legacy_migration_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
