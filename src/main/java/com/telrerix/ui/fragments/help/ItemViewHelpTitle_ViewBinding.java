/*
 * Sets ItemViewHelpTitle's three view fields, the root group, the title text and the action image,
 * from a source view by id, and clears all three in unbind. Each lookup requires a view of the
 * stated type under its id. unbind drops its target before clearing, so calling it twice throws
 * instead of acting twice.
 */
package com.telrerix.ui.fragments.help;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewHelpTitle_ViewBinding implements Unbinder {
  private ItemViewHelpTitle target;

  @UiThread
  public ItemViewHelpTitle_ViewBinding(ItemViewHelpTitle target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewHelpTitle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.titleTextView = null;
    target.actionButton = null;
  }
}
