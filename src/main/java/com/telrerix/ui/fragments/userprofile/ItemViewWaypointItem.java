/*
 * Shows one waypoint card in the profile: optional photo, name, navigation and elevation text,
 * localized types, route name and date. bindData computes each derived value only when the
 * WaypointViewData has none yet and stores the result back, so rebinding the same data reuses the
 * cached strings, photo flag and route. At construction the card takes photo storage and the
 * navigation manager from the app component. It gets the controller through
 * setUserProfileController and its photo height from setParent, and its popup menu choices go to
 * the controller.
 */
package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.helpers.MapUtils;
import com.telrerix.util.FormatUtils;

import java.util.Date;

public class ItemViewWaypointItem extends CardView implements PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.photoImageView)
    ImageView photoImageView;
    @BindView(R.id.waypointName)
    TextView waypointNameTextView;
    @BindView(R.id.distance)
    TextView distanceTextView;
    @BindView(R.id.type)
    TextView typeTextView;
    @BindView(R.id.route)
    TextView routeTextView;
    @BindView(R.id.date)
    TextView dateTextView;
    @BindView(R.id.menuButton)
    View menuButton;

    private UserProfileActions controller;
    private Runnable changedCallback;
    private NavigationManager waypointStore;
    private PhotoStorage photoManager;
    private int margin;
    private WaypointViewData viewData;

    public ItemViewWaypointItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.profile_waypoint_item, this);
        // The card is full width and content height, with listItemMargin on every side. margin is
        // kept in a field because setParent uses it to compute the inner width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);

        setBackgroundResource(android.R.color.white);
        ButterKnife.bind(this);
        setOnClickListener(v -> onItemClick(v));
        // Both services come from the app component, so that component must be available before
        // any card is constructed.
        photoManager = AppComponentHolder.getComponent().getPhotoStorage();
        waypointStore = AppComponentHolder.getComponent().getNavigationManager();
    }

    private void onItemClick(View v) {
        showMenu();
    }

    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), menuButton);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.user_waypoint_context_menu);
        popupMenu.show();
    }

    void bindData(WaypointViewData viewData) {
        this.viewData = viewData;
        // hasPhoto is a Boolean, so null can mean "not counted yet". Photo storage is queried only
        // on the first bind of this data.
        if (viewData.getHasPhoto() == null) {
            viewData.setHasPhoto(photoManager.getWaypointPhotoCount(viewData.getWaypoint()) > 0);
        }
        if (viewData.getHasPhoto()) {
            photoImageView.setVisibility(View.VISIBLE);
            photoManager.loadWaypointPhoto(viewData.getWaypoint(), photoImageView, 0);
        } else {
            // The photo is hidden rather than left as is, so a recycled card does not show a
            // previous waypoint's image.
            photoImageView.setVisibility(View.GONE);
        }

        waypointNameTextView.setText(viewData.getWaypoint().getWaypointName());
        String distance = viewData.getDistance();
        String direction = viewData.getDirection();
        // One WaypointDescription serves both missing strings, and it is built only when at least
        // one is still unknown.
        if (distance == null || direction == null) {
            WaypointDescription description = new WaypointDescription(viewData.getWaypoint());
            if (distance == null) {
                distance = description.getNavigationText(false);
                // A null result is stored as null, so it is computed again on the next bind.
                viewData.setDistance(distance);
            }
            if (direction == null) {
                direction = description.getElevationText();
                viewData.setDirection(direction);
            }
        }
        // The two parts are joined with no separator. If both are null or empty, the distance view
        // is hidden.
        String text = "";
        if (distance != null) {
            text += distance;
        }
        if (direction != null) {
            text += direction;
        }
        if (text.length() > 0) {
            distanceTextView.setText(text);
            distanceTextView.setVisibility(View.VISIBLE);
        } else {
            distanceTextView.setVisibility(View.GONE);
        }

        String type = viewData.getType();
        // Types are localized and joined once. Two types give "<title1>, <title2>", while an empty
        // type list gives "", which is cached and hides the view on every bind.
        if (type == null) {
            type = "";
            for (String item : viewData.getWaypoint().getTypes()) {
                if (type.length() != 0) {
                    type += ", ";
                }
                type += MapUtils.getLocalizedTitle(getContext(), item);
            }
            viewData.setType(type);
        }
        if (type.length() > 0) {
            typeTextView.setText(type);
            typeTextView.setVisibility(View.VISIBLE);
        } else {
            typeTextView.setVisibility(View.GONE);
        }

        if (viewData.getRoute() == null) {
            // The route is looked up by the waypoint's route id and cached. A null result is
            // looked up again next time, but the line below needs a non-null route.
            viewData.setRoute(controller.getCheckinById(viewData.getWaypoint().getRouteId()));
        }
        routeTextView.setText(viewData.getRoute().getName());

        // getDateWritten is passed to Date(long), so it is read as milliseconds since the epoch.
        dateTextView.setText(FormatUtils.formatDate(new Date(viewData.getWaypoint().getDateWritten())));
    }

    @OnClick(R.id.menuButton)
    void onMenuClick() {
        showMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every action uses the waypoint from the last bind, so bindData must have run before any
        // menu item is chosen.
        switch (item.getItemId()) {
            case R.id.show_details:
                controller.openCustomWaypoint(viewData.getWaypoint());
                return true;
            case R.id.show_on_map:
                controller.openCustomRoute(viewData.getWaypoint());
                return true;
            case R.id.show_on_elevation:
                controller.openCustomNote(viewData.getWaypoint());
                return true;
            case R.id.delete_waypoint:
                controller.confirmDeleteWaypoint(viewData.getWaypoint());
                return true;
            default:
                return false;
        }
    }

    public void setChangedCallback(Runnable callback) {
        changedCallback = callback;
    }

    // Photo height is three quarters of the card's inner width
    public void setParent(ViewGroup parent) {
        // The width comes from the parent's current measurement. For a 1080 px parent and a 16 px
        // margin, the inner width is 1048 and the photo height is 786. An unmeasured parent gives
        // 0 for both.
        int maxWidth = parent.getMeasuredWidth() - margin * 2;
        ViewGroup.LayoutParams layoutParams = photoImageView.getLayoutParams();
        // The height is written into the existing params object. It takes effect on the card's
        // first layout, since the adapter calls this before the card is attached.
        layoutParams.height = (int) (maxWidth * 0.75f);
    }

    public void setUserProfileController(UserProfileActions controller) {
        this.controller = controller;
    }
}
