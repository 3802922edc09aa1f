/*
 * Attaches FragmentListRoot's container FrameLayout by id. unbind nulls it and throws
 * IllegalStateException on a second call.
 */
package com.telrerix.ui.fragments.list;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentListRoot_ViewBinding implements Unbinder {
  private FragmentListRoot target;

  @UiThread
  public FragmentListRoot_ViewBinding(FragmentListRoot target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentListRoot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
