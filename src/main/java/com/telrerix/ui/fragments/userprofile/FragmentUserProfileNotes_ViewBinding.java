/*
 * Fills the fragment's listView from the required commentsList view, throwing if it is missing or
 * not a RecyclerView. unbind nulls the field and the target, and a repeated unbind throws because
 * the target is already gone.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentUserProfileNotes_ViewBinding implements Unbinder {
  private FragmentUserProfileNotes target;

  @UiThread
  public FragmentUserProfileNotes_ViewBinding(FragmentUserProfileNotes target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.commentsList, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUserProfileNotes target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
