/*
 * Connects a FragmentRouteList's list, map button and pull-to-refresh fields to views in its
 * inflated layout, and clears them again. The constructor fills the three fields, and unbind sets
 * them back to null. Each binding object can be unbound only once.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentRouteList_ViewBinding implements Unbinder {
  private FragmentRouteList target;

  @UiThread
  public FragmentRouteList_ViewBinding(FragmentRouteList target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // requested class. The quoted text names the field in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewOnMapButton = Utils.findRequiredViewAsType(source, R.id.viewOnMapButton, "field 'viewOnMapButton'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentRouteList target = this.target;
    // The first unbind clears target, so a second call on the same binding fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.viewOnMapButton = null;
    target.swipeRefresh = null;
  }
}
