/*
 * Collects the current password and a new password typed twice, and reports them through
 * PasswordChangeListener once validation passes. onCreate reads the account email from the
 * "param_email" argument. onCreateView binds the layout's views through ButterKnife and wires
 * three clicks: change validates, notifies and dismisses; cancel only dismisses; the forgot link
 * opens a confirmation MessageDialogFragment whose confirm calls ForgotPasswordListener. Each
 * listener must be set before its click happens, because both are called without a null check. The
 * bindings are released in onDestroyView.
 */
package com.telrerix.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telrerix.R;
import com.telrerix.util.StringUtils;

public class ChangePasswordDialog extends DialogFragment {
    @BindView(R.id.cancel_button)
    protected Button cancelButton;
    @BindView(R.id.change_button)
    protected Button changeButton;
    @BindView(R.id.currentPassword)
    protected TextView currentPasswordEditView;
    @BindView(R.id.forgotPasswordLink)
    protected TextView forgotPasswordLink;
    /**
     * Holds the address shown in the forgot-password prompt; it stays null when no arguments were
     * supplied.
     */
    private String email;
    private PasswordChangeListener changeListener;
    private ForgotPasswordListener forgotListener;
    @BindView(R.id.passwordConfirm)
    protected TextView passwordConfirmEditView;
    @BindView(R.id.password)
    protected TextView passwordEditView;
    private Unbinder unbinder;

    public interface PasswordChangeListener {
        void onPasswordChange(String currentPassword, String newPassword);
    }

    public interface ForgotPasswordListener {
        void onForgotPassword();
    }

    public void setPasswordChangeListener(PasswordChangeListener listener) {
        this.changeListener = listener;
    }

    public void setForgotPasswordListener(ForgotPasswordListener listener) {
        this.forgotListener = listener;
    }

    private void clearErrors() {
        this.currentPasswordEditView.setError(null);
        this.passwordEditView.setError(null);
        this.passwordConfirmEditView.setError(null);
    }

    /**
     * Checks the fields in order and stops at the first failure, putting an error on that field
     * and focusing it: empty current password, empty new password, empty confirmation, then a
     * confirmation that differs from the new password. For example, new "abc" with confirm "abd"
     * passes the three emptiness checks and fails the last one. Errors are cleared first, so only
     * the failing field shows one. Nothing is trimmed, so " abc" and "abc" count as different.
     */
    private boolean validateInputs() {
        clearErrors();
        String currentPassword = this.currentPasswordEditView.getText().toString();
        String newPassword = this.passwordEditView.getText().toString();
        if (StringUtils.isNullOrEmpty(currentPassword)) {
            this.currentPasswordEditView.setError(getString(R.string.please_enter_your_current_password));
            this.currentPasswordEditView.requestFocus();
            return false;
        } else if (StringUtils.isNullOrEmpty(newPassword)) {
            this.passwordEditView.setError(getString(R.string.please_choose_a_password));
            this.passwordEditView.requestFocus();
            return false;
        } else if (StringUtils.isNullOrEmpty(this.passwordConfirmEditView.getText().toString())) {
            this.passwordConfirmEditView.setError(getString(R.string.please_reenter_password));
            this.passwordConfirmEditView.requestFocus();
            return false;
        } else if (newPassword.equals(this.passwordConfirmEditView.getText().toString())) {
            return true;
        } else {
            this.passwordConfirmEditView.setError(getString(R.string.passwords_do_not_match));
            this.passwordConfirmEditView.requestFocus();
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.email = arguments.getString("param_email");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.change_password_dialog_layout, viewGroup, false);
        this.unbinder = ButterKnife.bind(this, inflate);
        this.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ChangePasswordDialog.this.validateInputs()) {
                    return;
                }
                // Passes the raw field texts. dismiss comes after the listener call, so the dialog
                // closes only once the listener has run.
                ChangePasswordDialog.this.changeListener.onPasswordChange(ChangePasswordDialog.this.currentPasswordEditView.getText().toString(), ChangePasswordDialog.this.passwordEditView.getText().toString());
                ChangePasswordDialog.this.dismiss();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordDialog.this.dismiss();
            }
        });
        this.forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            private void forgotPasswordConfirmed(Bundle bundle) {
                ChangePasswordDialog.this.forgotListener.onForgotPassword();
            }

            @Override
            public void onClick(View view) {
                String str = ChangePasswordDialog.this.getResources().getString(R.string.we_will_send_a_link_to_reset_your_password);
                // The reset-link string is used as a format pattern, with the email as its only
                // argument.
                MessageDialogFragment newInstance = MessageDialogFragment.newInstance(ChangePasswordDialog.this.getString(R.string.forgot_password), String.format(str, new Object[]{ChangePasswordDialog.this.email}), ChangePasswordDialog.this.getString(R.string.ok), ChangePasswordDialog.this.getString(R.string.cancel));
                newInstance.setConfirmListener(confirmBundle -> forgotPasswordConfirmed(confirmBundle));
                // Shown through the fragment manager under the tag "dlg". On confirmation it calls
                // forgotPasswordConfirmed, which ignores the bundle and forwards to
                // forgotListener.
                newInstance.show(ChangePasswordDialog.this.getFragmentManager(), "dlg");
            }
        });
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView. A second unbind on the same binding
        // throws, so this relies on exactly one bind per view lifecycle.
        this.unbinder.unbind();
    }
}
