/*
 * Attaches FragmentWaypointList's backLink, gpsButton and recyclerView from the given root view by
 * id. Each lookup fails with an exception naming the field if its view is missing. unbind nulls
 * all three fields and throws IllegalStateException when the bindings were already cleared.
 */
package com.telrerix.ui.fragments.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentWaypointList_ViewBinding implements Unbinder {
  private FragmentWaypointList target;

  @UiThread
  public FragmentWaypointList_ViewBinding(FragmentWaypointList target, View source) {
    this.target = target;

    target.backLink = Utils.findRequiredViewAsType(source, R.id.backLink, "field 'backLink'", TextView.class);
    target.gpsButton = Utils.findRequiredViewAsType(source, R.id.gps, "field 'gpsButton'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentWaypointList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backLink = null;
    target.gpsButton = null;
    target.recyclerView = null;
  }
}
