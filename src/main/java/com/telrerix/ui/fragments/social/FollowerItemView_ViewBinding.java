/*
 * The base binding fills the shared user-row fields, then this one adds actionButton. unbind
 * clears its own field first and then calls the base unbind, so the base fields are cleared last.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * Adds the action button to the user row binding.
 */
public class FollowerItemView_ViewBinding extends ItemViewUserBase_ViewBinding {
  private FollowerItemView target;

  @UiThread
  public FollowerItemView_ViewBinding(FollowerItemView target) {
    // Uses the row itself as the view to search, since the row is the root of its own layout.
    this(target, target);
  }

  @UiThread
  public FollowerItemView_ViewBinding(FollowerItemView target, View source) {
    super(target, source);

    this.target = target;

    target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", TextView.class);
  }

  @Override
  public void unbind() {
    FollowerItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind throws here before reaching the base unbind.
    this.target = null;

    target.actionButton = null;

    super.unbind();
  }
}
