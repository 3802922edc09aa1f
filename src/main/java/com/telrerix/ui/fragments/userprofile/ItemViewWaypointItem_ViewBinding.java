/*
 * Fills ItemViewWaypointItem's seven annotated view fields from its inflated card layout and
 * routes menu button taps to onMenuClick. ButterKnife.bind in the card's initView creates it.
 * unbind may run only once. It clears the same fields and the button's listener, after which
 * bindData would fail on the nulled views.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewWaypointItem_ViewBinding implements Unbinder {
  private ItemViewWaypointItem target;

  private View view;

  @UiThread
  public ItemViewWaypointItem_ViewBinding(final ItemViewWaypointItem target, View source) {
    this.target = target;

    View view;
    // These are typed lookups: a missing id or a view of another class throws with the quoted
    // field name in the message. The card layout must therefore provide every one of these ids
    // with the matching view class.
    target.photoImageView = Utils.findRequiredViewAsType(source, R.id.photoImageView, "field 'photoImageView'", ImageView.class);
    target.waypointNameTextView = Utils.findRequiredViewAsType(source, R.id.waypointName, "field 'waypointNameTextView'", TextView.class);
    target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceTextView'", TextView.class);
    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeTextView'", TextView.class);
    target.routeTextView = Utils.findRequiredViewAsType(source, R.id.route, "field 'routeTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'onMenuClick'");
    target.menuButton = view;
    // The button is kept here too because unbind clears target.menuButton before it removes the
    // listener.
    this.view = view;
    // The debouncing listener filters rapid repeated taps, so a double tap does not reach
    // onMenuClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewWaypointItem target = this.target;
    // target is nulled by the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoImageView = null;
    target.waypointNameTextView = null;
    target.distanceTextView = null;
    target.typeTextView = null;
    target.routeTextView = null;
    target.dateTextView = null;
    target.menuButton = null;

    view.setOnClickListener(null);
    view = null;
  }
}
