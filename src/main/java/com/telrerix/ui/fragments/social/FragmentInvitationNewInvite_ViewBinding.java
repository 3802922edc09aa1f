/*
 * Extends the base invitation binding with the new-invite screen's subtitle and share button, and
 * routes share-button clicks to onInviteShareButtonClick. Unbind detaches the click listener
 * before handing over to the base unbind.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentInvitationNewInvite_ViewBinding extends FragmentInvitationBase_ViewBinding {
  private FragmentInvitationNewInvite target;

  private View inviteShareButtonView;

  @UiThread
  public FragmentInvitationNewInvite_ViewBinding(final FragmentInvitationNewInvite target,
      View source) {
    // The base constructor binds the shared search views first, so all fields are filled when this
    // returns.
    super(target, source);

    this.target = target;

    target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitleTextView, "field 'subTitleTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.inviteShareButton, "field 'inviteShareButton' and method 'onInviteShareButtonClick'");
    target.inviteShareButton = Utils.castView(view, R.id.inviteShareButton, "field 'inviteShareButton'", AppCompatButton.class);
    // The raw view is kept so unbind can remove the listener after the field is cleared.
    inviteShareButtonView = view;
    // The debouncing listener drops clicks that arrive too close together, so one tap starts one
    // invite-link request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteShareButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentInvitationNewInvite target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subTitleTextView = null;
    target.inviteShareButton = null;

    inviteShareButtonView.setOnClickListener(null);
    inviteShareButtonView = null;

    // The base unbind runs last and clears the shared fields; like this one, it throws if called
    // twice.
    super.unbind();
  }
}
