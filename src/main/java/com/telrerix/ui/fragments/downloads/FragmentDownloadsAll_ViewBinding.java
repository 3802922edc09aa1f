/*
 * Binds FragmentDownloadsAll's recycler view from its inflated layout and clears that reference in
 * unbind, which throws if called twice.
 */
package com.telrerix.ui.fragments.downloads;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentDownloadsAll_ViewBinding implements Unbinder {
  private FragmentDownloadsAll target;

  @UiThread
  public FragmentDownloadsAll_ViewBinding(FragmentDownloadsAll target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDownloadsAll target = this.target;
    // The target is cleared on the first unbind, so a second call fails fast instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
