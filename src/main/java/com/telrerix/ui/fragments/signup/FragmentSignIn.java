/*
 * Runs the sign-in form. It has username and password fields with inline errors, a sign-in button
 * enabled only while both fields hold text, and a terms-of-service checkbox that appears, and must
 * be checked, only when the host has a social login pending. onSignInClick validates the inputs,
 * hides the keyboard, checks the connection, reloads the social manager when a social login is
 * pending and passes the credentials to UserProfileActions.handleLoginResult. Links switch to
 * sign-up or reset password, and the back button goes back through the host.
 */
package com.telrerix.ui.fragments.signup;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.ui.components.CheckboxWithLink;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.StringUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentSignIn extends AuthBaseFragment {
    @BindView(R.id.username)
    protected TextInputEditText username;
    @BindView(R.id.password)
    protected TextInputEditText password;
    @BindView(R.id.usernameLayout)
    protected TextInputLayout usernameLayout;
    @BindView(R.id.passwordLayout)
    protected TextInputLayout passwordLayout;
    @BindView(R.id.signInButton)
    protected Button signInButton;
    @BindView(R.id.resetPasswordLink)
    protected TextView resetPasswordLink;
    @BindView(R.id.image)
    protected ImageView imageImageView;
    @BindView(R.id.backButton)
    protected ImageView backButton;
    @BindView(R.id.termsOfService)
    protected CheckboxWithLink termsOfServiceCheckBox;
    @BindView(R.id.newsSubscription)
    protected CheckBox newsSubscription;

    public FragmentSignIn() {
        setLayoutResId(R.layout.fragment_onboarding_signin);
    }

    /**
     * Clears all three error markers so only the current validation failure is shown.
     */
    private void clearErrors() {
        usernameLayout.setError(null);
        passwordLayout.setError(null);
        termsOfServiceCheckBox.setError(null);
    }

    private void hideKeyboard() {
        DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
    }

    private void onSignInSuccess() {
        loginFragment.navigateNext();
    }

    /**
     * Only the password field uses this handler; done, next, IME_NULL or an action id equal to
     * KEYCODE_ENTER submits the form.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_NULL
                || actionId == KeyEvent.KEYCODE_ENTER) {
            onSignInClick();
            handled = true;
        }

        return handled;
    }

    private void hideKeyboardOnClick(View view) {
        DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
    }

    /**
     * The button checks untrimmed text, so a username of only spaces enables it; validateInputs
     * then trims it and rejects it with the enter-your-username error.
     */
    private void updateSignInButton() {
        if (!StringUtils.isNullOrEmpty(username.getText().toString()) && !StringUtils.isNullOrEmpty(password.getText().toString())) {
            signInButton.setEnabled(true);
        } else {
            signInButton.setEnabled(false);
        }
    }

    /**
     * Checks run in the order username, password, terms, and the first failure marks its field,
     * takes focus and returns false. The password is not trimmed, so a password of spaces passes
     * this check.
     */
    private boolean validateInputs() {
        clearErrors();

        String usernameValue = username.getText().toString().trim();
        String passwordValue = password.getText().toString();

        if (StringUtils.isNullOrEmpty(usernameValue)) {
            usernameLayout.setError(getString(R.string.enter_your_username));
            username.requestFocus();
            return false;
        }

        if (StringUtils.isNullOrEmpty(passwordValue)) {
            passwordLayout.setError(getString(R.string.enter_a_password));
            password.requestFocus();
            return false;
        }

        // The terms box only matters while a social login is pending; then an unchecked box both
        // marks the checkbox and shows a message dialog.
        if (loginFragment.isSocialLoginPending() && !termsOfServiceCheckBox.isChecked()) {
            termsOfServiceCheckBox.setError(getString(R.string.terms_of_service_error));
            termsOfServiceCheckBox.requestFocus();

            termsOfServiceCheckBox.setError(getString(R.string.terms_of_service_error));
            DialogUtils.showMessage(getActivity(), R.string.terms_of_service_error);

            return false;
        }

        return true;
    }

    @Override
    public boolean handleBackPressed() {
        DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());

        return false;
    }

    @Override
    protected void initViews(ViewGroup view) {
        super.initViews(view);

        // The terms link is set up only when the checkbox will be shown, which the visibility
        // lines below decide from the same flag.
        if (loginFragment.isSocialLoginPending()) {
            TermsHelper.setupTermsLink(termsOfServiceCheckBox);
        }

        username.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit clears that field's error and re-evaluates whether sign-in is allowed.
                usernameLayout.setError(null);
                updateSignInButton();
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordLayout.setError(null);
                updateSignInButton();
            }
        });

        password.setOnEditorActionListener((text, actionId, event) -> onEditorAction(text, actionId, event));

        // Sets the button state once up front, since the watchers only fire on edits; with empty
        // fields the button starts disabled.
        updateSignInButton();
        resetPasswordLink.setPaintFlags(resetPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        getRootView().setOnClickListener((v) -> hideKeyboardOnClick(v));
        // The back button follows the host's canGoBack flag, which newInstance sets to true.
        backButton.setVisibility(loginFragment.isCanGoBack() ? View.VISIBLE : View.GONE);
        termsOfServiceCheckBox.setVisibility(loginFragment.isSocialLoginPending() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.backButton)
    void onBackButtonClick() {
        DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
        // popAll calls goBack on the host's navigator.
        loginFragment.popAll();
    }

    @Override
    public void onDestroyView() {
        DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());

        super.onDestroyView();
    }

    @OnClick(R.id.resetPasswordLink)
    void onResetPasswordClick() {
        DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
        loginFragment.showResetPassword();
    }

    @OnClick(R.id.signInButton)
    public void onSignInClick() {
        if (!validateInputs()) {
            return;
        }

        // Posted so the keyboard hides after the click has been handled.
        password.post(() -> hideKeyboard());

        if (!TermsHelper.ensureOnline(getContext())) {
            return;
        }

        if (loginFragment.isSocialLoginPending()) {
            AppComponentHolder.getComponent().getSocialManager().reload();
        }

        // The username is sent trimmed and the password as typed, together with the news checkbox
        // state. onSignInSuccess is passed as the callback, and it continues through the host's
        // navigateNext.
        UserProfileActions.handleLoginResult(getContext(), loginFragment, username.getText().toString().trim(),
                password.getText().toString(), 3, newsSubscription.isChecked(),
                () -> onSignInSuccess());
    }

    @OnClick(R.id.switchToSignUp)
    void onSwitchToSignUp() {
        DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
        loginFragment.showSignUp();
    }
}
