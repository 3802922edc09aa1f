/*
 * Binds FragmentSignUp's views from the inflated layout and connects its three click handlers. The
 * constructor finds each required view by id, assigns it to the fragment's matching field, and
 * keeps a private reference to each clickable view so unbind can remove its listener.
 * ButterKnife's DebouncingOnClickListener wraps every handler, so quick repeat taps do not trigger
 * it twice. The fragment's text watchers and editor listener are attached in its own initViews,
 * not here. unbind may run once; it clears the target first, and a second call throws.
 */
package com.telrerix.ui.fragments.signup;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.CheckboxWithLink;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentSignUp_ViewBinding implements Unbinder {
  private FragmentSignUp target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View signUpButtonView;

  private View backButtonView;

  private View switchToSignInView;

  @UiThread
  public FragmentSignUp_ViewBinding(final FragmentSignUp target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted description if the id is absent or the view type does not
    // match, so the layout must contain all these views.
    target.newsSubscription = Utils.findRequiredViewAsType(source, R.id.newsSubscription, "field 'newsSubscription'", CheckBox.class);
    target.optionalNameEditText = Utils.findRequiredViewAsType(source, R.id.optionalName, "field 'optionalNameEditText'", TextInputEditText.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameEditText'", TextInputEditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEditText'", TextInputEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.termsOfServiceCheckBox = Utils.findRequiredViewAsType(source, R.id.termsOfService, "field 'termsOfServiceCheckBox'", CheckboxWithLink.class);
    target.imageImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageImageView'", ImageView.class);
    target.checkNickNameProgressBar = Utils.findRequiredViewAsType(source, R.id.checkNickName, "field 'checkNickNameProgressBar'", ProgressBar.class);
    target.checkEmailProgressBar = Utils.findRequiredViewAsType(source, R.id.checkEmail, "field 'checkEmailProgressBar'", ProgressBar.class);
    target.usernameLayout = Utils.findRequiredViewAsType(source, R.id.usernameLayout, "field 'usernameLayout'", TextInputLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", TextInputLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.passwordLayout, "field 'passwordLayout'", TextInputLayout.class);
    // signUpButton serves as both a field and a click source, so one lookup is cast for the field
    // and also given the listener.
    view = Utils.findRequiredView(source, R.id.signUpButton, "field 'signUpButton' and method 'onSignUpClick'");
    target.signUpButton = Utils.castView(view, R.id.signUpButton, "field 'signUpButton'", Button.class);
    signUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = Utils.castView(view, R.id.backButton, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    // switchToSignIn is bound only to a handler, with no fragment field, and its clicks call
    // onSwitchToSignUp.
    view = Utils.findRequiredView(source, R.id.switchToSignIn, "method 'onSwitchToSignUp'");
    switchToSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchToSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and clearing target first makes a repeated unbind throw instead of touching views
    // that were already released.
    FragmentSignUp target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Every view field set in the constructor is cleared, so the fragment no longer refers to the
    // old view tree.
    target.newsSubscription = null;
    target.optionalNameEditText = null;
    target.usernameEditText = null;
    target.emailEditText = null;
    target.password = null;
    target.termsOfServiceCheckBox = null;
    target.imageImageView = null;
    target.checkNickNameProgressBar = null;
    target.checkEmailProgressBar = null;
    target.usernameLayout = null;
    target.emailLayout = null;
    target.passwordLayout = null;
    target.signUpButton = null;
    target.backButton = null;

    // The listeners capture target, so each is removed before its view reference is dropped.
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    switchToSignInView.setOnClickListener(null);
    switchToSignInView = null;
  }
}
