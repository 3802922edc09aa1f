/*
 * A compact check-in row that adds the user's avatar, display name and user name to the common
 * fields filled by the base view, and uses its own layout.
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

public class ItemViewAllCheckinItemCompact extends ItemViewCheckinItemBase {

    /////////////////////////////////////////////////////
    /// UI elements

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    /**
     * These fields are filled by the generated binding that ButterKnife.bind picks up from the
     * base class init.
     */
    @BindView(R.id.displayName)
    TextView displayNameTextView;

    @BindView(R.id.userName)
    TextView userNameTextView;

    /////////////////////////////////////////////////////
    // Setup

    public ItemViewAllCheckinItemCompact(Context context) {
        super(context);
    }

    @Override
    protected void bind(CheckinItem checkinItem) {
        // The base bind runs first, so the check-in, message, location and time are set before the
        // user fields.
        super.bind(checkinItem);

        User user = checkinItem.getUser().getUserInfo();

        UserProfileActions.setAvatarImage(getContext(), avatarImageView, user);
        displayNameTextView.setText(user.getFinalName());
        // The user name is set only when it differs from the display name. Otherwise the view
        // is cleared, which matters when rows are recycled.
        if (!user.getFinalName().equals(user.getUserName())) {
            userNameTextView.setText(user.getUserName());
        } else {
            userNameTextView.setText("");
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        // This layout must contain avatarImageView, displayName, userName and menuButton, because
        // the bindings require all four.
        return R.layout.layout_all_checkin_item_compact;
    }
}
