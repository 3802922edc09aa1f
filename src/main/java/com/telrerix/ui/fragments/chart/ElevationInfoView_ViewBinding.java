/*
 * Assigns ElevationInfoView's seven view fields from a source view by id and clears them again in
 * unbind. Each lookup is required, and ButterKnife throws when an id is missing or the view has
 * another type, naming the field in the message.
 */
package com.telrerix.ui.fragments.chart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ElevationInfoView_ViewBinding implements Unbinder {
  private ElevationInfoView target;

  @UiThread
  public ElevationInfoView_ViewBinding(ElevationInfoView target, View source) {
    // Fields are written directly on the target, so they must stay non-private in
    // ElevationInfoView.
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.totalAscentView = Utils.findRequiredViewAsType(source, R.id.totalAscentView, "field 'totalAscentView'", TextView.class);
    target.totalDescentView = Utils.findRequiredViewAsType(source, R.id.totalDescentView, "field 'totalDescentView'", TextView.class);
    target.lengthView = Utils.findRequiredViewAsType(source, R.id.lengthView, "field 'lengthView'", TextView.class);
    target.totalGradeView = Utils.findRequiredViewAsType(source, R.id.totalGradeView, "field 'totalGradeView'", TextView.class);
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrowImageView, "field 'arrowView'", ImageView.class);
    // contentView is typed as plain View, so it needs no type check.
    target.contentView = Utils.findRequiredView(source, R.id.content, "field 'contentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ElevationInfoView target = this.target;
    // The target reference is cleared before the fields, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.totalAscentView = null;
    target.totalDescentView = null;
    target.lengthView = null;
    target.totalGradeView = null;
    target.arrowView = null;
    target.contentView = null;
  }
}
