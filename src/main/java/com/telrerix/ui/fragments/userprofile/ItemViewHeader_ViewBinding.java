/*
 * Assigns ItemViewHeader's title and description fields from the inflated header layout, and
 * clears them again on unbind. Each lookup throws if its id is missing or the view is not a
 * TextView. ButterKnife.bind in the header's initView creates this binding.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewHeader_ViewBinding implements Unbinder {
  private ItemViewHeader target;

  @UiThread
  public ItemViewHeader_ViewBinding(ItemViewHeader target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewHeader target = this.target;
    // The first unbind nulls target, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
  }
}
