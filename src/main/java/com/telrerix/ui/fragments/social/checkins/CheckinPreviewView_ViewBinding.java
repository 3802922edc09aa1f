/*
 * Assigns each annotated view field of CheckinPreviewView by finding its id in the source view and
 * casting it to the field's type, and clears the fields again in unbind. ButterKnife.bind(this) in
 * the card finds this class by its name. A missing id or a wrong view type makes the lookup throw,
 * naming the quoted field.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class CheckinPreviewView_ViewBinding implements Unbinder {
  private CheckinPreviewView target;

  @UiThread
  public CheckinPreviewView_ViewBinding(CheckinPreviewView target, View source) {
    this.target = target;

    target.previewUserDisplayName = Utils.findRequiredViewAsType(source, R.id.previewUserDisplayName, "field 'previewUserDisplayName'", TextView.class);
    target.previewUserName = Utils.findRequiredViewAsType(source, R.id.previewUserName, "field 'previewUserName'", TextView.class);
    target.previewDateTime = Utils.findRequiredViewAsType(source, R.id.previewDateTime, "field 'previewDateTime'", TextView.class);
    target.previewMessageTV = Utils.findRequiredViewAsType(source, R.id.previewMessageTV, "field 'previewMessageTV'", TextView.class);
    target.previewLocation = Utils.findRequiredViewAsType(source, R.id.previewLocation, "field 'previewLocation'", TextView.class);
    target.previewLatLng = Utils.findRequiredViewAsType(source, R.id.previewLatLng, "field 'previewLatLng'", TextView.class);
    target.copyCoordinateButton = Utils.findRequiredViewAsType(source, R.id.copyCoordinateButton, "field 'copyCoordinateButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckinPreviewView target = this.target;
    // A second unbind throws, because target is nulled just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the card's references to its child views once unbound.
    target.previewUserDisplayName = null;
    target.previewUserName = null;
    target.previewDateTime = null;
    target.previewMessageTV = null;
    target.previewLocation = null;
    target.previewLatLng = null;
    target.copyCoordinateButton = null;
  }
}
