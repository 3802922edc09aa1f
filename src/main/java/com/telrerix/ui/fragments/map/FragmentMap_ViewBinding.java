/*
 * Connects FragmentMap's view fields to the views of an inflated layout and later releases them.
 * The constructor looks up each required view by id, casting where a specific type is expected,
 * and attaches a debounced click handler to the bottom panel that calls onTrailLessPanelClick;
 * unbind reverses all of it, once.
 */
package com.telrerix.ui.fragments.map;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.LocationInfoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentMap_ViewBinding implements Unbinder {
  private FragmentMap target;

  /**
   * Kept apart from the target's field so unbind can still remove the click listener after the
   * target's fields are nulled.
   */
  private View trailLessPanelBottomView;

  @UiThread
  public FragmentMap_ViewBinding(final FragmentMap target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type, so the layout must contain all of these ids.
    target.fabGps = Utils.findRequiredViewAsType(source, R.id.fab_gps, "field 'fabGps'", FloatingActionButton.class);
    target.gpsText = Utils.findRequiredViewAsType(source, R.id.gps_text, "field 'gpsText'", TextView.class);
    target.fabTools = Utils.findRequiredViewAsType(source, R.id.fab_tools, "field 'fabTools'", FloatingActionButton.class);
    target.scaleBarContainer = Utils.findRequiredViewAsType(source, R.id.scale_bar_container, "field 'scaleBarContainer'", RelativeLayout.class);
    target.locationInfoView = Utils.findRequiredViewAsType(source, R.id.locationInfoView, "field 'locationInfoView'", LocationInfoView.class);
    target.routeEditorBottomSheet = Utils.findRequiredViewAsType(source, R.id.routeEditorBottomSheet, "field 'routeEditorBottomSheet'", NestedScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.trailLessPanelBottom, "field 'trailLessPanelBottom' and method 'onTrailLessPanelClick'");
    target.trailLessPanelBottom = view;
    trailLessPanelBottomView = view;
    // The debouncing listener drops rapid repeat taps before calling the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTrailLessPanelClick();
      }
    });
    target.trailLessPanelTop = Utils.findRequiredView(source, R.id.trailLessPanelTop, "field 'trailLessPanelTop'");
    target.bottomOverlappingBlock = Utils.findRequiredView(source, R.id.bottomOverlappingBlock, "field 'bottomOverlappingBlock'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMap target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabGps = null;
    target.gpsText = null;
    target.fabTools = null;
    target.scaleBarContainer = null;
    target.locationInfoView = null;
    target.routeEditorBottomSheet = null;
    target.trailLessPanelBottom = null;
    target.trailLessPanelTop = null;
    target.bottomOverlappingBlock = null;

    trailLessPanelBottomView.setOnClickListener(null);
    trailLessPanelBottomView = null;
  }
}
