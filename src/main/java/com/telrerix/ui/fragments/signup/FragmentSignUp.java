/*
 * Runs the sign-up form. It collects a username, email, password and optional first name, checks
 * whether the username and email are free while the user types, validates on submit and passes the
 * data to UserProfileActions. Each edit clears that field's error and icon and re-evaluates the
 * button. After a one-second pause a check is posted through checkHandler, and its LiveData result
 * is applied only if it still matches the latest text. Availability is kept as a nullable Boolean:
 * null means unknown, and only a definite false blocks submission. loginFragment must be set
 * before initViews, which reads it.
 */
package com.telrerix.ui.fragments.signup;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.comments.AccountManager;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.StringUtils;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.ui.components.CheckboxWithLink;
import com.telrerix.ui.dialogs.DialogUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentSignUp extends AuthBaseFragment  {
	
	@BindView(R.id.newsSubscription) protected CheckBox newsSubscription;
	@BindView(R.id.optionalName) protected TextInputEditText optionalNameEditText;
	@BindView(R.id.username) protected TextInputEditText usernameEditText;
	@BindView(R.id.email) protected TextInputEditText emailEditText;
	@BindView(R.id.password) protected TextInputEditText password;

	@BindView(R.id.termsOfService) protected CheckboxWithLink termsOfServiceCheckBox;

	@BindView(R.id.image) protected ImageView imageImageView;	
	@BindView(R.id.checkNickName) protected ProgressBar checkNickNameProgressBar;
	@BindView(R.id.checkEmail) protected ProgressBar checkEmailProgressBar;

	@BindView(R.id.usernameLayout) protected TextInputLayout usernameLayout;
	@BindView(R.id.emailLayout) protected TextInputLayout emailLayout;
	@BindView(R.id.passwordLayout) protected TextInputLayout passwordLayout;
	@BindView(R.id.signUpButton) protected Button signUpButton;
	@BindView(R.id.backButton) protected ImageView backButton;

	private AccountManager accountRepository;

	/**
	 * Bound to the main looper so the delayed check runnables run on the UI thread, where they can
	 * touch views.
	 */
	private Handler checkHandler = new Handler(Looper.getMainLooper());
	/**
	 * Latest trimmed text scheduled for a check. The runnables read it when they run, not when
	 * they are posted, and the result callbacks compare against it to drop stale answers.
	 */
	private String lastCheckedUsername;
	private String lastCheckedEmail;
	/**
	 * Tri-state: null means not checked yet or the text changed since the check, true means free,
	 * false means taken.
	 */
	private Boolean usernameAvailable;
	private Boolean emailAvailable;
	
	public FragmentSignUp() {
		setLayoutResId(R.layout.fragment_onboarding_signup);
	}

	/**
	 * Calls checkUsername with whatever lastCheckedUsername holds when the delay expires, so only
	 * the final text of a typing burst is sent.
	 */
	private Runnable checkUsernameRunnable = new Runnable() {
		@Override
		public void run() {
			checkUsername(lastCheckedUsername);
		}
	};

	private Runnable checkEmailRunnable = new Runnable() {
		@Override
		public void run() {
			checkEmail(lastCheckedEmail);
		}
	};

	@OnClick(R.id.signUpButton)
	public void onSignUpClick() {
		// The submit sequence is: validate, hide the keyboard, require a network, accept the terms
		// if a social login is pending, then sign up. Any failed gate returns before the sign-up
		// call.
		if (!validateInput()) {
			return;
		}
		// Posted to the password view's queue rather than run at once, so the keyboard is hidden
		// after the current event finishes.
		password.post(this::hideKeyboard);

		if (!TermsHelper.ensureOnline(getContext())) return;

		// Reached only after validateInput passed. When a social login is pending, that means the
		// terms checkbox was ticked, so the terms version is recorded as accepted here.
		if (loginFragment.isSocialLoginPending()) {
			AppComponentHolder.getComponent().getAgreementManager().acceptTermsVersion();
		}

		// Null only when getText returns null. An empty field still yields an empty string.
		String optionalName = (optionalNameEditText.getText() != null) ? optionalNameEditText.getText().toString().trim() : null;

		// The password is passed untrimmed while the username and email are trimmed.
		// navigateAfterSignUp is handed over as the completion callback.
		UserProfileActions.signUpWithFirstName(getContext(), loginFragment, 
			usernameEditText.getText().toString().trim(),
			emailEditText.getText().toString().trim(),
			password.getText().toString(),
			optionalName,
			3,
			newsSubscription.isChecked(),
			this::navigateAfterSignUp);
	}

	private void onUsernameChecked(String username, Boolean result) {
		// Drops a result for text the user has since changed. For example, if a check for "ann" is
		// in flight and the field now reads "anna", lastCheckedUsername is "anna" and the "ann"
		// answer is ignored.
		if (!username.equals(lastCheckedUsername)) return;
		
		usernameAvailable = result;
		checkNickNameProgressBar.setVisibility(View.GONE);
		if (result) {
			showValidIcon(usernameEditText);
		}
		else {
			resetField(usernameLayout, usernameEditText);
			usernameLayout.setError(getString(R.string.username_taken));
		}
	}

	private void onEmailChecked(String email, Boolean result) {
		if (!email.equals(lastCheckedEmail)) return;
		
		emailAvailable = result;
		checkEmailProgressBar.setVisibility(View.GONE);
		if (result) {
			showValidIcon(emailEditText);
		}
		else {
			resetField(emailLayout, emailEditText);
			emailLayout.setError(getString(R.string.email_already_registered));
		}
	}

	@Override
	public boolean handleBackPressed() {
		DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
		return false;
	}
	
	private void hideKeyboard() {
		DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
	}
	
	private void navigateAfterSignUp() {
		loginFragment.navigateNext();
	}

	/**
	 * Shows the spinner and subscribes with the fragment as lifecycle owner, so delivery stops
	 * when the fragment is destroyed. The captured username lets onUsernameChecked spot a stale
	 * result. Each call adds a new observer.
	 */
	private void checkUsername(final String username) {
		checkNickNameProgressBar.setVisibility(View.VISIBLE);
				
		accountRepository.checkUsernameAsync(username).observe(this, result -> {
			onUsernameChecked(username, result);
		});
	}
	
	private void checkEmail(final String email) {
		checkEmailProgressBar.setVisibility(View.VISIBLE);
				
		accountRepository.checkEmailAsync(email).observe(this, result -> {
			onEmailChecked(email, result);
		});
	}

	private boolean isValidEmail(String email) {
		return !StringUtils.isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	/**
	 * The listed action ids all submit the form, and returning true consumes the action. Any other
	 * action falls through to the default handling.
	 */
	private boolean handleEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE ||
				actionId == EditorInfo.IME_ACTION_NEXT ||
				actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
				actionId == KeyEvent.KEYCODE_ENTER) {
			onSignUpClick();
			return true;
		}
		return false;
	}
		
	private void hideKeyboardOnClick(View view) {
		DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
	}
	
	private void clearErrors() {
		termsOfServiceCheckBox.setError(null);
		usernameLayout.setError(null);
		emailLayout.setError(null);
		passwordLayout.setError(null);
	}
	
	private void resetField(TextInputLayout inputLayout, EditText editText) {
		inputLayout.setError(null);
		// Removes the green check icon that showValidIcon placed in the end slot.
		editText.setCompoundDrawables(null, null, null, null);
	}
	
	private void showValidIcon(EditText editText) {
		Drawable img = getResources().getDrawable(R.drawable.ic_check_green);
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set to the
		// intrinsic size first. Without this the icon would have empty bounds and not show.
		img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
		editText.setCompoundDrawables(null, null, img, null);
	}
	
	private boolean validateInput() {
		// Works in two phases. The first phase checks email empty, username empty, email format
		// and password empty, in that order, and stops at the first failure. The second phase
		// collects every failed availability or terms rule, shows all their errors, and focuses
		// the first one. For example, if both the email and the username are taken, both errors
		// appear and focus goes to the email field.
		clearErrors();
		
		String email = emailEditText.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(email)) {
			emailLayout.setError(getString(R.string.please_enter_your_email_address));
			emailEditText.requestFocus();
			return false;
		}

		String username = usernameEditText.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(username)) {
			usernameLayout.setError(getString(R.string.enter_your_username));
			usernameEditText.requestFocus();
			return false;
		}

		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			emailLayout.setError(getString(R.string.this_email_address_is_invalid));
			emailEditText.requestFocus();
			return false;
		}
		
		// Check and focus the user on the password, if there is no password entered.
		if (StringUtils.isNullOrEmpty(password.getText().toString())) {
			passwordLayout.setError(getString(R.string.enter_a_password));
			password.requestFocus();
			return false;
		}

		View firstInvalidControlToFocus = null;
		boolean valid = true;

		// A null value means the check has not answered yet, and it does not block submission.
		if (emailAvailable != null && !emailAvailable) {
			emailLayout.setError(getString(R.string.email_already_registered));
			firstInvalidControlToFocus = emailEditText;
			valid = false;
		}

		if (usernameAvailable != null && !usernameAvailable) {
			usernameLayout.setError(getString(R.string.username_taken));
			if (firstInvalidControlToFocus == null) {
				firstInvalidControlToFocus = usernameEditText;
			}
			valid = false;
		}

		// The terms error is shown both inline on the checkbox and in a dialog.
		if (loginFragment.isSocialLoginPending() && !termsOfServiceCheckBox.isChecked()) {
			termsOfServiceCheckBox.setError(getString(R.string.terms_of_service_error));
			DialogUtils.showMessage(getActivity(), R.string.terms_of_service_error);
			if (firstInvalidControlToFocus == null) {
				firstInvalidControlToFocus = termsOfServiceCheckBox;
			}
			valid = false;
		}

		if (firstInvalidControlToFocus != null) {
			firstInvalidControlToFocus.requestFocus();
		}

		return valid;
	}

	@Override
	protected void initViews(ViewGroup root) {
		super.initViews(root);

		// Fetched here because the availability checks only run after the text watchers below
		// fire, and those are attached after this point.
		accountRepository = AppComponentHolder.getComponent().getAccountManager();
		
		// Enable the Terms
		if (loginFragment.isSocialLoginPending()) {
			// Setup and supply the text for the term of service.
			TermsHelper.setupTermsLink(termsOfServiceCheckBox);
		}

		usernameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				resetField(usernameLayout, usernameEditText);
				usernameLayout.setError(null);
				updateSignUpButton();

				// Debounce example: typing "a", "an" and "ann" within a second removes the pending
				// runnable and reposts it each time, so one check runs a second after the last
				// keystroke, for "ann". Text that differs only by outer spaces trims to the same
				// value and does not reschedule a check.
				String username = s.toString().trim();
				if (!username.equals(lastCheckedUsername)) {
					// Not the latest username to be checked.
					usernameAvailable = null;
					lastCheckedUsername = username;
					checkNickNameProgressBar.setVisibility(View.GONE);
					if (username.length() > 0) {
						// Empty text hides the spinner and leaves nothing scheduled. Any runnable
						// posted earlier stays queued.
						checkHandler.removeCallbacks(checkUsernameRunnable);
						checkHandler.postDelayed(checkUsernameRunnable, 1000);
					}
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});
		emailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				resetField(emailLayout, emailEditText);
				emailLayout.setError(null);
				updateSignUpButton();
								
				String email = s.toString().trim();
				// A check is scheduled only when the trimmed text changed and matches
				// Patterns.EMAIL_ADDRESS, so a partly typed address never reaches the server.
				if (!email.equals(lastCheckedEmail) && isValidEmail(email)) {
					// Not the latest email to be checked.
					emailAvailable = null;
					lastCheckedEmail = email;
					checkEmailProgressBar.setVisibility(View.GONE);
					if (email.length() > 0) {
						checkHandler.removeCallbacks(checkEmailRunnable);
						checkHandler.postDelayed(checkEmailRunnable, 1000);
					}
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});
		
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The password field has no availability check; it only affects whether the button
				// is enabled.
				updateSignUpButton();
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		// Pressing the keyboard action on the password field submits the form through
		// handleEditorAction.
		password.setOnEditorActionListener((view, actionId, event) -> handleEditorAction(view, actionId, event));
		// Sets the button's initial state before any typing, since the watchers only fire on
		// changes.
		updateSignUpButton();
		// Tapping outside the fields hides the keyboard.
	
		getRootView().setOnClickListener(view -> hideKeyboardOnClick(view));
		
		// Whether back and the terms checkbox show depends on the host, which is why loginFragment
		// must already be set here.
		backButton.setVisibility(loginFragment.isCanGoBack() ? View.VISIBLE : View.GONE);
		termsOfServiceCheckBox.setVisibility(loginFragment.isSocialLoginPending() ? View.VISIBLE : View.GONE);
	}
	
	@OnClick(R.id.backButton)
	void onBackButtonClick() {
		DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
		// Leaves the auth flow through the host instead of going back one screen.
		loginFragment.popAll();
    }
	
	@Override
	public void onDestroyView() {
		// Runs before the base teardown, while password and its window token are still available.
		DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
		super.onDestroyView();
	}

	private void updateSignUpButton() {
		// Requires all three fields to be non-empty without trimming. Availability and the terms
		// box are not considered here; validateInput enforces those on submit.
		boolean enabled = !StringUtils.isNullOrEmpty(usernameEditText.getText().toString()) &&
			!StringUtils.isNullOrEmpty(emailEditText.getText().toString()) &&
			!StringUtils.isNullOrEmpty(password.getText().toString());

		signUpButton.setEnabled(enabled);
	}

	@OnClick(R.id.switchToSignIn)
	void onSwitchToSignUp() {
		DeviceUtils.hideKeyboard(password.getContext(), password.getWindowToken());
		loginFragment.showSignIn();
	}
}
