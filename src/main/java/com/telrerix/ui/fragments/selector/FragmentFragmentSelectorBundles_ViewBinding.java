/*
 * Binds the bundles page's pagers, indicator, route list, map button and swipe-refresh layout. The
 * constructor finds each view by id in the inflated source and casts it to the field type. unbind
 * clears every field and detaches the target, after which the binding cannot be reused.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.PagesIndicator;
import com.telrerix.ui.components.PeekViewPager;

public class FragmentFragmentSelectorBundles_ViewBinding implements Unbinder {
  private FragmentFragmentSelectorBundles target;

  @UiThread
  public FragmentFragmentSelectorBundles_ViewBinding(FragmentFragmentSelectorBundles target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the layout lacks the id or holds a different
    // view type there; for example, the peek pager must really be a PeekViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.peekViewPager = Utils.findRequiredViewAsType(source, R.id.peekViewpager, "field 'peekViewPager'", PeekViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", PagesIndicator.class);
    target.routesRecyclerView = Utils.findRequiredViewAsType(source, R.id.routesRecyclerView, "field 'routesRecyclerView'", RecyclerView.class);
    target.viewOnMapButton = Utils.findRequiredViewAsType(source, R.id.viewOnMapButton, "field 'viewOnMapButton'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFragmentSelectorBundles target = this.target;
    // Nulling target before the fields means a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.peekViewPager = null;
    target.indicator = null;
    target.routesRecyclerView = null;
    target.viewOnMapButton = null;
    target.swipeRefresh = null;
  }
}
