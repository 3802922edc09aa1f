/*
 * Renders a check-in row: after the base row is bound it shows the menu button, the user's avatar,
 * a title built from the user's names and a location subtitle. The three extra views are filled in
 * by ItemViewCheckin_ViewBinding.
 */
package com.telrerix.ui.fragments.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.User;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.ui.fragments.social.checkins.CheckinItem;
import com.telrerix.ui.fragments.social.checkins.ItemViewCheckinItemBase;
import com.telrerix.util.StringUtils;

public class ItemViewCheckin extends ItemViewCheckinItemBase {
    @BindView(R.id.avatarImageView) ImageView avatarImageView;
    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.subTitle) TextView subTitleTextView;

    public ItemViewCheckin(Context context) {
        super(context);
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.layout_list_item_checkin;
    }

    @Override
    public void bind(CheckinItem item) {
        // The base bind runs first, and the menu button it leaves is then forced visible for this
        // row type.
        super.bind(item);

        menuButton.setVisibility(View.VISIBLE);

        // The cast throws ClassCastException if the item's check-in is not a HikerCheckin.
        Checkin checkin = (HikerCheckin) item.getCheckin();
        final User thisUser = item.getUser().getUserInfo();

        UserProfileActions.setAvatarImage(getContext(), avatarImageView, thisUser);

        String title = thisUser.getFinalName();
        if (thisUser.isCustomDisplayName()) {
            // A user with a custom display name gets the user name in brackets, e.g. display name
            // "Trail Fox" and user name "tfox" give "Trail Fox (tfox)".
            title += " (" + thisUser.getUserName() + ")";
        }
        titleTextView.setText(title);

        // Add location info
        String subTitle = "";
        String loc_name = item.getLocationLabel();
        // The location context and its nearby index are read with no null checks, so every
        // check-in shown here must carry both.
        String currentLoc = checkin.getLocationContext().getNearbyIndex().getDistanceText();
        // With no label the subtitle is just the distance text, and with both present they are
        // joined by a bullet, e.g. "Camp" and "2 mi" give "Camp • 2 mi".
        if (StringUtils.isNullOrEmpty(loc_name)) {
            subTitle = currentLoc;
        }
        else if (!StringUtils.isNullOrEmpty(currentLoc)) {
            subTitle = loc_name + " \u2022 " + currentLoc;
        }
        subTitleTextView.setText(subTitle);
    }

}
