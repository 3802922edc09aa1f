/*
 * Connects a FragmentRoutesRoot's header, subheader, action link, tab strip and pager fields to
 * views in its inflated layout. unbind clears the same five fields and may run only once per
 * binding.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.google.android.material.tabs.TabLayout;

public class FragmentRoutesRoot_ViewBinding implements Unbinder {
  private FragmentRoutesRoot target;

  @UiThread
  public FragmentRoutesRoot_ViewBinding(FragmentRoutesRoot target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has the wrong class, and the
    // quoted field name appears in that message. The tabLayout and viewPager fields are filled
    // from the mainTabLayout and mainViewPager ids.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.subheader = Utils.findRequiredViewAsType(source, R.id.subheader, "field 'subheader'", TextView.class);
    target.actionLink = Utils.findRequiredViewAsType(source, R.id.actionLink, "field 'actionLink'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.mainTabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.mainViewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentRoutesRoot target = this.target;
    // target is nulled on the first unbind, so any repeat call throws here instead of silently
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.subheader = null;
    target.actionLink = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
