/*
 * Binds the check-ins fragment's list, load-more button and button title from the inflated view,
 * and clears them again on unbind.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentHikerCheckins_ViewBinding implements Unbinder {
  private FragmentHikerCheckins target;

  @UiThread
  public FragmentHikerCheckins_ViewBinding(FragmentHikerCheckins target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout, and the typed lookups also require
    // the view to be of the given class.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.loadMoreButton = Utils.findRequiredView(source, R.id.loadMoreButton, "field 'loadMoreButton'");
    target.loadMoreButtonTitle = Utils.findRequiredViewAsType(source, R.id.loadMoreButtonTitle, "field 'loadMoreButtonTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHikerCheckins target = this.target;
    // unbind may run only once per binding; a second call throws because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.loadMoreButton = null;
    target.loadMoreButtonTitle = null;
  }
}
