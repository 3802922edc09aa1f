/*
 * Connects a DialogViewCheckin's six text fields to the views in an inflated layout and later
 * clears them. The constructor looks each view up by id under the source view and stores it on the
 * target. unbind nulls the same fields and can run only once per binding.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class DialogViewCheckin_ViewBinding implements Unbinder {
  private DialogViewCheckin target;

  @UiThread
  public DialogViewCheckin_ViewBinding(DialogViewCheckin target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView, so the layout must contain all six ids.
    target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.dateTime, "field 'dateTime'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.routeTextView = Utils.findRequiredViewAsType(source, R.id.route, "field 'routeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogViewCheckin target = this.target;
    // Because target is set to null right after this check, a second unbind call fails here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.displayName = null;
    target.userName = null;
    target.dateTime = null;
    target.distance = null;
    target.message = null;
    target.routeTextView = null;
  }
}
