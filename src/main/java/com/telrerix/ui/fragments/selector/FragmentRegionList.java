/*
 * Shows the selector's region list. A RegionListAdapter is built from the controller, and refresh
 * fills it with the result of the controller's getMapCamera. The adapter needs both the controller
 * and the recycler, and either one can arrive first, so ensureAdapter is tried from initViews and
 * from setController. The map button opens the statewide map, and pull-to-refresh reloads
 * purchases through the controller when online.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.util.NetworkUtils;

public class FragmentRegionList extends ControlledFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.header)
    protected TextView header;
    @BindView(R.id.subheader)
    protected TextView subheader;
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.viewOnMapButton)
    protected TextView viewOnMapButton;
    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;
    private RecyclerView.LayoutManager layoutManager;
    private RegionListAdapter regionAdapter;

    public FragmentRegionList() {
        super();
        setLayoutResId(R.layout.selector_region_list_layout);
    }

    private void ensureAdapter() {
        // Either order works. If the controller arrives before the views, recyclerView is still
        // null and initViews makes the adapter later. If the views come first, setController makes
        // it.
        if (regionAdapter == null && recyclerView != null) {
            regionAdapter = new RegionListAdapter(getContext(), controller);
            recyclerView.setAdapter(regionAdapter);
        }
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void onViewOnMapClicked(View view) {
        controller.showStatewideMap();
    }

    @Override
    public void refresh() {
        // Until the adapter exists, refresh does nothing, so a refresh before both parts are ready
        // has no effect.
        if (regionAdapter != null) {
            regionAdapter.setRegions(controller.getMapCamera());
        }
    }

    @Override
    protected void initViews(ViewGroup root) {
        layoutManager = new LinearLayoutManager(getActivity());
        header.setText(R.string.trail_selector_where_to_header);
        subheader.setText(R.string.onboarding_regions_subtitle);
        recyclerView.setLayoutManager(layoutManager);
        viewOnMapButton.setOnClickListener(view -> onViewOnMapClicked(view));
        if (controller != null)
            ensureAdapter();

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void setController(SelectorController controller) {
        super.setController(controller);
        // When the views are already bound, this creates the adapter; otherwise initViews does it.
        if (controller != null)
            ensureAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner stops and no load starts; when online, loadPurchases is called
        // with true and a callback that stops it.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        controller.loadPurchases(true, () -> stopRefreshing());
    }
}
