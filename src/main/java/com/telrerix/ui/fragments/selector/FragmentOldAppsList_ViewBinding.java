/*
 * Binds the header, subheader, action link and recycler of the app list page. Each view is looked
 * up by id and cast when the binding is built, and all four are nulled by unbind, which can run
 * only once per binding.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentOldAppsList_ViewBinding implements Unbinder {
  private FragmentOldAppsList target;

  @UiThread
  public FragmentOldAppsList_ViewBinding(FragmentOldAppsList target, View source) {
    this.target = target;

    // A missing id or mismatched type fails here and names the field.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.subheader = Utils.findRequiredViewAsType(source, R.id.subheader, "field 'subheader'", TextView.class);
    target.actionLink = Utils.findRequiredViewAsType(source, R.id.actionLink, "field 'actionLink'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentOldAppsList target = this.target;
    // Detaching target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.subheader = null;
    target.actionLink = null;
    target.recyclerView = null;
  }
}
