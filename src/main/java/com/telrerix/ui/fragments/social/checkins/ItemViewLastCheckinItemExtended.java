/*
 * An extended check-in row with the same avatar and name fields as the compact row but a different
 * layout. It offers the full context menu only for an own check-in that has a distance; every
 * other check-in gets the map-only menu.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.User;
import com.telrerix.ui.common.UserProfileActions;

public class ItemViewLastCheckinItemExtended extends ItemViewCheckinItemBase {

    /////////////////////////////////////////////////////
    /// UI elements

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    @BindView(R.id.displayName)
    TextView displayNameTextView;

    @BindView(R.id.userName)
    TextView userNameTextView;

    /////////////////////////////////////////////////////
    // Setup

    public ItemViewLastCheckinItemExtended(Context context) {
        super(context);
    }

    @Override
    protected void bind(CheckinItem checkinItem) {
        super.bind(checkinItem);

        User user = checkinItem.getUser().getUserInfo();

        UserProfileActions.setAvatarImage(getContext(), avatarImageView, user);
        displayNameTextView.setText(user.getFinalName());
        // The user name is shown only when it differs from the display name, and is cleared
        // otherwise so a recycled row drops its old text.
        if (!user.getFinalName().equals(user.getUserName())) {
            userNameTextView.setText(user.getUserName());
        } else {
            userNameTextView.setText("");
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.layout_last_checkin_item_extended;
    }

    @Override
    public int getContextMenuLayout() {
        int menuId = R.menu.hiker_checkin_context_menu;
        // Both flags come from the base bind; an own check-in whose distance is -1.0 still gets
        // the map-only menu.
        if (isOwnCheckin && hasDistance) {
        } else {
            menuId = R.menu.hiker_checkin_context_menu_map_only;
        }
        return menuId;
    }
}
