/*
 * Binds the six FragmentDetailsBase view fields that subclasses share. The constructor finds each
 * one by id in the inflated view and casts it, and unbind nulls them all. The binding keeps a
 * single target and can be released only once.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentDetailsBase_ViewBinding implements Unbinder {
  private FragmentDetailsBase target;

  @UiThread
  public FragmentDetailsBase_ViewBinding(FragmentDetailsBase target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, with the quoted field name in the
    // message.
    target.photoImageView = Utils.findRequiredViewAsType(source, R.id.photoImageView, "field 'photoImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", TextView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", ImageView.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.infoTextView, "field 'infoTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDetailsBase target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind throws rather than
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoImageView = null;
    target.titleTextView = null;
    target.actionButton = null;
    target.backImageView = null;
    target.infoTextView = null;
    target.descriptionTextView = null;
  }
}
