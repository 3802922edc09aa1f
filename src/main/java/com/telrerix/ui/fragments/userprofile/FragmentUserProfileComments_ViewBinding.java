/*
 * Assigns the fragment's listView from the required commentsList view when the layout is bound and
 * clears it on unbind. findRequiredViewAsType throws if the view is absent or not a RecyclerView.
 * The first unbind drops the target, so a second call throws.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentUserProfileComments_ViewBinding implements Unbinder {
  private FragmentUserProfileComments target;

  @UiThread
  public FragmentUserProfileComments_ViewBinding(FragmentUserProfileComments target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.commentsList, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUserProfileComments target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
