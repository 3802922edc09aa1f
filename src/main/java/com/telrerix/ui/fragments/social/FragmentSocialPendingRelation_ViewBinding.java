/*
 * Finds the pending relation page's avatar, name and message views by id and stores them in the
 * fragment's fields. It also attaches click listeners to the accept button, the reject button and
 * the profile layout, each calling the matching fragment handler. The constructor does all of the
 * binding at once. unbind undoes it by nulling the fields and detaching the listeners; the private
 * fields that hold the clicked views exist so unbind can still reach them.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * Binds the pending relation page and wires its accept, reject and profile clicks.
 */
public class FragmentSocialPendingRelation_ViewBinding implements Unbinder {
  private FragmentSocialPendingRelation target;

  private View acceptButtonView;

  private View rejectButtonView;

  private View profileLayoutView;

  @UiThread
  public FragmentSocialPendingRelation_ViewBinding(FragmentSocialPendingRelation target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the layout has no view with this id or the view has
    // another type, so a layout change that drops or retypes one of these views fails at bind
    // time, not on first use.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.messageTextView, "field 'messageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.acceptButton, "method 'onAcceptClick'");
    acceptButtonView = view;
    // DebouncingOnClickListener drops a click that comes right after one it has just handled, so a
    // double tap does not send accept or reject twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rejectButton, "method 'onRejectClick'");
    rejectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profileLayout, "method 'onProfileClick'");
    profileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSocialPendingRelation target = this.target;
    // target doubles as the bound flag: it is cleared before anything else, so a second unbind
    // throws instead of touching view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.nameTextView = null;
    target.messageTextView = null;

    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
    rejectButtonView.setOnClickListener(null);
    rejectButtonView = null;
    profileLayoutView.setOnClickListener(null);
    profileLayoutView = null;
  }
}
