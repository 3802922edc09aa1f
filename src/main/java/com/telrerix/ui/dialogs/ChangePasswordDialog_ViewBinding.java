/*
 * Performs the view lookups for ChangePasswordDialog. ButterKnife.bind constructs it with the
 * dialog and its inflated root and returns it as the Unbinder. The constructor fills six of the
 * dialog's fields from the layout, and unbind clears them so the dialog stops holding the
 * destroyed views.
 */
package com.telrerix.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ChangePasswordDialog_ViewBinding implements Unbinder {
    private ChangePasswordDialog target;

    @UiThread
    public ChangePasswordDialog_ViewBinding(ChangePasswordDialog changePasswordDialog, View view) {
        this.target = changePasswordDialog;
        // Each lookup throws, naming the field, when the id is absent or the view is not of the
        // requested type, so a layout mismatch shows up at bind time.
        changePasswordDialog.forgotPasswordLink = Utils.findRequiredViewAsType(view, R.id.forgotPasswordLink, "field 'forgotPasswordLink'", TextView.class);
        changePasswordDialog.currentPasswordEditView = Utils.findRequiredViewAsType(view, R.id.currentPassword, "field 'currentPasswordEditView'", TextView.class);
        changePasswordDialog.passwordEditView = Utils.findRequiredViewAsType(view, R.id.password, "field 'passwordEditView'", TextView.class);
        changePasswordDialog.passwordConfirmEditView = Utils.findRequiredViewAsType(view, R.id.passwordConfirm, "field 'passwordConfirmEditView'", TextView.class);
        changePasswordDialog.changeButton = Utils.findRequiredViewAsType(view, R.id.change_button, "field 'changeButton'", Button.class);
        changePasswordDialog.cancelButton = Utils.findRequiredViewAsType(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target also serves as the bound flag: the first call nulls it, so a second unbind
        // reaches the IllegalStateException.
        ChangePasswordDialog changePasswordDialog = this.target;
        if (changePasswordDialog != null) {
            this.target = null;
            changePasswordDialog.forgotPasswordLink = null;
            changePasswordDialog.currentPasswordEditView = null;
            changePasswordDialog.passwordEditView = null;
            changePasswordDialog.passwordConfirmEditView = null;
            changePasswordDialog.changeButton = null;
            changePasswordDialog.cancelButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
