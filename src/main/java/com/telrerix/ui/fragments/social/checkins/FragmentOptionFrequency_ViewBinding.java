/*
 * Binds the two spinners of the frequency form to their fragment fields and clears them again on
 * unbind.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentOptionFrequency_ViewBinding implements Unbinder {

  private FragmentOptionFrequency target;

  @UiThread
  public FragmentOptionFrequency_ViewBinding(FragmentOptionFrequency target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view is not a
    // Spinner.
    target.frequencyValueView = Utils.findRequiredViewAsType(source, R.id.frequencyValue, "field 'frequencyValueView'", Spinner.class);
    target.frequencyTypeValue = Utils.findRequiredViewAsType(source, R.id.frequencyType, "field 'frequencyTypeValue'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentOptionFrequency target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared first, so a second unbind call throws instead of running twice.
    this.target = null;

    target.frequencyValueView = null;
    target.frequencyTypeValue = null;
  }
}
