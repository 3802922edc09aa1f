/*
 * Binds FragmentSignIn's views from the inflated layout and routes clicks on them to its handler
 * methods. The constructor finds each required view by id, stores it in the fragment's fields, and
 * keeps a private reference to each of the four clickable views so that unbind can detach their
 * listeners later. Every handler is wrapped in ButterKnife's DebouncingOnClickListener, which
 * drops rapid repeat taps instead of calling the handler again. The order of calls is fixed:
 * construct once after inflation, then unbind at most once.
 */
package com.telrerix.ui.fragments.signup;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.CheckboxWithLink;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentSignIn_ViewBinding implements Unbinder {
  private FragmentSignIn target;

  /**
   * Kept only so unbind can remove this view's click listener; the typed button is stored
   * separately in the fragment.
   */
  private View signInButtonView;

  private View resetPasswordLinkView;

  private View backButtonView;

  private View switchToSignUpView;

  @UiThread
  public FragmentSignIn_ViewBinding(final FragmentSignIn target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and puts
    // the quoted description in the message, so a layout change fails here instead of surfacing
    // later as a null field.
    target.newsSubscription = Utils.findRequiredViewAsType(source, R.id.newsSubscription, "field 'newsSubscription'", CheckBox.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextInputEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.imageImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageImageView'", ImageView.class);
    // This view feeds both a fragment field and a click handler, so it is looked up once, cast for
    // the field, and given the listener.
    view = Utils.findRequiredView(source, R.id.signInButton, "field 'signInButton' and method 'onSignInClick'");
    target.signInButton = Utils.castView(view, R.id.signInButton, "field 'signInButton'", Button.class);
    signInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    target.usernameLayout = Utils.findRequiredViewAsType(source, R.id.usernameLayout, "field 'usernameLayout'", TextInputLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.passwordLayout, "field 'passwordLayout'", TextInputLayout.class);
    target.termsOfServiceCheckBox = Utils.findRequiredViewAsType(source, R.id.termsOfService, "field 'termsOfServiceCheckBox'", CheckboxWithLink.class);
    view = Utils.findRequiredView(source, R.id.resetPasswordLink, "field 'resetPasswordLink' and method 'onResetPasswordClick'");
    target.resetPasswordLink = Utils.castView(view, R.id.resetPasswordLink, "field 'resetPasswordLink'", TextView.class);
    resetPasswordLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPasswordClick();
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
    // switchToSignUp has no fragment field, only a handler, so only the private reference is kept.
    view = Utils.findRequiredView(source, R.id.switchToSignUp, "method 'onSwitchToSignUp'");
    switchToSignUpView = view;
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
    // The target is copied and cleared before anything else. A second unbind then finds null and
    // throws, instead of running the release steps again on views that were already released.
    FragmentSignIn target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fragment's view fields lets the old view tree be collected while the fragment
    // object lives on.
    target.newsSubscription = null;
    target.username = null;
    target.password = null;
    target.imageImageView = null;
    target.signInButton = null;
    target.usernameLayout = null;
    target.passwordLayout = null;
    target.termsOfServiceCheckBox = null;
    target.resetPasswordLink = null;
    target.backButton = null;

    // Listeners hold the target through their closures, so they are removed before the view
    // references are dropped.
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    resetPasswordLinkView.setOnClickListener(null);
    resetPasswordLinkView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    switchToSignUpView.setOnClickListener(null);
    switchToSignUpView = null;
  }
}
