/*
 * ButterKnife binding that finds the required FrameLayout with id container and stores it in the
 * fragment; unbind nulls that field and throws if called a second time.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentAccountSignUpRoot_ViewBinding implements Unbinder {
  private FragmentAccountSignUpRoot target;

  @UiThread
  public FragmentAccountSignUpRoot_ViewBinding(FragmentAccountSignUpRoot target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAccountSignUpRoot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
