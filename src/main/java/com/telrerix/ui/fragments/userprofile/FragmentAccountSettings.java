/*
 * Edits the account's username and email, stores a pending password from a password dialog, and
 * offers password reset and account deletion. initViews refreshes the controller and fills both
 * fields, keeping their values as baselines. Text watchers update a per-field changed flag on each
 * edit and show or hide the Save/Cancel row. Save validates, requires connectivity, pushes the
 * values to the controller and observes a status; on success the controller's values become the
 * new baselines and the screen stays open. Cancel and back share one path that asks for
 * confirmation before discarding pending changes.
 */
package com.telrerix.ui.fragments.userprofile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.ui.dialogs.ChangePasswordDialog;
import com.telrerix.ui.dialogs.MessageDialogFragment;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.StringUtils;
import com.parse.ParseUser;

public class FragmentAccountSettings extends BaseUserProfileFragment implements ChangePasswordDialog.PasswordChangeListener, ChangePasswordDialog.ForgotPasswordListener {

    @BindView(R.id.topScrollView)
    protected ScrollView topScrollView;

    @BindView(R.id.nickname)
    protected EditText nicknameEditView;

    @BindView(R.id.email)
    protected EditText emailEditView;

    @BindView(R.id.saveCancelButtonsLayout)
    protected LinearLayout saveCancelButtonsLayout;

    @BindView(R.id.saveButton)
    protected Button saveButton;

    @BindView(R.id.cancelButton)
    protected Button cancelButton;

    @BindView(R.id.passwordLayout)
    protected View passwordLayout;

    @BindView(R.id.deleteAccount)
    protected TextView deleteAccount;

    /**
     * Baselines compared with trimmed field text by the watchers; replaced after a successful
     * save.
     */
    private String savedNickname;
    private String savedEmail;

    /**
     * Per-field flags that the watchers recompute on every edit, so returning to the original
     * value clears them.
     */
    private boolean emailChanged;
    private boolean nicknameChanged;
    /**
     * Only ever assigned false in this class; a pending password is tracked through
     * pendingPassword.
     */
    private boolean passwordChanged;
    /**
     * Set by onPasswordChange; a non-null value counts as a pending change until a successful save
     * clears it.
     */
    private String pendingPassword = null;
    private String pendingOldPassword = null;

    public FragmentAccountSettings() {
        setLayoutResId(R.layout.fragment_profile_account_settings);
    }

    /**
     * The username comes from the repository profile and the email from the current Parse user.
     * The text is set before the watchers are added, so the initial fill does not set any changed
     * flag.
     */
    private void initFields() {
        savedNickname = controller.getRepository().getProfile().getUserName();
        savedEmail = ParseUser.getCurrentUser().getEmail();

        nicknameEditView.setText(savedNickname);
        emailEditView.setText(savedEmail);

        nicknameEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims before comparing, so typing "bob " against baseline "bob" leaves the flag
                // false.
                if(!s.toString().trim().equals(savedNickname)){
                    nicknameChanged = true;
                }
                else{
                    nicknameChanged = false;
                }
                updateSaveButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().trim().equals(savedEmail)){
                    emailChanged = true;
                }
                else{
                    emailChanged = false;
                }
                updateSaveButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shows the row under the same four conditions that hasPendingChanges checks.
     */
    private void updateSaveButtons(){
        if(nicknameChanged || emailChanged || passwordChanged || pendingPassword != null) {
            saveCancelButtonsLayout.setVisibility(View.VISIBLE);
        }
        else{
            saveCancelButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears old errors first, then stops at the first failure and puts the error and focus on
     * that field. Checks run in order: empty nickname, empty email, then an email not matching
     * Android's address pattern, e.g. "a@b" with no dotted domain.
     */
    private boolean validateInputs() {

        clearErrors();

        // validate nick
        final String nick = nicknameEditView.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(nick)) {
            nicknameEditView.setError(getString(R.string.you_must_enter_a_user_name));
            nicknameEditView.requestFocus();
            return false;
        }

        // validate email
        final String email = emailEditView.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(email)) {
            emailEditView.setError(getString(R.string.please_enter_your_email_address));
            emailEditView.requestFocus();
            return false;
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEditView.setError(getString(R.string.this_email_address_is_invalid));
            emailEditView.requestFocus();
            return false;
        }
        return true;
    }

    private boolean hasPendingChanges(){
        return emailChanged || nicknameChanged || passwordChanged || pendingPassword != null;
    }

    private void clearErrors() {
        nicknameEditView.setError(null);
        emailEditView.setError(null);
    }


    private void discardAndExit(Bundle bundle) {
        controller.clearProfile();
        getNavigator().goBack();
    }

