/*
 * Lists the routes of the controller's selected extent. When opened with a route id, it scrolls to
 * that route once the route appears. initViews reads "routeId" and "animate" from the arguments,
 * builds the adapter, then calls refresh, which leaves the page through the navigator when there
 * are no routes. The map button opens the region map, and pull-to-refresh reloads purchases
 * through the controller.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.RouteList;
import com.telrerix.util.NetworkUtils;

public class FragmentRouteList extends ControlledFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.viewOnMapButton)
    protected TextView viewOnMapButton;
    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;
    private RouteListAdapter routeListAdapter;
    /**
     * This is the id still waiting to be scrolled to, and -1 means none. Without arguments it
     * keeps the field default 0, and a missing "routeId" key also reads as 0.
     */
    private long pendingRouteId;
    private boolean animate;

    public FragmentRouteList() {
        super();
        setLayoutResId(R.layout.selector_routes_list);
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void onViewOnMapClicked(View view) {
        this.getController().showRegionMap();
    }

    @Override
    public void refresh() {
        RouteList routes = this.getController().getSelectedExtent();
        // A null or empty extent closes the page instead of showing an empty list, and it returns
        // before the adapter is touched.
        if (routes == null || routes.size() == 0) {
            this.getNavigator().goBack();
            return;
        }

        routeListAdapter.setRoutes(routes);

        // For example, pendingRouteId 42 found at position 5 scrolls to 5, resets the id to -1,
        // and selects 5 when animate is set. If 42 is not in the list, the id stays pending for
        // the next refresh.
        if (pendingRouteId > -1) {
            int position = routeListAdapter.positionOf(pendingRouteId);
            if (position > -1) {
                recyclerView.scrollToPosition(position);
                pendingRouteId = -1;
                if (animate)
                    routeListAdapter.setSelectedPosition(position);
            }
        }
    }

    @Override
    protected void initViews(ViewGroup root) {
        if (getArguments() != null) {
            pendingRouteId = getArguments().getLong("routeId", 0);
            animate = getArguments().getBoolean("animate", false);
        }

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before refresh, which calls setRoutes and positionOf on it.
        routeListAdapter = new RouteListAdapter(getContext(), this.getController());
        recyclerView.setAdapter(routeListAdapter);
        refresh();

        viewOnMapButton.setOnClickListener(view -> onViewOnMapClicked(view));
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        // Once loadPurchases finishes, its callback stops the spinner.
        controller.loadPurchases(true, () -> stopRefreshing());
    }
}
