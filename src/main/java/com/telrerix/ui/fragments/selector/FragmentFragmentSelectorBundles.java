/*
 * Shows the routes of the controller's region extent as swipeable bundle cards, with the selected
 * card's child routes listed below. refresh rebuilds everything in two steps. First, loadBundles
 * sorts the routes, makes one FragmentBundle per route that shares the controller, and chooses a
 * pager and adapter. Then updateRouteList fills the recycler from the current card. The
 * page-change listener calls updateRouteList again so the list follows the card. The map button
 * and pull-to-refresh go through the controller.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteList;
import com.telrerix.ui.components.PagesIndicator;
import com.telrerix.ui.components.PeekViewPager;
import com.telrerix.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentFragmentSelectorBundles extends ControlledFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.viewpager)
    protected ViewPager viewPager;
    @BindView(R.id.peekViewpager)
    protected PeekViewPager peekViewPager;
    @BindView(R.id.indicator)
    protected PagesIndicator indicator;
    @BindView(R.id.routesRecyclerView)
    protected RecyclerView routesRecyclerView;
    @BindView(R.id.viewOnMapButton)
    protected TextView viewOnMapButton;
    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;

    /**
     * fragments and routes stay index-aligned: page i shows fragments[i], which was built from
     * routes[i]. currentRoute depends on this.
     */
    private List<Fragment> fragments;
    private RouteList routes;
    /**
     * True when there are two or more routes; the peek pager is then the visible one, and
     * currentRoute reads its position.
     */
    private boolean usePeekViewPager;
    private BundledRouteAdapter routeAdapter;

    public FragmentFragmentSelectorBundles() {
        super();
        fragments = new ArrayList<Fragment>();
        setLayoutResId(R.layout.selector_routes_bundles_page);
    }

    private MainRoute currentRoute() {
        // For example, with three routes and the peek pager on page 2 this returns routes.get(2).
        // With one route it reads the plain pager.
        return usePeekViewPager ? routes.get(peekViewPager.getCurrentItem()) : routes.get(viewPager.getCurrentItem());
    }

    private void loadBundles() {
        fragments.clear();
        routes = this.getController().getRegionExtent();
        // A null extent becomes an empty RouteList, so the size checks below never meet null.
        if (routes != null) {
            // Sorting before the fragments are built fixes the order that both lists share.
            routes.sortByName(); // Ensure sorted
            for (MainRoute route : routes) {
                FragmentBundle fragment = FragmentBundle.newInstance(route);
                fragment.setPresenter(getController());
                fragments.add(fragment);
            }
        } else {
            routes = new RouteList();
        }

        // Two or more routes select the peek pager; one or zero select the plain pager.
        // setupPagers reads this flag, so it must be set first.
        usePeekViewPager = routes.size() > 1;
        setupPagers();
        indicator.setIndicator(fragments.size());
        BundlePagerAdapter adapter = new BundlePagerAdapter();
        // With several routes, the same adapter instance goes to both pagers although only the
        // peek pager is shown. With zero routes, neither pager gets an adapter.
        if (usePeekViewPager)
            peekViewPager.setAdapter(adapter);
        if (routes.size() > 0)
            viewPager.setAdapter(adapter);
    }

    private void setupPagers() {
        viewOnMapButton.setOnClickListener(view -> onViewOnMapClicked(view));
        if (usePeekViewPager) {
            peekViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Moving the indicator and then rebuilding the child list keeps both in step
                    // with the newly selected card.
                    indicator.setPosition(position);
                    updateRouteList();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setPosition(position);
                    updateRouteList();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // Visibility depends on the route count. Zero hides both pagers and the indicator. One
        // shows the plain pager alone. Two or more show the peek pager with the indicator. With
        // zero routes, the early return also skips the swipe-refresh setup.
        if (routes.size() == 0) {
            viewPager.setVisibility(View.GONE);
            peekViewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            return;
        } else if (routes.size() == 1) {
            viewPager.setVisibility(View.VISIBLE);
            peekViewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            peekViewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void onViewOnMapClicked(View view) {
        // This guard is needed because currentRoute would call get on an empty list.
        if (routes.size() == 0) {
            return;
        }
        getController().showRouteMap(currentRoute());
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void updateRouteList() {
        // The layout manager and adapter are made on the first call and reused by later refreshes
        // and page changes.
        if (routeAdapter == null) {
            // Create the routes list
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            routesRecyclerView.setLayoutManager(layoutManager);

            routeAdapter = new BundledRouteAdapter(getController());
            routesRecyclerView.setAdapter(routeAdapter);
        }

        // Returns only after the adapter exists, so an empty route set never reaches currentRoute.
        if (this.routes.size() == 0) {
            return;
        }
        RouteList routes = currentRoute().getChildRoutes();
        // Empty bundles list only their children. Otherwise the bundle goes first in the list from
        // getChildRoutes unless it is already there; for example, children [B, C] of bundle A
        // become [A, B, C].
        if (currentRoute().getEmpty()) {
            routeAdapter.setRoutes(routes, currentRoute());
        } else {
            if (!routes.contains(currentRoute())) {
                routes.add(0, currentRoute());
            }
            routeAdapter.setRoutes(routes, currentRoute());
        }

        routeAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        // loadBundles must run first, because updateRouteList reads the routes and pager positions
        // that it sets up.
        loadBundles();
        updateRouteList();
    }

    @Override
    protected void initViews(ViewGroup root) {
        refresh();
    }

    /**
     * Serves the prebuilt fragments by position. Using the child fragment manager ties the page
     * fragments to this fragment's lifecycle.
     */
    class BundlePagerAdapter extends FragmentStatePagerAdapter {

        BundlePagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner stops at once and nothing loads. When online, loadPurchases
        // gets true and a callback that stops the spinner.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        controller.loadPurchases(true, () -> stopRefreshing());
    }
}