    /**
     * Cancel callback of the close dialog; the bundle is ignored and the screen stays.
     */
    private void hideKeyboard(Bundle bundle) {
        DeviceUtils.hideKeyboard(getContext(), nicknameEditView.getWindowToken());
    }


    /**
     * Only a finished status is handled. The wait dialog is closed with a 200 delay; on success the
     * screen returns to the previous one, otherwise an error dialog is shown.
     */
    private void onUpdateFinished(OperationStatus status) {
        if (status.isFinished()) {
            dismissWait(200);
            if (status.isCompleted()) {
                getNavigator().goBack();
            } else {
                UserProfileActions.showErrorDialog(getContext(), status, controller.getUsername(), controller.getEmail());
            }
        }
    }

    /**
     * Deletion reports through onUpdateFinished, so a successful deletion leaves the screen.
     */
    private void onDeleteConfirmed(boolean confirmed) {
        if (confirmed) {
            showWaitDialog();
            controller.getRepository().deleteAccount().observe(this, this::onUpdateFinished);
        }
    }


    /**
     * Unlike deletion, success keeps the screen open. The controller's username and email become
     * the new baselines, and resetEditState clears the flags directly because the watchers do not
     * rerun.
     */
    private void onSaveResult(OperationStatus status) {
        if (status.isFinished()) {
            dismissWait();
            if (status.isCompleted()) {
                Toast.makeText(getContext(), R.string.update_successful, Toast.LENGTH_SHORT).show();
                savedNickname = controller.getUsername();
                savedEmail = controller.getEmail();
                resetEditState();
            } else {
                UserProfileActions.showErrorDialog(getContext(), status, controller.getUsername(), controller.getEmail());
            }
        }
    }

    /**
     * With pending changes, a dialog discards and leaves on yes and only hides the keyboard on no.
     * Without changes, it clears the profile and leaves at once.
     */
    private void onCancelRequested() {
        if (hasPendingChanges()) {
            MessageDialogFragment f = MessageDialogFragment.newInstanceFromResources(0, R.string.close_without_save, R.string.yes, R.string.no);
            f.setConfirmListener(this::discardAndExit);
            f.setCancelListener(this::hideKeyboard);
            f.show(getFragmentManager(), "dlg");
        } else {
            controller.clearProfile();
            getNavigator().goBack();
        }
    }

    /**
     * pendingOldPassword is not touched here.
     */
    private void resetEditState() {
        passwordChanged = emailChanged = nicknameChanged = false;
        pendingPassword = null;
        updateSaveButtons();
    }



    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.account_settings);
    }


    @Override
    public boolean handleBackPressed() {
        onCancelRequested();
        return true;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        // The flags are reset on each view creation, before the watchers are attached.
        emailChanged = nicknameChanged = passwordChanged = false;

        // initFields reads the repository profile and the Parse user right after this, in the same
        // call.
        controller.refreshProfile();

        initFields();
        topScrollView.scrollTo(0, 0);
    }

    @Override
    public void onForgotPassword() {
        // The reset goes to the baseline email, not to unsaved text in the email field.
        controller.sendPasswordReset(savedEmail);
    }

    /**
     * Only stores the passwords and shows the row; nothing is sent until Save.
     */
    @Override
    public void onPasswordChange(String oldPassword, String newPassword) {
        pendingOldPassword = oldPassword;
        pendingPassword = newPassword;
        updateSaveButtons();
    }

    @OnClick(R.id.deleteAccount) void onDeleteAccountClick() {
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete_account_confirm), getString(R.string.delete_account_confirm_info), getString(R.string.delete), this::onDeleteConfirmed);
    }

    @OnClick(R.id.passwordLayout)
    void onChangeAccountPasswordLinkClick() {
        // Tapping the password row sends a reset for the baseline email.
        controller.sendPasswordReset(savedEmail);
    }

    @OnClick(R.id.cancelButton) void onEditModeCancelClick() {
        onCancelRequested();
    }

    /**
     * Trimmed username and email are always sent together; a password is handed to the controller
     * only when one is pending.
     */
    @OnClick(R.id.saveButton) void onEditModeSaveClick() {
        if (!validateInputs()) {
            return;
        }

        // With nothing changed it shows a toast and stays on the screen.
        if (!hasPendingChanges()) {
            Toast.makeText(getContext(), R.string.no_changes, Toast.LENGTH_SHORT).show();
            return;
        }

        if (UserProfileActions.checkOnlineOrWarn(getContext())) {
            controller.setUsername(nicknameEditView.getText().toString().trim());
            controller.setEmail(emailEditView.getText().toString().trim());
            if(pendingPassword != null) {
                controller.setPhone(pendingPassword);
            }
            showWaitDialog();
            controller.getSignInResult().observe(this, this::onSaveResult);
        }
    }
}
