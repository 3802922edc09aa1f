/*
 * Binds CheckinsPanelListItem's annotated views by id and attaches a click listener to the menu
 * button that calls onMenuClick. The button view is also kept in its own field, so unbind can
 * detach the listener after the target's fields are nulled.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class CheckinsPanelListItem_ViewBinding implements Unbinder {
  private CheckinsPanelListItem target;

  private View menuButtonView;

  @UiThread
  public CheckinsPanelListItem_ViewBinding(final CheckinsPanelListItem target, View source) {
    this.target = target;

    View view;
    target.timeDateTextView = Utils.findRequiredViewAsType(source, R.id.timeDateTextView, "field 'timeDateTextView'", TextView.class);
    target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.distanceTextView, "field 'distanceTextView'", TextView.class);
    target.regionRouteNameTextView = Utils.findRequiredViewAsType(source, R.id.regionRouteNameTextView, "field 'regionRouteNameTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.messageTextView, "field 'messageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'onMenuClick'");
    target.menuButton = view;
    menuButtonView = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
    // thread, so a quick double tap opens only one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckinsPanelListItem target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeDateTextView = null;
    target.distanceTextView = null;
    target.regionRouteNameTextView = null;
    target.messageTextView = null;
    target.menuButton = null;

    // Removes the listener, so the button no longer calls back into the unbound item.
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
  }
}
