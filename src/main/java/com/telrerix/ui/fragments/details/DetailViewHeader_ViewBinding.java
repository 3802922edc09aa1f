/*
 * Binds each @BindView field of DetailViewHeader to the view with the matching id under a given
 * root, and sets them back to null on unbind. ButterKnife.bind(this) in the header's
 * onFinishInflate finds this class by its name and builds it with the header as both target and
 * source.
 */
package com.telrerix.ui.fragments.details;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class DetailViewHeader_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null.
   */
  private DetailViewHeader target;

  /**
   * findRequiredViewAsType throws when an id is missing or the view has a different class, putting
   * the quoted field name in the message. The layout must therefore contain all twelve views with
   * these types.
   */
  @UiThread
  public DetailViewHeader_ViewBinding(DetailViewHeader target, View source) {
    this.target = target;

    target.topPanelMarker = Utils.findRequiredViewAsType(source, R.id.topPanelMarker, "field 'topPanelMarker'", ImageView.class);
    target.waypointNameTV = Utils.findRequiredViewAsType(source, R.id.waypoint_name, "field 'waypointNameTV'", TextView.class);
    target.alternateIdTV = Utils.findRequiredViewAsType(source, R.id.alternate_id, "field 'alternateIdTV'", TextView.class);
    target.mileageTV = Utils.findRequiredViewAsType(source, R.id.mileage, "field 'mileageTV'", TextView.class);
    target.elevationTV = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'elevationTV'", TextView.class);
    target.distanceAheadTV = Utils.findRequiredViewAsType(source, R.id.distance_ahead, "field 'distanceAheadTV'", TextView.class);
    target.showOnMapButton = Utils.findRequiredViewAsType(source, R.id.showOnMapButton, "field 'showOnMapButton'", ImageView.class);
    target.showInList = Utils.findRequiredViewAsType(source, R.id.showInList, "field 'showInList'", ImageView.class);
    target.showOnElevation = Utils.findRequiredViewAsType(source, R.id.showOnElevation, "field 'showOnElevation'", ImageView.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.moreButton, "field 'moreButton'", ImageView.class);
    target.previousButtonView = Utils.findRequiredViewAsType(source, R.id.previous_button, "field 'previousButtonView'", Button.class);
    target.nextButtonView = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButtonView'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target was cleared the first time. Afterwards the header's
    // view fields are null, so none of its methods that touch views can run.
    DetailViewHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topPanelMarker = null;
    target.waypointNameTV = null;
    target.alternateIdTV = null;
    target.mileageTV = null;
    target.elevationTV = null;
    target.distanceAheadTV = null;
    target.showOnMapButton = null;
    target.showInList = null;
    target.showOnElevation = null;
    target.moreButton = null;
    target.previousButtonView = null;
    target.nextButtonView = null;
  }
}
