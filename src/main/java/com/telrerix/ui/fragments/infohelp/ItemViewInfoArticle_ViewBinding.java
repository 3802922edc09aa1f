/*
 * Connects the article row's root, title and action button fields to the views with matching ids
 * inside the row. Binding fails if any of the three is missing or has the wrong type. unbind
 * clears all three fields and may be called only once per binding.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewInfoArticle_ViewBinding implements Unbinder {
  private ItemViewInfoArticle target;

  @UiThread
  public ItemViewInfoArticle_ViewBinding(ItemViewInfoArticle target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    // The action button must exist in the layout even though this binding only assigns it.
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewInfoArticle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a second unbind throws.
    this.target = null;

    target.rootView = null;
    target.titleTextView = null;
    target.actionButton = null;
  }
}
