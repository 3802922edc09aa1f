/*
 * ButterKnife binding that sets NavToolbar's backButton from the source view by id and clears it
 * in unbind.
 */
package com.telrerix.ui.common;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class NavToolbar_ViewBinding implements Unbinder {
  private NavToolbar target;

  @UiThread
  public NavToolbar_ViewBinding(NavToolbar target, View source) {
    this.target = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavToolbar target = this.target;
    // A second unbind on the same binding throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
  }
}
