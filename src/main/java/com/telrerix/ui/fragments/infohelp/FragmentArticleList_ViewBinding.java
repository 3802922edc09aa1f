/*
 * Connects the article list fragment's header and RecyclerView fields to the views with matching
 * ids in the given root. Binding fails if either view is missing or has the wrong type. unbind
 * clears both fields and may be called only once per binding.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentArticleList_ViewBinding implements Unbinder {
  private FragmentArticleList target;

  @UiThread
  public FragmentArticleList_ViewBinding(FragmentArticleList target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentArticleList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind throws instead of
    // clearing twice.
    this.target = null;

    target.header = null;
    target.recyclerView = null;
  }
}
