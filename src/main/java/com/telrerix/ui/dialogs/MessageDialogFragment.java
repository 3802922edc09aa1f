/*
 * Two factories store either literal strings or resource ids in the fragment arguments.
 * onCreateDialog reads them back, and for the message and the buttons a nonzero resource id wins
 * over a string. The listeners are plain fields set after construction, and each button forwards
 * the arguments bundle so the caller can tell which dialog answered. Only the string factory
 * stores a title, so a dialog built from resources shows none.
 */
package com.telrerix.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;

/**
 * A message with a confirm and a cancel button. The texts travel through the arguments; the
 * listeners receive the arguments bundle and are not kept across recreation.
 */
public class MessageDialogFragment extends AppDialogFragment {
    /**
     * Both listeners start null, and a null listener means its button only closes the dialog.
     */
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public interface ConfirmListener {
        void onConfirm(Bundle args);
    }

    public interface CancelListener {
        void onCancel(Bundle args);
    }

    public static MessageDialogFragment newInstance(String title, String message, String ok, String cancel) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("ok", ok);
        bundle.putString("cancel", cancel);
        messageDialogFragment.setArguments(bundle);
        return messageDialogFragment;
    }

    /**
     * An icon of 0 shows no icon.
     */
    public static MessageDialogFragment newInstanceFromResources(@DrawableRes int icon, @StringRes int message, @StringRes int ok, @StringRes int cancel) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("icon", icon);
        bundle.putInt("messageRes", message);
        bundle.putInt("okRes", ok);
        bundle.putInt("cancelRes", cancel);
        messageDialogFragment.setArguments(bundle);
        return messageDialogFragment;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * A nonzero id under resKey is resolved with getString; otherwise the string under key is
     * used. For example, newInstanceFromResources(0, R.string.x, R.string.y, R.string.z) leaves no
     * "ok" string, but okRes is nonzero, so the button reads R.string.y.
     */
    private String getText(Bundle arguments, String key, String resKey) {
        int resId = arguments.getInt(resKey, 0);
        return resId != 0 ? getString(resId) : arguments.getString(key);
    }

    private void onConfirmClicked(DialogInterface dialogInterface, int i) {
        if (this.confirmListener != null) {
            // Hands the listener the bundle the factory filled, so values a caller put in the
            // arguments come back with the click.
            this.confirmListener.onConfirm(getArguments());
        }
    }

    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        if (this.cancelListener != null) {
            // Only the negative button reaches the cancel listener.
            this.cancelListener.onCancel(getArguments());
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        // Falls back to an empty bundle so a fragment made without a factory still builds a
        // dialog; every text is then null.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        // An icon of 0, which is also the default when the key is missing, skips setIcon.
        if (arguments.getInt("icon", 0) != 0) {
            builder.setIcon(arguments.getInt("icon"));
        }
        builder.setTitle(arguments.getString("title"));
        builder.setMessage(getText(arguments, "message", "messageRes"));
        builder.setPositiveButton(getText(arguments, "ok", "okRes"), (dialogInterface, i) -> onConfirmClicked(dialogInterface, i));
        builder.setNegativeButton(getText(arguments, "cancel", "cancelRes"), (dialogInterface, i) -> onCancelClicked(dialogInterface, i));
        // Cancelling by the back key or a tap outside closes the dialog without calling the cancel
        // listener.
        setCancelable(true);
        return builder.create();
    }
}
