/*
 * Assigns the fragment's listView from the required commentsList view when the layout is bound,
 * throwing if that view is absent or not a RecyclerView. unbind clears the field and the target
 * reference, so calling it a second time throws IllegalStateException.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentUserProfileCustomWaypoints_ViewBinding implements Unbinder {
  private FragmentUserProfileCustomWaypoints target;

  @UiThread
  public FragmentUserProfileCustomWaypoints_ViewBinding(
      FragmentUserProfileCustomWaypoints target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.commentsList, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUserProfileCustomWaypoints target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
