/*
 * Connects ItemViewCommentItem's annotated view fields to the children of its inflated layout and
 * routes menu button taps to onMenuClick. ButterKnife.bind in the item view's initView creates it.
 * unbind reverses the wiring once, clearing the fields and the button's listener.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewCommentItem_ViewBinding implements Unbinder {
  private ItemViewCommentItem target;

  private View view;

  @UiThread
  public ItemViewCommentItem_ViewBinding(final ItemViewCommentItem target, View source) {
    this.target = target;

    View view;
    // Each typed lookup throws if the id is missing or the view has another class, naming the
    // quoted field in the message. The layout ids must therefore match these.
    target.routeTextView = Utils.findRequiredViewAsType(source, R.id.route, "field 'routeTextView'", TextView.class);
    target.waypointNameTextView = Utils.findRequiredViewAsType(source, R.id.waypointName, "field 'waypointNameTextView'", TextView.class);
    target.textTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'onMenuClick'");
    target.menuButton = view;
    // The button is also held here because unbind nulls target.menuButton before it removes the
    // listener.
    this.view = view;
    // The debouncing listener filters rapid repeated taps before forwarding a tap to onMenuClick.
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
    ItemViewCommentItem target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routeTextView = null;
    target.waypointNameTextView = null;
    target.textTextView = null;
    target.dateTextView = null;
    target.menuButton = null;

    view.setOnClickListener(null);
    view = null;
  }
}
