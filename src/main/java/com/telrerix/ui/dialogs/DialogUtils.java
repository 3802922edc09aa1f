/*
 * Builds AlertDialogs in the app's dialog theme and reports back through two small callback
 * interfaces. The message helpers funnel into showMessageWithDismiss after resolving string
 * resources to text, and the shorter confirm overload supplies the app's cancel text to the full
 * one. Results reach callers only through the dismiss listener, which fires however the dialog is
 * closed.
 */
package com.telrerix.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;

/**
 * Static helpers for the plain message and confirmation dialogs. A null or 0 title shows a dialog
 * without title; listeners may be null.
 */
public class DialogUtils {

    public interface DismissListener {
        void onDismissed();
    }

    public interface ConfirmListener {
        void onResult(boolean confirmed);
    }

    public static void showMessage(Context context, @StringRes int message) {
        showTitledMessage(context, 0, message);
    }

    public static void showTitledMessage(Context context, @StringRes int title, @StringRes int message) {
        // Resource id 0 marks a dialog without a title; any other id is resolved to its string.
        String titleText = title != 0 ? context.getString(title) : null;
        showMessageWithDismiss(context, titleText, context.getString(message), null);
    }

    /**
     * The listener runs however the dialog goes away: OK, back press or outside touch.
     */
    public static void showMessageWithDismiss(Context context, String title, String message, DismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null click listener lets the button simply close the dialog, which then runs the
        // dismiss listener.
        builder.setPositiveButton(R.string.ok, null);
        builder.setOnDismissListener(dialogInterface -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });
        builder.show();
    }

    public static void showConfirmDialog(Context context, String title, String message, String okText, ConfirmListener listener) {
        showConfirmDialog(context, title, message, okText, context.getString(R.string.cancel), listener);
    }

    /**
     * The listener gets true for the OK button and false for cancel, back press or outside touch;
     * it is called once.
     */
    public static void showConfirmDialog(Context context, String title, String message, String okText, String cancelText, ConfirmListener listener) {
        // A one-element array because the lambdas can capture only effectively final locals; the
        // positive click sets it before the dismissal reads it.
        final boolean[] confirmed = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okText, (DialogInterface dialogInterface, int i) -> confirmed[0] = true);
        builder.setNegativeButton(cancelText, null);
        // Reading the flag here rather than in the button handlers lets OK, cancel, back press and
        // outside touch all report through this one call.
        builder.setOnDismissListener(dialogInterface -> {
            if (listener != null) {
                listener.onResult(confirmed[0]);
            }
        });
        builder.show();
    }
}
