/*
 * Binds the root onboarding fragment's pager, bottom panel, onboarding container, message
 * container and page indicator. Each lookup fails if its view is missing or has the wrong type. No
 * listeners are attached here. unbind may run only once; it then nulls all five fields.
 */
package com.telrerix.ui.fragments.onboarding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.CustomViewPager;
import com.telrerix.ui.components.PagesIndicator;

public class OnboardingRootFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a repeated call is detected.
   */
  private OnboardingRootFragment target;

  @UiThread
  public OnboardingRootFragment_ViewBinding(OnboardingRootFragment target, View source) {
    this.target = target;

    target.viewPagerView = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPagerView'", CustomViewPager.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", ViewGroup.class);
    target.onboardingContainer = Utils.findRequiredViewAsType(source, R.id.onboardingContainer, "field 'onboardingContainer'", ViewGroup.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", ViewGroup.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", PagesIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingRootFragment target = this.target;
    // A second unbind throws rather than running the clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so they must not be used once the view is
    // unbound.
    target.viewPagerView = null;
    target.bottomContainer = null;
    target.onboardingContainer = null;
    target.fragmentContainer = null;
    target.indicator = null;
  }
}
