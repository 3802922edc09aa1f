/*
 * Binds DetailViewPhotos' pager and dot container to views under a root by id, and nulls them on
 * unbind; ButterKnife.bind(this) in that view's onFinishInflate uses this class.
 */
package com.telrerix.ui.fragments.details;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class DetailViewPhotos_ViewBinding implements Unbinder {
  private DetailViewPhotos target;

  /**
   * Both ids must exist with these exact types, or binding throws an error that names the field.
   */
  @UiThread
  public DetailViewPhotos_ViewBinding(DetailViewPhotos target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.indicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'indicatorContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws, because target is cleared on the first call.
    DetailViewPhotos target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorContainer = null;
  }
}
