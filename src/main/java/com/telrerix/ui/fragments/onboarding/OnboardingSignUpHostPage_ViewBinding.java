/*
 * Binds the container FrameLayout of an OnboardingSignUpHostPage by id, failing if it is absent or
 * of another type, and nulls it on unbind.
 */
package com.telrerix.ui.fragments.onboarding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class OnboardingSignUpHostPage_ViewBinding implements Unbinder {
  private OnboardingSignUpHostPage host;

  @UiThread
  public OnboardingSignUpHostPage_ViewBinding(OnboardingSignUpHostPage target, View source) {
    this.host = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingSignUpHostPage host = this.host;
    // The null host marks bindings as cleared; unbinding twice throws.
    if (host == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.host = null;

    host.container = null;
  }
}
