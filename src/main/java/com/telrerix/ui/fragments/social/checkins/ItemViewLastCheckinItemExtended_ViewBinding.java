/*
 * Binds the avatar and both name views of the extended row on top of the base menu-button binding,
 * and clears them in reverse order on unbind.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewLastCheckinItemExtended_ViewBinding extends ItemViewCheckinItemBase_ViewBinding {

  private ItemViewLastCheckinItemExtended target;

  @UiThread
  public ItemViewLastCheckinItemExtended_ViewBinding(ItemViewLastCheckinItemExtended target,
      View source) {
    // The base binding sets up menuButton and its listener before these fields are looked up.
    super(target, source);

    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.displayNameTextView = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayNameTextView'", TextView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemViewLastCheckinItemExtended target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.displayNameTextView = null;
    target.userNameTextView = null;

    // This class's fields are cleared before the base unbind clears menuButton and removes its
    // listener.
    super.unbind();
  }
}
