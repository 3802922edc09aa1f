/*
 * ButterKnife binding that, given the fragment and its root view, looks up each bound view by id
 * and checks its type. It stores each view into the matching fragment field and wires the three
 * click methods through debouncing listeners. unbind reverses this by nulling the fragment fields
 * and detaching the listeners, and each instance can be unbound only once.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentAccountEditUserProfile_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private FragmentAccountEditUserProfile target;

  /**
   * Views with click handlers are kept here so unbind can remove their listeners later.
   */
  private View changeAvatarLinkView;

  private View changeCoverLinkView;

  private View publicHelpView;

  @UiThread
  public FragmentAccountEditUserProfile_ViewBinding(final FragmentAccountEditUserProfile target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // missing any of these ids fails when binding.
    target.topScrollView = Utils.findRequiredViewAsType(source, R.id.topScrollView, "field 'topScrollView'", ScrollView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'coverImageView'", ImageView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    // The description string names both the field and the method for the error raised when the
    // view is missing; castView then checks the type separately.
    view = Utils.findRequiredView(source, R.id.changeAvatarLink, "field 'changeAvatarLink' and method 'onChangeAvatarLinkClick'");
    target.changeAvatarLink = Utils.castView(view, R.id.changeAvatarLink, "field 'changeAvatarLink'", TextView.class);
    changeAvatarLinkView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeAvatarLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeCoverLink, "field 'changeCoverLink' and method 'onChangeCoverLinkClick'");
    target.changeCoverLink = Utils.castView(view, R.id.changeCoverLink, "field 'changeCoverLink'", TextView.class);
    changeCoverLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeCoverLinkClick();
      }
    });
    target.displayNameEditView = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayNameEditView'", EditText.class);
    target.firstNameEditView = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'firstNameEditView'", EditText.class);
    target.lastNameEditView = Utils.findRequiredViewAsType(source, R.id.lastName, "field 'lastNameEditView'", EditText.class);
    target.bioEditView = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bioEditView'", EditText.class);
    target.publicSwitcher = Utils.findRequiredViewAsType(source, R.id.publicSwitcher, "field 'publicSwitcher'", Switch.class);
    // publicHelp has a click method but no field in the fragment, so only the view is kept for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.publicHelp, "method 'onPublicOptionClick'");
    publicHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublicOptionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAccountEditUserProfile target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topScrollView = null;
    target.coverImageView = null;
    target.avatarImageView = null;
    target.changeAvatarLink = null;
    target.changeCoverLink = null;
    target.displayNameEditView = null;
    target.firstNameEditView = null;
    target.lastNameEditView = null;
    target.bioEditView = null;
    target.publicSwitcher = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    changeAvatarLinkView.setOnClickListener(null);
    changeAvatarLinkView = null;
    changeCoverLinkView.setOnClickListener(null);
    changeCoverLinkView = null;
    publicHelpView.setOnClickListener(null);
    publicHelpView = null;
  }
}
