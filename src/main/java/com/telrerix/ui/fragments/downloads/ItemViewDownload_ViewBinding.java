/*
 * Binds the six child views of an ItemViewDownload row by ID, failing when a required view is
 * missing or has the wrong type, and nulls them again in unbind. After the first unbind the target
 * is gone, so a second call throws an IllegalStateException.
 */
package com.telrerix.ui.fragments.downloads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.budiyev.android.circularprogressbar.CircularProgressBar;

public class ItemViewDownload_ViewBinding implements Unbinder {
  private ItemViewDownload target;

  @UiThread
  public ItemViewDownload_ViewBinding(ItemViewDownload target, View source) {
    this.target = target;

    // Every field is required, so the row layout must contain each of these IDs with a matching
    // view type, including the circular progress bar class.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    target.sizeTextView = Utils.findRequiredViewAsType(source, R.id.sizeTextView, "field 'sizeTextView'", TextView.class);
    target.statusIconImageView = Utils.findRequiredViewAsType(source, R.id.statusIconImageView, "field 'statusIconImageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewDownload target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind fails here instead
    // of touching a released view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.titleTextView = null;
    target.statusTextView = null;
    target.sizeTextView = null;
    target.statusIconImageView = null;
    target.progressBar = null;
  }
}
