/*
 * Sets FragmentHelpRoot's container field from the view with the container id in a source view,
 * and clears it in unbind. A second unbind throws, because the first drops the target.
 */
package com.telrerix.ui.fragments.help;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentHelpRoot_ViewBinding implements Unbinder {
  private FragmentHelpRoot target;

  @UiThread
  public FragmentHelpRoot_ViewBinding(FragmentHelpRoot target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHelpRoot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
