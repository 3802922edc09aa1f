/*
 * Fills MainFragment's seven view fields from the views with matching ids under a root view. Each
 * view must exist, and the typed lookups must also match the field's class. unbind clears the same
 * fields and the target, and a second unbind throws. MainFragment reads these fields in initViews
 * and in its toolbar animations, so they must be filled before those run.
 */
package com.telrerix.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.common.MainToolbar;
import com.telrerix.ui.common.NavToolbar;
import com.telrerix.ui.components.CustomViewPager;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; that null is how a repeated unbind is detected.
   */
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.viewPagerView = Utils.findRequiredViewAsType(source, R.id.mainFragmentPager, "field 'viewPagerView'", CustomViewPager.class);
    target.mainToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mainToolbar'", MainToolbar.class);
    target.navToolbar = Utils.findRequiredViewAsType(source, R.id.navToolbar, "field 'navToolbar'", NavToolbar.class);
    target.waypointDetailsPanelView = Utils.findRequiredViewAsType(source, R.id.details_bottomsheet, "field 'waypointDetailsPanelView'", NestedScrollView.class);
    target.checkinsPanelView = Utils.findRequiredViewAsType(source, R.id.checkinsBottomSheet, "field 'checkinsPanelView'", NestedScrollView.class);
    target.clusterPanelView = Utils.findRequiredViewAsType(source, R.id.clusteredMarkersBottomSheet, "field 'clusterPanelView'", NestedScrollView.class);
    // An untyped lookup, because parallax is declared only as a View.
    target.parallax = Utils.findRequiredView(source, R.id.parallax, "field 'parallax'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the null check above fails on any later call.
    this.target = null;

    target.viewPagerView = null;
    target.mainToolbar = null;
    target.navToolbar = null;
    target.waypointDetailsPanelView = null;
    target.checkinsPanelView = null;
    target.clusterPanelView = null;
    target.parallax = null;
  }
}
