/*
 * Binds the avatar and both name views of the compact row, then lets the base binding handle the
 * menu button. Unbinding clears this class's fields first and then the base class's fields.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewAllCheckinItemCompact_ViewBinding extends ItemViewCheckinItemBase_ViewBinding {

  private ItemViewAllCheckinItemCompact target;

  @UiThread
  public ItemViewAllCheckinItemCompact_ViewBinding(ItemViewAllCheckinItemCompact target, View source) {
    // The base constructor binds menuButton and its click listener before the subclass fields are
    // looked up.
    super(target, source);

    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.displayNameTextView = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayNameTextView'", TextView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemViewAllCheckinItemCompact target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.displayNameTextView = null;
    target.userNameTextView = null;

    // Each binding level keeps its own target reference, so the base unbind runs its own cleared
    // check and clears menuButton.
    super.unbind();
  }
}
