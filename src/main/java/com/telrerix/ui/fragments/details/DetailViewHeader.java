/*
 * Header of a waypoint detail page. It shows the name, an alternate id, mileage, elevation and
 * distance-ahead text, action icons, and next/previous buttons that step along the waypoint's
 * route. setController must run before setWaypointDetails: bindDetails and refreshButtons read the
 * controller, and updateNavButtons reads the waypoint store that setController fetches.
 * setWaypointDetails fills in the text, reruns refreshButtons and rebuilds the navigation buttons,
 * while icon taps and the overflow menu forward to the controller. Views are bound in
 * onFinishInflate, so nothing here works before inflation has finished.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.waypoints.SettingsHolder;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.waypoints.WaypointList;
import com.telrerix.waypoints.WaypointNeighbors;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteTrailDistance;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.ui.helpers.MapUtils;
import com.telrerix.util.FormatUtils;

import java.util.List;

public class DetailViewHeader extends LinearLayout
        implements PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.waypoint_name)
    protected TextView waypointNameTV;
    @BindView(R.id.alternate_id)
    protected TextView alternateIdTV;
    @BindView(R.id.mileage)
    protected TextView mileageTV;
    @BindView(R.id.elevation)
    protected TextView elevationTV;
    @BindView(R.id.distance_ahead)
    protected TextView distanceAheadTV;
    @BindView(R.id.topPanelMarker)
    protected ImageView topPanelMarker;
    @BindView(R.id.showInList)
    protected ImageView showInList;
    @BindView(R.id.showOnMapButton)
    protected ImageView showOnMapButton;
    @BindView(R.id.showOnElevation)
    protected ImageView showOnElevation;
    @BindView(R.id.moreButton)
    protected ImageView moreButton;
    @BindView(R.id.next_button)
    protected Button nextButtonView;
    @BindView(R.id.previous_button)
    protected Button previousButtonView;


    private WaypointDescription details;
    private DetailController controller;
    /**
     * Fetched in setController; it supplies the route/trail distances that updateNavButtons starts
     * from.
     */
    private WaypointStore links;
    /**
     * Also set in setController, and read only for waypoints of type -1.
     */
    private SettingsHolder settings;
    /**
     * True while shrinkTitleLayout's padding is in place, so that each of shrink and restore acts
     * only once per change.
     */
    private boolean titleShrunk;

    public DetailViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the current details into the text views. The admin flag is read fresh on every call.
     * Distance-ahead text is not fetched when the controller reports that the page is for the
     * user's own location.
     */
    private void bindDetails() {
        boolean isAdmin = AppComponentHolder.getComponent().getAccountManager().isAdmin();
        BaseWaypoint waypoint = details.getWaypoint();
        String name = waypoint.getWaypointDisplayName();
        String mileage = details.getDescription();
        String elevation = details.getElevationText();
        String nav = null;
        if (!controller.isMyLocation()) {
            nav = details.getNavigationText(true);
        }

        waypointNameTV.setText(name);

        String alternateId = null;

        // A custom waypoint shows its latitude and longitude, each passed through
        // FormatUtils.roundTo with 5, in brackets and separated by a comma.
        if (waypoint instanceof WaypointCustom) {
            alternateId = "[" + FormatUtils.roundTo(waypoint.getLatitude(),5) + ", " + FormatUtils.roundTo(waypoint.getLongitude(),5) + "]";
        }
        else if (waypoint instanceof DefaultWaypoint) {
            alternateId= ((DefaultWaypoint)waypoint).getAlternateId();
        }

        // Admins see the global id on its own when there is no alternate id, or else appended in
        // parentheses: alternate "A12" with global "g7" gives "A12 (g7)".
        if (isAdmin) {
            if (alternateId == null) {
                alternateId = waypoint.getWaypointGlobalId();
            } else {
                alternateId = "" + alternateId + " (" + waypoint.getWaypointGlobalId() + ")";
            }
        }

        // A null or empty alternate id hides the row, so non-admins viewing a waypoint of another
        // kind see no second line.
        if (alternateId == null || alternateId.equals("")) {
            alternateIdTV.setVisibility(GONE);
        }
        else {
            alternateIdTV.setVisibility(VISIBLE);
            alternateIdTV.setText(alternateId);
        }

        mileageTV.setText(mileage);
        // The elevation and distance-ahead rows are hidden when their text is null, and nav is
        // always null on the user's own location page.
        if (elevation != null) {
            elevationTV.setVisibility(VISIBLE);
            elevationTV.setText(elevation);
        } else {
            elevationTV.setVisibility(GONE);
        }

        if (nav != null) {
            distanceAheadTV.setVisibility(VISIBLE);
            distanceAheadTV.setText(nav);
        } else {
            distanceAheadTV.setVisibility(GONE);
        }
    }

    /**
     * Each icon's tap passes the current details' waypoint to the controller. Its long press shows
     * a short toast naming the action and returns true, which consumes the press so no tap
     * follows.
     */
    private void onShowOnMapClick(View view) {
        controller.showWaypointOnMap(details.getWaypoint());
    }

    private boolean onShowOnMapLongClick(View view) {
        Toast.makeText(getContext(), R.string.show_on_map, Toast.LENGTH_SHORT).show();
        return true;
    }

    private void onShowInListClick(View view) {
        controller.showWaypointInList(details.getWaypoint());
    }

    private boolean onShowInListLongClick(View view) {
        Toast.makeText(getContext(), R.string.show_in_list, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * The elevation icon calls showWaypointWithWeather on the controller.
     */
    private void onShowOnElevationClick(View view) {
        controller.showWaypointWithWeather(details.getWaypoint());
    }

    private boolean onShowOnElevationLongClick(View view) {
        Toast.makeText(getContext(), R.string.show_on_elevation, Toast.LENGTH_SHORT).show();
        return true;
    }

    private void onMoreClick(View view) {
        showPopupMenu();
    }

    private boolean onMoreLongClick(View view) {
        Toast.makeText(getContext(), R.string.more, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * The neighbors object is the one captured when updateNavButtons set this listener, so a tap
     * moves to the waypoint that was adjacent when the buttons were last built.
     */
    private void onNextClick(WaypointNeighbors neighbors, View view) {
        controller.showWaypoint(neighbors.getNextWaypoint());
    }

    private void onPreviousClick(WaypointNeighbors neighbors, View view) {
        controller.showWaypoint(neighbors.getPreviousWaypoint());
    }

    /**
     * The menu's item clicks come back to onMenuItemClick on this header.
     */
    private void showPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), moreButton);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.waypoint_details_menu);
        popupMenu.show();
    }

    /**
     * Rebuilds the next/previous buttons from the first route/trail entry of the waypoint. With no
     * distances it hides both buttons and returns early.
     */
    void updateNavButtons() {
        List<RouteTrailDistance> distances = links.getWaypointDistances(details.getWaypoint());

        if ((distances == null) || (distances.size() <= 0)) {
            nextButtonView.setVisibility(View.GONE);
            previousButtonView.setVisibility(GONE);
            return;
        }

        RouteTrailDistance routeTrailDistance = distances.get(0);

        // On the main route's primary trail, every segment of known type is kept. On any other
        // route or trail, only segments of that trail are kept. Hidden types are then dropped in
        // both cases before neighbors are computed.
        WaypointList list = routeTrailDistance.getRoute().getAllSegments();

        if (routeTrailDistance.getRoute() instanceof MainRoute && routeTrailDistance.getTrail().isPrimary()) {
            list = list.withKnownType();
        } else {
            list = list.filterByTrail(routeTrailDistance.getTrail());
        }

        list = list.withoutHiddenTypes();

        // buildLabels receives the current waypoint, and only the first entry it returns drives
        // both buttons. A null or empty result hides them, just as when there are no distances.
        List<WaypointNeighbors> neighbors = list.buildLabels(true, details.getWaypoint(), null);

        if ((neighbors == null) || (neighbors.size()<=0)) {
            nextButtonView.setVisibility(View.GONE);
            previousButtonView.setVisibility(GONE);
            return;
        }

        WaypointNeighbors neighbor = neighbors.get(0);

        // Button text is the label with the MapUtils-formatted distance on a second line. The
        // listener is set again on each rebuild so that it holds the newest neighbor.
        if (neighbor.hasNext()) {
            String text = getContext().getString(R.string.next) + "\n" + MapUtils.formatDistance(neighbor.getNextDistance());
            nextButtonView.setText(text);
            nextButtonView.setOnClickListener(v -> {
                onNextClick(neighbor, v);
            });
            nextButtonView.setVisibility(View.VISIBLE);
        }
        else {
            nextButtonView.setVisibility(View.GONE);
        }

        if (neighbor.hasPrevious()) {
            String text = getContext().getString(R.string.previous) + "\n" + MapUtils.formatDistance(neighbor.getPreviousDistance());
            previousButtonView.setText(text);
            previousButtonView.setOnClickListener(v -> {
                onPreviousClick(neighbor, v);
            });
            previousButtonView.setVisibility(View.VISIBLE);
        }
        else {
            previousButtonView.setVisibility(GONE);
        }
    }

    /**
     * bindDetails and updateNavButtons read the new details, while refreshButtons re-evaluates the
     * icons against the controller's own getWaypoint.
     */
    public void setWaypointDetails(WaypointDescription details) {
        this.details = details;
        bindDetails();

        refreshButtons();

        updateNavButtons();
    }

    /**
     * Undoes shrinkTitleLayout by zeroing the name's padding on all sides and showing the marker
     * again; it returns at once if the title is not shrunk.
     */
    void restoreTitleLayout() {
        if (!titleShrunk) {
            return;
        }
        titleShrunk = false;
        waypointNameTV.setPadding(0, 0, 0, 0);
        topPanelMarker.setVisibility(VISIBLE);
    }

    /**
     * Hides the marker and pads only the name's left side by the nav_toolbar_button_size dimension
     * in pixels, setting the other three sides to zero.
     */
    void shrinkTitleLayout() {
        if (titleShrunk) {
            return;
        }
        titleShrunk = true;

        Resources r = getResources();
        int padding = r.getDimensionPixelSize(R.dimen.nav_toolbar_button_size);
        waypointNameTV.setPadding(padding, 0, 0, 0);
        topPanelMarker.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The @BindView fields are filled here, before any listener is attached to them; without
        // this call they would still be null.
        ButterKnife.bind(this);

        showOnMapButton.setOnClickListener(v -> onShowOnMapClick(v));
        showOnMapButton.setOnLongClickListener(v -> onShowOnMapLongClick(v));

        showInList.setOnClickListener(v -> onShowInListClick(v));
        showInList.setOnLongClickListener(v -> onShowInListLongClick(v));

        showOnElevation.setOnClickListener(v -> onShowOnElevationClick(v));
        showOnElevation.setOnLongClickListener(v -> onShowOnElevationLongClick(v));

        moreButton.setOnClickListener(v -> onMoreClick(v));
        moreButton.setOnLongClickListener(v -> onMoreLongClick(v));
    }

    /**
     * Both items cast the waypoint to WaypointCustom, and refreshButtons shows the more button for
     * custom waypoints and hides it for others. Returning false leaves the click reported as not
     * handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.edit_custom_waypoint:
                controller.openEditWaypoint((WaypointCustom) details.getWaypoint());
                break;
            case R.id.remove_custom_waypoint:
                controller.confirmDelete((WaypointCustom) details.getWaypoint());
                break;
        }

        return false;
    }

    /**
     * Also pulls settings and the waypoint store from the app component, which refreshButtons and
     * updateNavButtons need, then refreshes the icons at once.
     */
    public void setController(DetailController controller) {
        this.controller = controller;
        this.settings = AppComponentHolder.getComponent().getSettings();
        this.links = AppComponentHolder.getComponent().getWaypointStore();
        refreshButtons();
    }

    public void refreshButtons() {
        // While the controller reports it is paused, all four icons are hidden and no other rule
        // is checked.
        if (!controller.isNotPaused()) {
            showOnMapButton.setVisibility(GONE);
            showInList.setVisibility(GONE);
            showOnElevation.setVisibility(GONE);
            moreButton.setVisibility(GONE);
            return;
        }

        // Mode 0 shows only the list icon and leaves elevation as it was, mode 1 shows map and
        // elevation, and mode 2 shows map and list. Any other value leaves all three unchanged.
        int displayMode = controller.getSelectedIndex();

        switch (displayMode) {
            case 0:
                showOnMapButton.setVisibility(GONE);
                showInList.setVisibility(VISIBLE);
                break;
            case 1:
                showOnMapButton.setVisibility(VISIBLE);
                showInList.setVisibility(GONE);
                showOnElevation.setVisibility(VISIBLE);
                break;
            case 2:
                showOnMapButton.setVisibility(VISIBLE);
                showInList.setVisibility(VISIBLE);
                showOnElevation.setVisibility(GONE);
                break;
        }

        // With a waypoint present, the rule below overrides elevation's state from the switch: in
        // mode 0, a waypoint of type 3 ends with both list and elevation visible. With no
        // waypoint, the elevation and more icons keep whatever state they had.
        BaseWaypoint waypoint = controller.getWaypoint();
        if (waypoint != null) {
            // waypoints of type -1 get the elevation button only when the settings allow it
            if ((controller.getSelectedIndex() == 2) || (waypoint.getType() == -1 && !settings.isElevationAllowed())) {
                showOnElevation.setVisibility(GONE);
            } else {
                showOnElevation.setVisibility(VISIBLE);
            }

            if (waypoint instanceof WaypointCustom) {
                moreButton.setVisibility(VISIBLE);
            } else {
                moreButton.setVisibility(GONE);
            }
        }
    }
}
