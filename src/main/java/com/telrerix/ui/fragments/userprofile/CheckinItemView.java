/*
 * Shows one check-in row in the user profile list. It reuses the base check-in item's binding and
 * then recolors the text, so check-ins still waiting to sync appear greyed out. The popup menu
 * picks its layout from the base class's own-check-in and distance flags. Menu clicks that the
 * base class does not handle go to the profile controller for edit or delete, so the controller
 * must be set before either of those items is chosen.
 */
package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.ui.fragments.social.checkins.CheckinItem;
import com.telrerix.ui.fragments.social.checkins.ItemViewCheckinItemBase;

public class CheckinItemView extends ItemViewCheckinItemBase implements PopupMenu.OnMenuItemClickListener {
    private UserProfileActions controller;
    private Runnable changedCallback;

    public CheckinItemView(Context context) {
        super(context);
    }

    @Override
    protected void bind(CheckinItem checkinItem) {
        // The base binding runs first, so the colors set below take over the same views the base
        // class has just filled.
        super.bind(checkinItem);

        Checkin checkin = checkinItem.getCheckin();
        int color;
        int messageColor;
        int themeColor;
        // Only a MyCheckin can report needSync, so any other Checkin type always gets the normal
        // colors. A pending one uses the single disabled color for time, location, message and
        // guide text.
        if ((checkin instanceof MyCheckin) && ((MyCheckin)checkin).needSync()) {
            color = ContextCompat.getColor(getContext(), R.color.textColorDisabled);
            messageColor = color;
            themeColor = color;
        } else {
            color = ContextCompat.getColor(getContext(), R.color.textColorSubtitle);
            messageColor = ContextCompat.getColor(getContext(), R.color.black);
            themeColor = ContextCompat.getColor(getContext(), R.color.themeColor);
        }
        timeView.setTextColor(color);
        locationView.setTextColor(color);
        // The message color is applied only when the base binding left the message view visible.
        if (messageView.getVisibility() == View.VISIBLE) {
            messageView.setTextColor(messageColor);
        }
        selectedGuideView.setTextColor(themeColor);

        // Removes any row click listener the base binding may have set, so tapping the row body
        // does nothing from this view.
        setOnClickListener(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_checkin_item;
    }

    @Override
    public int getContextMenuLayout() {
        // The elevation menu variant is offered only when the check-in is the user's own and has a
        // distance. In every other case the map-only menu is inflated.
        if (isOwnCheckin && hasDistance) {
            return R.menu.user_checkin_context_menu_map_elevation;
        } else {
            return R.menu.user_checkin_context_menu_map;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The base class gets the first chance at the item. If it reports the item handled, the
        // switch is skipped and true is returned.
        if (!super.onMenuItemClick(item)) {
            switch (item.getItemId()) {
                case R.id.edit_checkin:
                    // Both handled items cast to MyCheckin, so they may only appear for check-ins
                    // of that type. Any other Checkin here throws ClassCastException.
                    controller.editCheckin((MyCheckin) checkinItem.getCheckin());
                    return true;
                case R.id.delete_checkin:
                    controller.confirmDeleteCheckin((MyCheckin) checkinItem.getCheckin());
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }
    public void setChangedCallback(Runnable callback) {
        changedCallback = callback;
    }

    public void setUserProfileController(UserProfileActions controller) {
        this.controller = controller;
    }

}
