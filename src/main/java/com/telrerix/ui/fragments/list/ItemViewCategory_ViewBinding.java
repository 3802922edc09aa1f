/*
 * Looks up the three views of an ItemViewCategory in the inflated source by id and stores them in
 * its fields, then nulls those fields again on unbind. The constructor runs on the UI thread after
 * the layout exists, and unbind may run only once per binding.
 */
package com.telrerix.ui.fragments.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewCategory_ViewBinding implements Unbinder {
  private ItemViewCategory target;

  @UiThread
  public ItemViewCategory_ViewBinding(ItemViewCategory target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so
    // dropping or retyping a view in the layout fails here, at bind time.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewCategory target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.rootView = null;
    target.titleTextView = null;
  }
}
