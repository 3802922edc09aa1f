/*
 * Binds the root fragment's container FrameLayout in the constructor and clears it in unbind(),
 * which throws if called a second time.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentUserProfileRoot_ViewBinding implements Unbinder {
  private FragmentUserProfileRoot target;

  @UiThread
  public FragmentUserProfileRoot_ViewBinding(FragmentUserProfileRoot target, View source) {
    this.target = target;

    // Throws when the layout has no container view of type FrameLayout.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUserProfileRoot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
