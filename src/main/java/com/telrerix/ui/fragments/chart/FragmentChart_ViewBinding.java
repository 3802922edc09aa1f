/*
 * Assigns FragmentChart's ten bound view fields from the fragment's root view by id and nulls them
 * in unbind. Every lookup is required and type-checked. ButterKnife throws, naming the field, when
 * an id is absent or the view has a different class, so the layout must contain all ten ids.
 */
package com.telrerix.ui.fragments.chart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.LocationInfoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentChart_ViewBinding implements Unbinder {
  private FragmentChart target;

  @UiThread
  public FragmentChart_ViewBinding(FragmentChart target, View source) {
    // Fields are written directly on the target, so they must stay non-private in FragmentChart.
    this.target = target;

    // The layout must hold a CustomChart under this id; a plain chart view with the same id fails
    // the type check.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", CustomChart.class);
    target.goToMyLocationFab = Utils.findRequiredViewAsType(source, R.id.goToMyLocationFab, "field 'goToMyLocationFab'", FloatingActionButton.class);
    target.gpsFab = Utils.findRequiredViewAsType(source, R.id.gpsFab, "field 'gpsFab'", FloatingActionButton.class);
    target.defaultMessage = Utils.findRequiredViewAsType(source, R.id.default_message, "field 'defaultMessage'", TextView.class);
    target.locationInfoView = Utils.findRequiredViewAsType(source, R.id.locationInfoView, "field 'locationInfoView'", LocationInfoView.class);
    target.elevationInfoView = Utils.findRequiredViewAsType(source, R.id.elevationInfoView, "field 'elevationInfoView'", ElevationInfoView.class);
    target.xAxisNameTextView = Utils.findRequiredViewAsType(source, R.id.xAxisNameTextView, "field 'xAxisNameTextView'", TextView.class);
    target.yAxisNameTextView = Utils.findRequiredViewAsType(source, R.id.yAxisNameTextView, "field 'yAxisNameTextView'", TextView.class);
    target.waitBar = Utils.findRequiredViewAsType(source, R.id.waitBar, "field 'waitBar'", ProgressBar.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentChart target = this.target;
    // Clearing target before the fields makes a second unbind throw here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
    target.goToMyLocationFab = null;
    target.gpsFab = null;
    target.defaultMessage = null;
    target.locationInfoView = null;
    target.elevationInfoView = null;
    target.xAxisNameTextView = null;
    target.yAxisNameTextView = null;
    target.waitBar = null;
    target.contentLayout = null;
  }
}
