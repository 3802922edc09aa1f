/*
 * Shows the waypoints of one category and scrolls to a chosen waypoint or the user's position.
 * newInstance stores the category, the global id of an optional selected waypoint and routeCustom
 * in the arguments. initViews reads them and loads the adapter. It shows the GPS button only when
 * location is enabled and a route is applied, then scrolls to the selected id or to "my_location".
 * FragmentListRoot also calls scrollToWaypoint to avoid rebuilding the list.
 */
package com.telrerix.ui.fragments.list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.util.StringUtils;

/**
 * Shows a list of waypoints.
 */
public class FragmentWaypointList extends BaseListFragment {
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.backLink)
    protected TextView backLink;
    @BindView(R.id.gps)
    protected ImageButton gpsButton;

    private LinearLayoutManager layoutManager;
    /**
     * The category comes from the arguments and is passed to the adapter.
     */
    private WaypointCategory category;
    private WaypointListAdapter adapter;
    private boolean routeCustom;

    public FragmentWaypointList() {
        setLayoutResId(R.layout.layout_waypoint_list);
    }

    private void onBackClicked(View view) {
        getController().goBack();
    }

    private void onGpsClicked(View view) {
        // This looks for the adapter item whose global id is "my_location". Nothing scrolls if the
        // adapter has no such item.
        scrollToWaypoint("my_location", true);
    }

    public static FragmentWaypointList newInstance(WaypointCategory category, BaseWaypoint selectedItem, boolean routeCustom) {
        FragmentWaypointList instance = new FragmentWaypointList();

        Bundle args = new Bundle();
        args.putParcelable("category", category);

        if (selectedItem != null) {
            // Only the global id is stored, and it is later matched against the adapter items'
            // ids.
            args.putString("selectedWaypoint", selectedItem.getWaypointGlobalId());
        }

        args.putBoolean("routeCustom", routeCustom);

        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onReset() {
        // After the reload, an empty list sends the user back through the controller.
        adapter.loadItems();
        if (adapter.getItemCount() == 0) {
            getController().goBack();
        }
    }

    @Override
    protected void initViews(ViewGroup root) {
        category = getArguments().getParcelable("category");
        routeCustom = getArguments().getBoolean("routeCustom");
        String selectedWaypoint = getArguments().getString("selectedWaypoint");

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WaypointListAdapter(getController(), category, routeCustom);
        // Items must be loaded before the scroll at the end of this method, or no id would match.
        adapter.loadItems();

        recyclerView.setAdapter(adapter);

        backLink.setOnClickListener(view -> onBackClicked(view));

        // Only available if GPS settings are ON and if route applied
        if (AppComponentHolder.getComponent().getLocationService().isEnabled() && getController().isRouteApplied()) {
            gpsButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            gpsButton.setVisibility(View.INVISIBLE);
        }
        gpsButton.setOnClickListener(view -> onGpsClicked(view));

        // Without a selected waypoint the list tries the user's position instead.
        if (!StringUtils.isNullOrEmpty(selectedWaypoint)) {
            scrollToWaypoint(selectedWaypoint, true);
        } else {
            scrollToWaypoint("my_location", true);
        }
    }

    boolean scrollToWaypoint(String waypointId, boolean force) {

        // Before initViews the adapter is null, so the method returns false and FragmentListRoot
        // rebuilds the list.
        if (adapter == null) {
            return false;
        }

        int offsetSize = 0;

        // This is a linear scan, and the first item with a matching id wins.
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            BaseWaypoint waypoint = adapter.getItem(pos);
            if (waypoint.getWaypointGlobalId().equals(waypointId)) {
                // An item that is already fully visible is not scrolled, but the method still
                // reports success.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > pos
                        || layoutManager.findLastCompletelyVisibleItemPosition() < pos) {
                    // The item is outside the visible range; keep a couple of rows above it when appropriate.
                    if ((force || getController().getFragment().getSelectedIndex() != 1)
                            && !getController().getFragment().getDetailsFragment().isExpanded()) {
                        offsetSize = 2;
                    }

                    // For example, pos 5 with offset 2 gives 3. Pos 1 gives -1, which is clamped
                    // to 0.
                    int newPosition = pos - offsetSize;
                    if (newPosition < 0) {
                        newPosition = 0;
                    }
                    // An offset of 0 puts newPosition at the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(newPosition, 0);
                }
                return true;
            }
        }

        // False means no item carries that id.
        return false;
    }
}
