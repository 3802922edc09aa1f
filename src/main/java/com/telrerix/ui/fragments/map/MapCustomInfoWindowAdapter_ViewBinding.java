/*
 * Fills MapCustomInfoWindowAdapter's five text fields from the info window view by id, and clears
 * them again on unbind.
 */
package com.telrerix.ui.fragments.map;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class MapCustomInfoWindowAdapter_ViewBinding implements Unbinder {
  private MapCustomInfoWindowAdapter target;

  @UiThread
  public MapCustomInfoWindowAdapter_ViewBinding(MapCustomInfoWindowAdapter target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view is not a
    // TextView.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.alternateIdTextView = Utils.findRequiredViewAsType(source, R.id.alternate_id, "field 'alternateIdTextView'", TextView.class);
    target.line1TextView = Utils.findRequiredViewAsType(source, R.id.snippet1, "field 'line1TextView'", TextView.class);
    target.line2TextView = Utils.findRequiredViewAsType(source, R.id.snippet2, "field 'line2TextView'", TextView.class);
    target.line3TextView = Utils.findRequiredViewAsType(source, R.id.snippet3, "field 'line3TextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapCustomInfoWindowAdapter target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.alternateIdTextView = null;
    target.line1TextView = null;
    target.line2TextView = null;
    target.line3TextView = null;
  }
}
