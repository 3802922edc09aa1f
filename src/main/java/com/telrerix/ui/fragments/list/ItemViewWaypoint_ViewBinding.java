/*
 * Binds the five views of an ItemViewWaypoint by id into its fields and nulls them on unbind.
 * ButterKnife.bind(this) in ItemViewWaypoint.init finds and runs this constructor once the layout
 * has been inflated.
 */
package com.telrerix.ui.fragments.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewWaypoint_ViewBinding implements Unbinder {
  private ItemViewWaypoint target;

  @UiThread
  public ItemViewWaypoint_ViewBinding(ItemViewWaypoint target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from layout_waypoint_list_item or the view
    // has a different type, so changes to the layout must keep these five ids and types.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.mileageTextView = Utils.findRequiredViewAsType(source, R.id.mileageTextView, "field 'mileageTextView'", TextView.class);
    target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.distanceTextView, "field 'distanceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewWaypoint target = this.target;
    // Nulling target first makes any later call throw here, so the fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the row's view fields are null, so bind must not be called on the target again.
    target.thumbnail = null;
    target.rootView = null;
    target.titleTextView = null;
    target.mileageTextView = null;
    target.distanceTextView = null;
  }
}
