/*
 * Binds the follower picker's list and select-all switch into its fields, and clears them again on
 * unbind, which may run only once.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentSelectUsers_ViewBinding implements Unbinder {
  private FragmentSelectUsers fragment;

  @UiThread
  public FragmentSelectUsers_ViewBinding(FragmentSelectUsers target, View view) {
    this.fragment = target;

    // Both lookups throw IllegalStateException with the quoted field name if the layout lacks the
    // id or the view has another type.
    target.listView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'listView'", RecyclerView.class);
    target.selectAllSwitcher = Utils.findRequiredViewAsType(view, R.id.selectAllSwitcher, "field 'selectAllSwitcher'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSelectUsers fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.listView = null;
    fragment.selectAllSwitcher = null;
  }
}
