package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * Binds the single container view; a missing id throws.
 */
public class FragmentSelectorRoot_ViewBinding implements Unbinder {
  private FragmentSelectorRoot target;

  @UiThread
  public FragmentSelectorRoot_ViewBinding(FragmentSelectorRoot target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSelectorRoot target = this.target;
    // Unbinding twice throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
