/*
 * Assigns the four user row views, found by id, to ItemViewUserBase's fields, and nulls them again
 * in unbind, which may run only once.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * Binds the user row views; the subclasses' bindings extend this one.
 */
public class ItemViewUserBase_ViewBinding implements Unbinder {
  private ItemViewUserBase target;

  @UiThread
  public ItemViewUserBase_ViewBinding(ItemViewUserBase target) {
    // Used when the row binds to itself, as ItemViewUserBase.init does with
    // ButterKnife.bind(this): the row is both the target and the root the ids are searched in.
    this(target, target);
  }

  @UiThread
  public ItemViewUserBase_ViewBinding(ItemViewUserBase target, View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    // The field's type is CompoundButton, so the layout's checkbox can be any of its subclasses; a
    // view of another type with this id fails here.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CompoundButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewUserBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.displayName = null;
    target.userName = null;
    target.checkbox = null;
  }
}
