/*
 * Connects FragmentUserProfileCheckIns to its inflated layout: the constructor assigns the
 * required RecyclerView to listView and routes clicks on the show-on-map view to onShowOnMapClick.
 * unbind clears the field, detaches the click listener and drops both references, and can succeed
 * only once per binding.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentUserProfileCheckIns_ViewBinding implements Unbinder {
  private FragmentUserProfileCheckIns target;

  private View showOnMapView;

  @UiThread
  public FragmentUserProfileCheckIns_ViewBinding(final FragmentUserProfileCheckIns target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.showOnMapItem, "method 'onShowOnMapClick'");
    showOnMapView = view;
    // Rapid repeated clicks are filtered by the debouncing listener before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShowOnMapClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final FragmentUserProfileCheckIns target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    showOnMapView.setOnClickListener(null);
    showOnMapView = null;
  }
}
