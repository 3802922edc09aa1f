/*
 * ButterKnife binding that looks up the account settings views by id, type-checks them and assigns
 * them to the fragment's fields. It wires the save, cancel, password row and delete clicks through
 * debouncing listeners. unbind nulls those fields and detaches the four listeners, and it throws
 * if the bindings were already cleared.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentAccountSettings_ViewBinding implements Unbinder {
  /**
   * Set in the constructor; null after unbind, which is how a repeated unbind is detected.
   */
  private FragmentAccountSettings target;

  /**
   * Click-target views are held so unbind can detach their listeners.
   */
  private View cancelButtonView;

  private View passwordLayoutView;

  private View saveButtonView;

  private View deleteAccountView;

  @UiThread
  public FragmentAccountSettings_ViewBinding(final FragmentAccountSettings target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type, so layout
    // mismatches fail at bind time.
    target.topScrollView = Utils.findRequiredViewAsType(source, R.id.topScrollView, "field 'topScrollView'", ScrollView.class);
    target.nicknameEditView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameEditView'", EditText.class);
    target.emailEditView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEditView'", EditText.class);
    target.saveCancelButtonsLayout = Utils.findRequiredViewAsType(source, R.id.saveCancelButtonsLayout, "field 'saveCancelButtonsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'onEditModeSaveClick'");
    target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", Button.class);
    saveButtonView = view;
    // Debouncing suppresses rapid repeat taps, so a double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditModeSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onEditModeCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditModeCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.passwordLayout, "field 'passwordLayout' and method 'onChangeAccountPasswordLinkClick'");
    // passwordLayout is declared as a plain View, so no cast is needed.
    target.passwordLayout = view;
    passwordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeAccountPasswordLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAccount, "field 'deleteAccount' and method 'onDeleteAccountClick'");
    target.deleteAccount = Utils.castView(view, R.id.deleteAccount, "field 'deleteAccount'", TextView.class);
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAccountSettings target = this.target;
    // A second unbind throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topScrollView = null;
    target.nicknameEditView = null;
    target.emailEditView = null;
    target.saveCancelButtonsLayout = null;
    target.saveButton = null;
    target.cancelButton = null;
    target.passwordLayout = null;
    target.deleteAccount = null;

    // Detaching listeners drops the anonymous classes' references to the fragment.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    passwordLayoutView.setOnClickListener(null);
    passwordLayoutView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
  }
}
