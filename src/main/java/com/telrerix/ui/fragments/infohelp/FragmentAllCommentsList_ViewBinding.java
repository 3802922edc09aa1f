/*
 * Connects the fragment's label and list fields to the views with matching ids in the given root.
 * Binding fails if either view is missing or has a different type. unbind clears both fields
 * again. Each binding allows exactly one unbind, because a second call throws.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentAllCommentsList_ViewBinding implements Unbinder {
  private FragmentAllCommentsList target;

  @UiThread
  public FragmentAllCommentsList_ViewBinding(FragmentAllCommentsList target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a TextView, so a
    // layout missing the label fails here rather than on first use.
    target.noCommentsLabel = Utils.findRequiredViewAsType(source, R.id.no_comments_label, "field 'noCommentsLabel'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAllCommentsList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets its target before clearing the fields, so a repeated unbind hits the
    // check above.
    this.target = null;

    target.noCommentsLabel = null;
    target.listView = null;
  }
}
