package com.telrerix.ui.fragments.chart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.telrerix.R;

/**
 * Assigns the annotated fields from the inflated layout and clears them again on unbind.
 */
public class ElevationInfoView_ViewBinding implements Unbinder {
  private ElevationInfoView target;

  @UiThread
  public ElevationInfoView_ViewBinding(ElevationInfoView target, View source) {
    this.target = target;

    target.rootView = c_2.c(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.totalAscentView = c_2.c(source, R.id.totalAscentView, "field 'totalAscentView'", TextView.class);
    target.totalDescentView = c_2.c(source, R.id.totalDescentView, "field 'totalDescentView'", TextView.class);
    target.lengthView = c_2.c(source, R.id.lengthView, "field 'lengthView'", TextView.class);
    target.totalGradeView = c_2.c(source, R.id.totalGradeView, "field 'totalGradeView'", TextView.class);
    target.arrowView = c_2.c(source, R.id.arrowImageView, "field 'arrowView'", ImageView.class);
    // Bound as a plain View, with no cast check.
    target.contentView = c_2.b(source, R.id.content, "field 'contentView'");
  }

  @Override
  @CallSuper
  public void a() {
    ElevationInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before its fields are nulled, so a later call fails fast instead of
    // running again.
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
