/*
 * Binds FragmentDownloads' views by ID, failing when a required view is missing, and attaches
 * debounced click listeners that route the check-for-update button to onCheckUpClicked and the
 * reload button to reloadClicked. The button views are kept so unbind can remove their listeners;
 * unbind nulls the fragment's fields and throws if called a second time.
 */
package com.telrerix.ui.fragments.downloads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentDownloads_ViewBinding implements Unbinder {
  private FragmentDownloads target;

  /**
   * Held separately from the fragment field so the listener can still be removed in unbind after
   * the fragment's field is nulled.
   */
  private View checkForUpdateButtonView;

  private View reloadButtonView;

  @UiThread
  public FragmentDownloads_ViewBinding(final FragmentDownloads target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.showAllTitleTextView = Utils.findRequiredViewAsType(source, R.id.showAllTitleTextView, "field 'showAllTitleTextView'", TextView.class);
    target.showAllDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.showAllDescriptionTextView, "field 'showAllDescriptionTextView'", TextView.class);
    target.showAllLayout = Utils.findRequiredViewAsType(source, R.id.showAllLayout, "field 'showAllLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.checkForUpdateButton, "field 'checkForUpdateButton' and method 'onCheckUpClicked'");
    target.checkForUpdateButton = view;
    checkForUpdateButtonView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not run the
    // controller action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reloadButton, "field 'reloadButton' and method 'reloadClicked'");
    target.reloadButton = view;
    reloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reloadClicked();
      }
    });
    target.checkUpStatusTextView = Utils.findRequiredViewAsType(source, R.id.checkUpStatusTextView, "field 'checkUpStatusTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDownloads target = this.target;
    // Clearing the target first makes a repeated unbind throw rather than null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.showAllTitleTextView = null;
    target.showAllDescriptionTextView = null;
    target.showAllLayout = null;
    target.checkForUpdateButton = null;
    target.reloadButton = null;
    target.checkUpStatusTextView = null;

    // Removing the listeners drops the anonymous classes that reference the fragment, so the views
    // do not hold onto it.
    checkForUpdateButtonView.setOnClickListener(null);
    checkForUpdateButtonView = null;
    reloadButtonView.setOnClickListener(null);
    reloadButtonView = null;
  }
}
