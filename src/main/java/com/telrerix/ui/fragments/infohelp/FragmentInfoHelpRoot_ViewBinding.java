/*
 * Connects the root fragment's container field to the FrameLayout with the matching id in the
 * given root. Binding fails if that view is missing or has the wrong type. unbind clears the field
 * and may be called only once per binding.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentInfoHelpRoot_ViewBinding implements Unbinder {
  private FragmentInfoHelpRoot target;

  @UiThread
  public FragmentInfoHelpRoot_ViewBinding(FragmentInfoHelpRoot target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentInfoHelpRoot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a repeated unbind throws.
    this.target = null;

    target.container = null;
  }
}
