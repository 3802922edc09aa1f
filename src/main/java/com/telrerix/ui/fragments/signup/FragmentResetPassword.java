/*
 * Asks for an email address, checks that it is non-empty and matches Android's email pattern,
 * sends a password reset for it and returns to the sign-in screen. The reset button and the
 * keyboard's done, next or enter actions both go through onResetClick, while the back link goes
 * straight to sign-in. The keyboard is hidden on back, on taps on the root view, when the view is
 * destroyed and before sending.
 */
package com.telrerix.ui.fragments.signup;

import android.graphics.Paint;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.StringUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentResetPassword extends AuthBaseFragment {
    @BindView(R.id.email)
    protected TextInputEditText email;
    @BindView(R.id.emailLayout)
    protected TextInputLayout emailLayout;
    @BindView(R.id.header)
    protected TextView headerTextView;
    @BindView(R.id.back)
    protected TextView backView;
    @BindView(R.id.image)
    protected ImageView imageImageView;

    public FragmentResetPassword() {
        setLayoutResId(R.layout.fragment_onboarding_reset_password);
    }

    private void clearEmailError() {
        emailLayout.setError(null);
    }

    private void hideKeyboard() {
        DeviceUtils.hideKeyboard(email.getContext(), email.getWindowToken());
    }

    /**
     * Treats done, next, IME_NULL and an action id equal to KEYCODE_ENTER as a submit, and returns
     * true for those so the editor does not run its own handling.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_NULL
                || actionId == KeyEvent.KEYCODE_ENTER) {
            onResetClick();
            handled = true;
        }

        return handled;
    }

    private void hideKeyboardOnClick(View view) {
        DeviceUtils.hideKeyboard(email.getContext(), email.getWindowToken());
    }

    /**
     * Old errors are cleared first so a corrected address shows none. Checks run in order, and the
     * first failure sets its message, takes focus and returns false: an empty field gets the
     * enter-your-email message, and text without a domain gets the invalid-address message.
     */
    private boolean validateEmail() {
        clearEmailError();
        
        String emailText = email.getText().toString();

        if (StringUtils.isNullOrEmpty(emailText)) {
            emailLayout.setError(getString(R.string.please_enter_your_email_address));
            emailLayout.requestFocus();
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
            emailLayout.setError(getString(R.string.this_email_address_is_invalid));
            emailLayout.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public boolean handleBackPressed() {
        DeviceUtils.hideKeyboard(email.getContext(), email.getWindowToken());

        return false;
    }

    @Override
    protected void initViews(ViewGroup view) {
        super.initViews(view);

        email.setOnEditorActionListener((text, actionId, event) -> onEditorAction(text, actionId, event));
        backView.setPaintFlags(backView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        getRootView().setOnClickListener((v) -> hideKeyboardOnClick(v));
    }

    @OnClick(R.id.back)
    void onBackClick() {
        DeviceUtils.hideKeyboard(email.getContext(), email.getWindowToken());
        loginFragment.showSignIn();
    }

    @Override
    public void onDestroyView() {
        DeviceUtils.hideKeyboard(email.getContext(), email.getWindowToken());

        super.onDestroyView();
    }

    @OnClick(R.id.resetButton)
    public void onResetClick() {
        if (!validateEmail()) {
            return;
        }

        // Hiding is posted to the field's queue, so it runs after the current click or editor
        // event has finished.
        email.post(() -> hideKeyboard());

        // Nothing is sent when ensureOnline reports false.
        if (!TermsHelper.ensureOnline(getContext())) {
            return;
        }

        UserProfileActions.sendPasswordReset(getContext(), loginFragment, email.getText().toString().trim());
        // Sign-in is shown right after the request is handed off, without waiting for its result.
        loginFragment.showSignIn();
    }
}
