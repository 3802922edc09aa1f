/*
 * Connects the four view fields of CustomRoutePanelListItem to the children with ids icon,
 * titleTextView, timeDateTextView and deleteButton inside a source view, and clears them again on
 * unbind.
 */
package com.telrerix.ui.fragments.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class CustomRoutePanelListItem_ViewBinding implements Unbinder {
  private CustomRoutePanelListItem target;

  @UiThread
  public CustomRoutePanelListItem_ViewBinding(CustomRoutePanelListItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the expected type.
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.timeDateTextView, "field 'subTitleTextView'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomRoutePanelListItem target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.deleteButton = null;
  }
}
