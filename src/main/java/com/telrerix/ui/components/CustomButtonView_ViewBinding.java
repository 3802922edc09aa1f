/*
 * Binds CustomButtonView's fields: the constructor looks up the three views in source by id and
 * assigns them to the target, failing if any is missing or of the wrong type. unbind nulls those
 * fields and the target reference, so a second unbind throws IllegalStateException.
 */
package com.telrerix.ui.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class CustomButtonView_ViewBinding implements Unbinder {
  private CustomButtonView target;

  @UiThread
  public CustomButtonView_ViewBinding(CustomButtonView target, View source) {
    this.target = target;

    target.featureIconImageView = Utils.findRequiredViewAsType(source, R.id.featureIconImageView, "field 'featureIconImageView'", ImageView.class);
    target.featureTitleTextView = Utils.findRequiredViewAsType(source, R.id.featureTitleTextView, "field 'featureTitleTextView'", TextView.class);
    target.actionImageView = Utils.findRequiredViewAsType(source, R.id.actionImageView, "field 'actionImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomButtonView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featureIconImageView = null;
    target.featureTitleTextView = null;
    target.actionImageView = null;
  }
}
