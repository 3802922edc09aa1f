/*
 * Looks up the pager and the indicator container in the inflated hierarchy and assigns them to the
 * view's package-visible fields, failing if either id is missing or has the wrong type.
 * ButterKnife.bind finds this class through the view's class name and calls its constructor;
 * unbind nulls both fields and throws if called a second time.
 */
package com.telrerix.ui.fragments.custom.CustomWaypointTypesView;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class CustomWaypointTypesView_ViewBinding implements Unbinder {
  private CustomWaypointTypesView target;

  @UiThread
  public CustomWaypointTypesView_ViewBinding(CustomWaypointTypesView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.indicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'indicatorContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomWaypointTypesView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorContainer = null;
  }
}
