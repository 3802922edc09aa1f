/*
 * Hosts the selector screens in a child container and builds one SelectorController, choosing from
 * its arguments what that controller opens first. While the fragment is visible, the toolbar shows
 * a back arrow and a refresh-style overflow icon, and the drawer is disabled. onDestroyView undoes
 * the toolbar and drawer changes, and onPause swaps back the usual overflow icon. Menu items 0 and
 * 1 start a purchase reload or show the old-apps list. Back presses first let the controller pop
 * its route pages. setDimmed unwinds the navigator after a delay and can then open the downloads
 * screen.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;
import com.telrerix.waypoints.NavigationManager;

public class FragmentSelectorRoot extends BaseFragment implements SelectorHost {
  @BindView(R.id.container)
  protected FrameLayout container;

  private SelectorController controller;

  public FragmentSelectorRoot() {
    setLayoutResId(R.layout.fragment_root_container);
  }

  public static FragmentSelectorRoot newRegionsInstance() {
    FragmentSelectorRoot fragment = new FragmentSelectorRoot();
    Bundle args = new Bundle();
    args.putBoolean("regions", true);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * route must be non-null, since its id is read directly.
   */
  public static FragmentSelectorRoot newRouteInstance(MainRoute route) {
    FragmentSelectorRoot fragment = new FragmentSelectorRoot();
    Bundle args = new Bundle();
    args.putLong("routeId", route.getId());
    fragment.setArguments(args);
    return fragment;
  }

  private void showMoreOverflowIcon() {
    getToolbarHelper().getToolbar().setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_overflow_light));
  }

  private void showRefreshIcon() {
    getToolbarHelper().getToolbar().setOverflowIcon(getResources().getDrawable(R.drawable.ic_refresh_white));
  }

  @Override protected void onFragmentVisible() {
    setToolbarTitle(R.string.back);
    getToolbarHelper().setToolbarVisible(true);
    getToolbarHelper().setArrowNavigation(true, false, false);
    getDrawerHelper().setDrawerEnabled(false);

    showRefreshIcon();
  }

  @Override public boolean createOptionsMenu(Menu menu) {
    // Without an attached activity, no items are added and false is returned.
    if (getActivity() == null) return false;
    menu.add(Menu.NONE, 0, Menu.NONE, R.string.refresh_purchases).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    // Item id 1 opens the list of old apps to import purchases from.
    menu.add(Menu.NONE, 1, Menu.NONE, R.string.import_purchases).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    return true;
  }

  @Override public boolean handleOptionsItem(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == 0) {
      controller.loadPurchases(false, null);
    } else if (itemId == 1) {
      controller.showOldApps();
    } else {
      return false;
    }

    return true;
  }

  @Override public boolean handleBackPressed() {
    // The press counts as handled whenever the controller popped something. If that left the child
    // back stack empty, the whole selector is also left, provided the navigator still holds one.
    if (controller.popRoutesIfPresent()) {
      if (getChildFragmentManager().getBackStackEntryCount() == 0) {
        if (getNavigator().containsFragment(FragmentSelectorRoot.class)) {
          getNavigator().goBack();
        }
      }

      return true;
    } else {
      return false;
    }
  }

  @Override protected void initViews(ViewGroup rootView) {
    // The controller survives view recreation, so a rebuilt view reuses it instead of opening
    // content again.
    if (controller == null) {
      controller = new SelectorController(getContext(), this, getChildFragmentManager(), getSavedState());

      NavigationManager navigationManager = AppComponentHolder.getComponent().getNavigationManager();
      DataManager dataManager = AppComponentHolder.getComponent().getDataManager();

      MainRoute route = null;
      boolean openRegions = false;
      if (getArguments() != null) {
        long routeId = getArguments().getLong("routeId", 0);
        // 0 is both the default and the value meaning no route, so an id of 0 never triggers a
        // lookup.
        if (routeId != 0) {
          route = dataManager.getRoutes().findById(routeId);
        }
        openRegions = getArguments().getBoolean("regions");
      }

      if (route != null) {
        // A route takes priority over the regions flag. The route's first listener must be a
        // Region for this cast to succeed.
        controller.open((Region) route.getListeners().get(0), route, true);
      } else if (openRegions) {
        controller.reload();
      } else {
        // Without a route or the regions flag, the selector opens the navigation manager's current
        // filter and folder.
        controller.open(navigationManager.getFilter(), navigationManager.getFolder(), false);
      }
    }
  }

  @Override public void setDimmed(boolean dimmed) {
    // The back-stack reset waits 100 ms on the main thread.
    new Handler(Looper.getMainLooper()).postDelayed(() -> resetBackStack(dimmed), 100);
  }

  private void resetBackStack(boolean dimmed) {
    // One step back always happens. Up to two more follow while a FragmentSelectorRoot is still on
    // the navigator, so at most three steps are taken.
    getNavigator().goBack();

    if (getNavigator().containsFragment(FragmentSelectorRoot.class)) {
      getNavigator().goBack();
    }
    if (getNavigator().containsFragment(FragmentSelectorRoot.class)) {
      getNavigator().goBack();
    }

    if (dimmed) {
      // Downloads are added a further 100 ms later, only when dimmed is true, so the screen lands
      // after the back-stack changes.
      new Handler(Looper.getMainLooper()).postDelayed(() -> showDownloads(), 100);
    }
  }

  private void showDownloads() {
    getNavigator().addFragment(new FragmentDownloads());
  }

  @Override public void onDestroyView() {
    if (controller != null) {
      // The controller is unregistered before the view goes. Then the toolbar is hidden and the
      // drawer is re-enabled, reversing onFragmentVisible.
      controller.unregister();
    }

    getToolbarHelper().setToolbarVisible(false);
    getDrawerHelper().setDrawerEnabled(true);
    super.onDestroyView();
  }

  @Override public void onPause() {
    super.onPause();
    // Leaving the screen restores the standard overflow icon in place of the refresh icon.
    showMoreOverflowIcon();
  }

  @Override public BaseFragment getHostFragment() {
    return this;
  }
}
