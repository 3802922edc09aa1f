/*
 * Attaches FragmentCategoryList's recyclerView, backLink and messagePanel from the given root view
 * by id. It also wires turnOffFilterButton to onTurnOffFilterClick through a
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind nulls those fields and
 * removes the listener, and a second unbind throws IllegalStateException.
 */
package com.telrerix.ui.fragments.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentCategoryList_ViewBinding implements Unbinder {
  private FragmentCategoryList target;

  /**
   * The button is kept here so that unbind can detach its click listener.
   */
  private View turnOffFilterView;

  @UiThread
  public FragmentCategoryList_ViewBinding(final FragmentCategoryList target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail with an exception naming the field when the id is missing
    // from the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.backLink = Utils.findRequiredView(source, R.id.backLink, "field 'backLink'");
    target.messagePanel = Utils.findRequiredViewAsType(source, R.id.messagePanel, "field 'messagePanel'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.turnOffFilterButton, "method 'onTurnOffFilterClick'");
    turnOffFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTurnOffFilterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCategoryList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.backLink = null;
    target.messagePanel = null;

    // The listener is removed so that the button no longer holds a reference to the target.
    turnOffFilterView.setOnClickListener(null);
    turnOffFilterView = null;
  }
}
