/*
 * Fills the container field of an OnboardingSelectorHostPage from its inflated view and clears it
 * again on unbind. The constructor throws if R.id.container is missing or is not a FrameLayout.
 */
package com.telrerix.ui.fragments.onboarding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class OnboardingSelectorHostPage_ViewBinding implements Unbinder {
  private OnboardingSelectorHostPage host;

  @UiThread
  public OnboardingSelectorHostPage_ViewBinding(OnboardingSelectorHostPage target, View source) {
    this.host = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // host is set to null by the first unbind, so a second call throws instead of clearing twice.
    OnboardingSelectorHostPage host = this.host;
    if (host == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.host = null;

    host.container = null;
  }
}
