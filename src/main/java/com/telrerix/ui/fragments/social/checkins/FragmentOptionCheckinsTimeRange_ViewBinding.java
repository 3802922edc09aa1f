/*
 * Finds the value and type spinners of the time range dialog by id and clears them on unbind.
 * restoreRangeValue depends on rangeValue becoming null here.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentOptionCheckinsTimeRange_ViewBinding implements Unbinder {
  private FragmentOptionCheckinsTimeRange target;

  @UiThread
  public FragmentOptionCheckinsTimeRange_ViewBinding(FragmentOptionCheckinsTimeRange target,
      View source) {
    this.target = target;

    // Throws if either id is missing or the view is not a Spinner.
    target.rangeValue = Utils.findRequiredViewAsType(source, R.id.rangeValue, "field 'rangeValue'", Spinner.class);
    target.rangeType = Utils.findRequiredViewAsType(source, R.id.rangeType, "field 'rangeType'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentOptionCheckinsTimeRange target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Each binding can be used only once: a repeat unbind throws on the check above.
    this.target = null;

    target.rangeValue = null;
    target.rangeType = null;
  }
}
