/*
 * Shows one comment row in the profile: route name, waypoint name, comment text and date, greyed
 * out while the comment has pending changes. On first bind, bindData fetches the route and
 * waypoint through the controller and caches them on the CommentViewData, so later binds of the
 * same data skip the lookups. Tapping the row or its menu button opens a popup whose choices send
 * edit, delete or go-to-waypoint requests to the controller. The controller must be set before the
 * first bind or tap, since both paths call it.
 */
package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.util.FormatUtils;

public class ItemViewCommentItem extends RelativeLayout implements PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.route)
    TextView routeTextView;
    @BindView(R.id.waypointName)
    TextView waypointNameTextView;
    @BindView(R.id.text)
    TextView textTextView;
    @BindView(R.id.date)
    TextView dateTextView;
    @BindView(R.id.menuButton)
    View menuButton;

    private UserProfileActions controller;
    private Runnable changedCallback;
    private CommentViewData viewData;

    public ItemViewCommentItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view before ButterKnife binds, because binding finds
        // the required child views by id and throws if any is missing.
        inflate(getContext(), R.layout.profile_comments_item, this);
        ButterKnife.bind(this);

        setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View v) {
        showMenu();
    }

    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), menuButton);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.user_comment_context_menu);
        // The go-to-waypoint entry stays visible only when the controller's isCurrentUser returns
        // true for this comment's route.
        if (!controller.isCurrentUser(viewData.getRoute())) {
            popupMenu.getMenu().findItem(R.id.go_to_waypoint).setVisible(false);
        }
        popupMenu.show();
    }

    void bindData(CommentViewData viewData) {
        this.viewData = viewData;

        // Lookups run only while the cached value is null, so a lookup that returns null is
        // retried on the next bind.
        if (viewData.getRoute() == null) {
            viewData.setRoute(controller.getCheckinById(viewData.getComment().getRouteId()));
        }
        if (viewData.getWaypoint() == null) {
            viewData.setWaypoint(controller.findWaypoint(viewData.getComment().getWaypointId()));
        }

        // A route must have been found by now, because a null route throws NullPointerException
        // here.
        routeTextView.setText(viewData.getRoute().getName());
        if (viewData.getWaypoint() != null) {
            waypointNameTextView.setText(viewData.getWaypoint().getWaypointDisplayName());
        } else {
            // Clearing the text keeps a recycled row from showing a previous comment's waypoint
            // name.
            waypointNameTextView.setText(null);
        }
        textTextView.setText(viewData.getComment().getText());

        dateTextView.setText(FormatUtils.formatDate(viewData.getComment().getDateWrittenDate()));

        int color;
        if (viewData.getComment().hasPendingChanges()) {
            color = ContextCompat.getColor(getContext(), R.color.textColorDisabled);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.textColorNormal);
        }
        // The date keeps its layout color, and only the route, waypoint and comment text switch
        // between the disabled and normal colors.
        routeTextView.setTextColor(color);
        waypointNameTextView.setTextColor(color);
        textTextView.setTextColor(color);
    }

    @OnClick(R.id.menuButton)
    void onMenuClick() {
        showMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_comment:
                // Passes the cached waypoint, which can be null when the lookup found none.
                controller.editComment(viewData.getComment(), viewData.getWaypoint());
                return true;
            case R.id.delete_comment:
                controller.confirmDeleteComment(viewData.getComment());
                return true;
            case R.id.go_to_waypoint:
                controller.openCheckinLocation(viewData.getWaypoint());
                return true;
            default:
                return false;
        }
    }

    public void setChangedCallback(Runnable callback) {
        changedCallback = callback;
    }

    public void setUserProfileController(UserProfileActions controller) {
        this.controller = controller;
    }

}
