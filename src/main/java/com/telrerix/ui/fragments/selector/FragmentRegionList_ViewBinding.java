/*
 * Binds the region list's header, subheader, recycler, map button and swipe-refresh layout. The
 * constructor resolves and casts each view by id from the inflated source, and unbind nulls them
 * again. A binding serves one target and one unbind.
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

public class FragmentRegionList_ViewBinding implements Unbinder {
  private FragmentRegionList target;

  @UiThread
  public FragmentRegionList_ViewBinding(FragmentRegionList target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails with the quoted field name.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.subheader = Utils.findRequiredViewAsType(source, R.id.subheader, "field 'subheader'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewOnMapButton = Utils.findRequiredViewAsType(source, R.id.viewOnMapButton, "field 'viewOnMapButton'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentRegionList target = this.target;
    // Because target is cleared first, calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.subheader = null;
    target.recyclerView = null;
    target.viewOnMapButton = null;
    target.swipeRefresh = null;
  }
}
