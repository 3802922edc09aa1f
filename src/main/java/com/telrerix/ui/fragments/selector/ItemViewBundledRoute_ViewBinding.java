/*
 * Connects an ItemViewBundledRoute's thumbnail, root, title, subtitle and action-button fields to
 * views under source. unbind nulls all five fields and may run only once per binding.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewBundledRoute_ViewBinding implements Unbinder {
  private ItemViewBundledRoute target;

  @UiThread
  public ItemViewBundledRoute_ViewBinding(ItemViewBundledRoute target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in the error.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitleTextView, "field 'subtitleTextView'", TextView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewBundledRoute target = this.target;
    // The first unbind clears target, so calling it again throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.rootView = null;
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.actionButton = null;
  }
}
