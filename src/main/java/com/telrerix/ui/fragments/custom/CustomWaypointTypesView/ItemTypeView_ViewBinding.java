/*
 * Assigns the icon view from the cell's inflated layout to ItemTypeView's field, failing if the id
 * is absent or is not an ImageView. Unbinding clears that field, and a second unbind throws
 * IllegalStateException.
 */
package com.telrerix.ui.fragments.custom.CustomWaypointTypesView;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemTypeView_ViewBinding implements Unbinder {
  private ItemTypeView target;

  @UiThread
  public ItemTypeView_ViewBinding(ItemTypeView target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemTypeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
  }
}
