/*
 * Binds and releases the four TextViews of DialogViewMyCheckin. The constructor resolves each id
 * inside the inflated dialog layout and assigns it to the target. unbind drops the target
 * reference first and then nulls those fields.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class DialogViewMyCheckin_ViewBinding implements Unbinder {
  private DialogViewMyCheckin target;

  @UiThread
  public DialogViewMyCheckin_ViewBinding(DialogViewMyCheckin target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not a TextView.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.dateTimeTextView = Utils.findRequiredViewAsType(source, R.id.dateTime, "field 'dateTimeTextView'", TextView.class);
    target.locationMessageTextView = Utils.findRequiredViewAsType(source, R.id.locationMessage, "field 'locationMessageTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogViewMyCheckin target = this.target;
    // A second unbind call fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.dateTimeTextView = null;
    target.locationMessageTextView = null;
    target.messageTextView = null;
  }
}
