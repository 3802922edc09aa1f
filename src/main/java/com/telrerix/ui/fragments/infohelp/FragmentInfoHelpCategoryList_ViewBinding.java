/*
 * Connects the category list fragment's RecyclerView field to the view with the matching id in the
 * given root. Binding fails if that view is missing or is not a RecyclerView. unbind clears the
 * field and may be called only once per binding.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentInfoHelpCategoryList_ViewBinding implements Unbinder {
  private FragmentInfoHelpCategoryList target;

  @UiThread
  public FragmentInfoHelpCategoryList_ViewBinding(FragmentInfoHelpCategoryList target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentInfoHelpCategoryList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a second unbind throws.
    this.target = null;

    target.recyclerView = null;
  }
}
