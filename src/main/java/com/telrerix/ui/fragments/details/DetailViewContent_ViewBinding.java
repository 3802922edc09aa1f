/*
 * Connects DetailViewContent's bottom panel, tab strip and pager fields to the views with those
 * ids in an inflated view, and releases them through ButterKnife's Unbinder. The constructor fails
 * if any id is missing or has another view type. unbind nulls the three fields and throws
 * IllegalStateException if called again.
 */
package com.telrerix.ui.fragments.details;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.google.android.material.tabs.TabLayout;

public class DetailViewContent_ViewBinding implements Unbinder {
  private DetailViewContent target;

  @UiThread
  public DetailViewContent_ViewBinding(DetailViewContent target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.bottom_panel_ll, "field 'linearLayout'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailViewContent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind is caught by the check above.
    this.target = null;

    target.linearLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
