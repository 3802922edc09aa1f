/*
 * Connects the category card's root and title fields to the views with matching ids inside the
 * card. Binding fails if either view is missing or has the wrong type. unbind clears both fields
 * and may be called only once per binding.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewInfoHelpCategory_ViewBinding implements Unbinder {
  private ItemViewInfoHelpCategory target;

  @UiThread
  public ItemViewInfoHelpCategory_ViewBinding(ItemViewInfoHelpCategory target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewInfoHelpCategory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a repeated unbind throws at the
    // check above.
    this.target = null;

    target.rootView = null;
    target.titleTextView = null;
  }
}
