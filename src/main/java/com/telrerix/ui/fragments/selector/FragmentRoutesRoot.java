/*
 * Shows the selected region's name and description above a tabbed pager of route pages, all driven
 * by the controller inherited from ControlledFragment. initViews fills the header texts and wires
 * or hides the action link. It then attaches the pager adapter and posts a jump to the first page.
 * The adapter reads the controller's region and selected extents to choose one page or two and the
 * page type at each position. It keeps weak references to the pages it creates, so refresh can
 * reach them and getItemPosition can tell the pager to rebuild pages that no longer fit.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.internals.model.MainRoute;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentRoutesRoot extends ControlledFragment {
  @BindView(R.id.header)
  protected TextView header;

  @BindView(R.id.subheader)
  protected TextView subheader;

  @BindView(R.id.actionLink)
  protected TextView actionLink;

  @BindView(R.id.mainTabLayout)
  protected TabLayout tabLayout;

  @BindView(R.id.mainViewPager)
  protected ViewPager viewPager;

  private RoutesPagerAdapter pagerAdapter;

  public FragmentRoutesRoot() {
    setLayoutResId(R.layout.selector_routes_root_fragment);
  }

  /**
   * routeId is stored only when a route is given, while animate is always stored. getItem hands
   * these same arguments to every page it creates.
   */
  public static FragmentRoutesRoot newInstance(MainRoute route, boolean animate) {
    FragmentRoutesRoot fragment = new FragmentRoutesRoot();
    Bundle args = new Bundle();
    if (route != null) {
      args.putLong("routeId", route.getId());
    }
    args.putBoolean("animate", animate);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Before setupTabs has created the adapter, this does nothing.
   */
  @Override public void refresh() {
    if (pagerAdapter != null) {
      pagerAdapter.refreshPages();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void initViews(ViewGroup rootView) {
    // Subviews
    header.setText(controller.getSelectedRegion().getDisplayName());
    subheader.setText(controller.getSelectedRegion().getContentsDescription());

    // Action link
    if (!AppConfig.hideActionLink) {
      actionLink.setVisibility(View.VISIBLE);
      actionLink.setOnClickListener((v) -> onActionLinkClick(v));
    } else {
      actionLink.setVisibility(View.GONE);
    }

    // Tabs
    setupTabs();

    // Posting defers setCurrentItem(0) until the main thread has finished the current view setup,
    // which includes attaching the adapter.
    new Handler(Looper.getMainLooper()).post(() -> selectFirstPage());
  }

  private void setupTabs() {
    // The adapter is kept across view recreation; a rebuilt view attaches it and refreshes its pages.
    boolean rebuilt = pagerAdapter != null;
    if (pagerAdapter == null) {
      pagerAdapter = new RoutesPagerAdapter(getChildFragmentManager());
    }
    viewPager.setAdapter(pagerAdapter);
    // There are never more than two pages, so a limit of 2 keeps every page alive while it is
    // off-screen.
    viewPager.setOffscreenPageLimit(2);

    // With an empty region extent, getCount returns 1 and that page is a route list, so the tab
    // strip would have nothing to switch between and is hidden.
    if (controller.getRegionExtent().size() > 0) {
      tabLayout.setupWithViewPager(viewPager);
    } else {
      tabLayout.setVisibility(View.GONE);
    }
    // A new adapter has no pages yet, so only a reattached adapter needs its existing pages
    // refreshed.
    if (rebuilt) {
      pagerAdapter.refreshPages();
    }
  }

  private void onActionLinkClick(View view) {
    controller.backToRegions();
  }

  private void selectFirstPage() {
    viewPager.setCurrentItem(0);
  }

  class RoutesPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak references let pages that the FragmentManager has released be garbage-collected.
     * Readers skip entries whose referent is gone.
     */
    private final List<WeakReference<ControlledFragment>> pageRefs = new ArrayList<>(2);

    RoutesPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    public void refreshPages() {
      for (WeakReference<ControlledFragment> ref : pageRefs) {
        if (ref == null || ref.get() == null) continue;
        ref.get().refresh();
      }

      // After each page refreshes, notifyDataSetChanged makes the pager read getCount again and
      // call getItemPosition for each live page.
      notifyDataSetChanged();
    }

    /**
     * Two pages require a non-null, non-empty region extent and a non-empty selected extent. For
     * example, 3 region items with 0 selected items gives 1 page.
     */
    @Override public int getCount() {
      if (controller.getRegionExtent() != null
          && controller.getRegionExtent().size() > 0
          && controller.getSelectedExtent().size() > 0) {
        return 2;
      }
      return 1;
    }

    @Override public Fragment getItem(int position) {
      ControlledFragment fragment = null;
      // Bundles go at position 1, or at position 0 when nothing is selected. With 0 selected and 3
      // region items, the count is 1 and position 0 is bundles. With items on both sides, position
      // 0 is the route list and position 1 is bundles.
      if (position == 1 || position == 0 && controller.getSelectedExtent().size() == 0) {
        // Bundled routes
        if (controller.getRegionExtent().size() > 0) {
          fragment = new FragmentFragmentSelectorBundles();
        } else {
          // Falls back to the route list when the region extent is empty.
          fragment = new FragmentRouteList();
        }
      } else if (position == 0) {
        fragment = new FragmentRouteList();
      }

      if (fragment != null) {
        fragment.setController(controller);
        // Each page shares the controller and receives this fragment's own arguments.
        fragment.setArguments(getArguments());
        pageRefs.add(new WeakReference<>(fragment));
      }
      return fragment;
    }

    @Override public int getItemPosition(Object object) {
      for (int i = 0; i < pageRefs.size(); i++) {
        WeakReference<ControlledFragment> ref = pageRefs.get(i);
        if (ref == null) continue;
        if (ref.get() == object) {
          // Returns the pager position for this page type, or none if the page no longer fits.
          boolean bundles = object instanceof FragmentFragmentSelectorBundles;
          // A page keeps its position only if getItem would now create the same type there. For
          // example, a bundles page with a count of 2 stays at 1. A route-list page, once the
          // selected extent empties and the region extent does not, now faces expectBundles true,
          // so it gets POSITION_NONE and the pager recreates it.
          int position = bundles && getCount() == 2 ? 1 : 0;
          boolean expectBundles = position == 1 || controller.getSelectedExtent().size() == 0
              && controller.getRegionExtent().size() > 0;
          return bundles == expectBundles ? position : POSITION_NONE;
        }
      }

      // Objects not found among this adapter's references are also dropped and recreated.
      return POSITION_NONE;
    }

    @Override public CharSequence getPageTitle(int position) {
      // Titles use the same position test as getItem, so the bundles title goes with position 1,
      // or with position 0 when the selected extent is empty.
      if (position == 1 || position == 0 && controller.getSelectedExtent().size() == 0) {
        return getContext().getString(R.string.route_bundles);
      } else if (position == 0) {
        return getContext().getString(R.string.single_routes);
      }

      return null;
    }
  }
}
