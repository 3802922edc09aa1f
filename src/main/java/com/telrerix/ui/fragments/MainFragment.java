/*
 * Hosts the main screen: a three-page pager (map, list, chart), the main and navigation toolbars,
 * and bottom-sheet panels for details, check-ins and clustered markers, all wired to the shared
 * controller in mainScreen. initViews builds the panel controllers and the adapter and selects
 * page 0. It then posts onStartupComplete, and half a second later dismisses the wait dialog.
 * Secondary screens open through showFragment, which first clears the navigator's back stack and
 * retries once from the message queue when the transaction is rejected. A back press goes first to
 * open sessions, then to the current page, then steps the pager back one page.
 */
package com.telrerix.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.logging.Log2;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.common.AppParamHandler;
import com.telrerix.ui.common.MainToolbar;
import com.telrerix.ui.common.NavToolbar;
import com.telrerix.ui.components.CustomViewPager;
import com.telrerix.ui.fragments.chart.FragmentChart;
import com.telrerix.ui.fragments.clusters.ClusteredMarkersPanelController;
import com.telrerix.ui.fragments.details.DetailController;
import com.telrerix.ui.fragments.details.SessionAbortNotifier;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;
import com.telrerix.ui.fragments.drawer.FragmentDrawer;
import com.telrerix.ui.fragments.list.FragmentListRoot;
import com.telrerix.ui.fragments.map.FragmentMap;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.social.FragmentSocial;
import com.telrerix.ui.fragments.social.checkins.CheckinsPanelController;
import com.telrerix.ui.fragments.social.checkins.CheckinsPresenter;

/**
 * Main fragment hosting the map, list and chart pages
 */
public class MainFragment extends BaseMainFragment
{
    /**
     * Read in updateToolbarVisibility to choose between the full and the reduced main toolbar.
     */
    private NavigationManager toolbarState;
    private DetailController detailsController;
    private CheckinsPresenter checkinsController;
    private ClusteredMarkersPanelController clusterController;

    /**
     * toolbarVisible and toolbarAnimating make showToolbar and hideToolbar ignore a call that
     * matches the current state or arrives during an animation.
     */
    private boolean toolbarVisible = true;
    private boolean toolbarAnimating;

    /**
     * navToolbarShown changes only when a fade animation ends; navAnimating blocks a second fade
     * from starting while one is running.
     */
    private boolean navToolbarShown;
    private boolean navAnimating;

    /**
     * Set when a failed showFragment has posted its single retry, and cleared after that retry
     * runs, so at most one retry is queued at a time.
     */
    private boolean retryPending;
    /**
     * Becomes true in onStartupComplete; until then onResume skips attaching mainScreen to
     * AppParamHandler.
     */
    private boolean contentReady;

    @BindView(R.id.details_bottomsheet) protected NestedScrollView waypointDetailsPanelView;
    @BindView(R.id.checkinsBottomSheet) protected NestedScrollView checkinsPanelView;
    @BindView(R.id.clusteredMarkersBottomSheet) protected NestedScrollView clusterPanelView;
    @BindView(R.id.mainFragmentPager) protected CustomViewPager viewPagerView;
    @BindView(R.id.mainToolbar) protected MainToolbar mainToolbar;
    @BindView(R.id.navToolbar) protected NavToolbar navToolbar;
    @BindView(R.id.parallax) protected View parallax;

    /**
     * Created once and reused when the view is recreated, so the new pager receives the same page
     * fragment instances.
     */
    private MainPagerAdapter pagerAdapter;
    /**
     * The page that last received onPageShown. It gets onPageHidden before another page is shown,
     * and gets the first chance at back presses.
     */
    private PageFragment currentPage;

    public MainFragment()
    {
        setLayoutResId(R.layout.fragment_main);
        // The controller is created in the constructor so that it already exists when onAttach
        // hands it the activity.
        mainScreen = new MainFragmentController(this);
    }

    /**
     * Creates its three pages up front, and getItem returns the same instance for a position every
     * time. selectPage relies on this to reach the live page and treats each page as a
     * PageFragment.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter
    {
        private FragmentMap mapPage;
        private FragmentListRoot listPage;
        private PageFragment chartPage;

        private MainPagerAdapter(FragmentManager fm)
        {
            super(fm);

            mapPage = new FragmentMap();
            listPage = new FragmentListRoot();
            chartPage = new FragmentChart();

        }

        @Override
        public int getCount()
        {
            return 3;
        }


        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return mapPage;
                case 1:
                    return listPage;
                case 2:
                    return chartPage;
            }
            // Any position outside 0 to 2 yields null.
            return null;
        }

    }

    /**
     * Runs 500 ms after initViews, and does nothing once the fragment no longer has a base
     * activity.
     */
    private void applyDelayedState()
    {
        if(getBaseActivity()!=null)
            getBaseActivity().dismissWaitDialog();
    }

    private void retryShowFragment(BaseFragment frag)
    {
        showFragment(frag);
        // Cleared only after the retry call returns, so a retry that fails again still sees
        // retryPending as true and posts nothing further.
        retryPending = false;
    }

    private void onStartupComplete()
    {
        // This runs from a post in initViews, so it can arrive after the fragment has been
        // detached.
        if (getContext() == null)
        {
            // We have been detached from the fragment manager. Do not execute further.
            return;
        }

        contentReady = true;

        // Full initialization runs only when this fragment is on top of the navigator, for example
        // when no other screen was added before this posted callback ran; otherwise the background
        // variant runs.
        if (getNavigator().isTopFragment(MainFragment.class))
            mainScreen.initialize();
        else
            mainScreen.initializeInBackground();

        SessionAbortNotifier.showAbortedSessionNotice(getContext());
    }

    private void selectPage(int index)
    {
        if (pagerAdapter.getCount() == 0)
        {
            // No pages to select!
            return;
        }

        // For example, selectPage(2) hides the previously current page, shows the chart page, and
        // reports index 2 to both the navigator and mainScreen.
        PageFragment frg = (PageFragment) pagerAdapter.getItem(index);
        if (currentPage != null)
        {
            currentPage.onPageHidden();
        }
        currentPage = frg;
        currentPage.onPageShown();
        getNavigator().notifyPageSelected(index);

        mainScreen.setSelectedIndex(index);
    }

    void showNavToolbar()
    {
        if (!navToolbarShown && !navAnimating)
        {
            // Set before the fade starts, so repeated calls during the 100 ms animation do
            // nothing.
            navAnimating = true;

            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(100);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    navAnimating = false;
                    navToolbarShown = true;
                }

                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            navToolbar.startAnimation(anim);
            // The view becomes visible at once, while the alpha animation fades it in from 0.
            navToolbar.setVisibility(View.VISIBLE);
        }
    }

    void hideNavToolbar()
    {
        if (navToolbarShown && !navAnimating)
        {
            navAnimating = true;

            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setInterpolator(new AccelerateInterpolator());
            // The fade-out waits 100 ms and then runs for 100 ms; navToolbarShown stays true until
            // it ends.
            anim.setStartOffset(100);
            anim.setDuration(100);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    navToolbarShown = false;
                    navAnimating = false;
                }

                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            navToolbar.startAnimation(anim);
            navToolbar.setVisibility(View.GONE);
        }
    }


    public void showFragment(BaseFragment fragment)
    {
        // A fragment whose class is already held by the navigator is not added again, so a second
        // request for the same screen type does nothing, even with different arguments.
        if (getNavigator().containsFragment(fragment.getClass()))
            return;

        try
        {
            // Clearing the back stack first places the new screen directly above the main screen
            // instead of on top of another pushed screen.
            getNavigator().popAllBackStack();
            getNavigator().addFragment(fragment);
        }
        catch (IllegalStateException ignored)
        {
            // retry once, later from the message queue
            if (!retryPending)
            {
                retryPending = true;
                // Posting defers the retry to a later turn of the message queue, when the
                // transaction may be allowed.
                getRootView().post(() ->
                        retryShowFragment(fragment));
            }
        }
        catch (Exception e)
        {
            // Any other failure is only logged, and the fragment is not shown.
            Log2.error(e);
        }
    }

    @Override
    protected void onFragmentVisible()
    {
        // The main screen opens the drawer from its own toolbar, so the drawer stays usable here.
        getDrawerHelper().setDrawerEnabled(true);
        // Hides the shared toolbar from getToolbarHelper; this screen shows its own mainToolbar
        // and navToolbar.
        getToolbarHelper().setToolbarVisible(false);
        getToolbarHelper().setArrowNavigation(true, false, false);
    }


    public void showSocialFeed()
    {
        showFragment(FragmentSocial.newInstance());
    }


    public void showSocialCheckins()
    {
        showFragment(FragmentSocial.newFollowersInstance());
    }


    public void showSocialProfile()
    {
        showFragment(FragmentSocial.newHikersInstance());
    }


    public void showSelector(MainRoute guide)
    {
        // A null route opens the regions selector; otherwise the selector opens for the given
        // route.
        showFragment(guide != null ? FragmentSelectorRoot.newRouteInstance(guide) : FragmentSelectorRoot.newRegionsInstance());
    }


    void updateToolbarVisibility()
    {
        // The full toolbar is shown only when isPremium() returns false.
        mainToolbar.setFullToolbarVisible(!toolbarState.isPremium());
    }

    @Override
    public boolean handleBackPressed()
    {
        // Shut down any open detail panels.
        if (mainScreen.hasOpenSession())
        {
            mainScreen.closeOpenSessions();
            return true;
        }

        // Let any active pages handle first.
        if (currentPage != null && currentPage.handleBackPressed())
        {
            return true;
        }

        // If we have more than the root page, decrement
        int pageIndex = viewPagerView.getCurrentItem();
        // For example, back on the chart page (index 2) moves to the list page (1); on the map
        // page (0) it returns false, so the caller handles the press.
        if (pageIndex > 0)
        {
            viewPagerView.setCurrentItem(pageIndex - 1);
            return true;
        }
        return false;
    }


    @Override
    protected void initViews(ViewGroup rootView)
    {
        // Must be set before updateToolbarVisibility runs at the end of this method, since that
        // method reads it.
        toolbarState = AppComponentHolder.getComponent().getNavigationManager();

        mainScreen.registerEventBus();
        mainToolbar.setMainController(mainScreen);

        // Setup details panel.
        detailsController = new DetailController(getContext(), mainScreen, getFragmentManager(), getViewLifecycleOwner(), waypointDetailsPanelView, parallax);

        // Set up checkins panel
        if (checkinsController == null)
        {
            // Created once per fragment instance; each recreated view only calls register again,
            // and onDestroyView balances it with unregister.
            checkinsController = new CheckinsPresenter(mainScreen, this, getNavigator());
        }
        checkinsController.register();
        new CheckinsPanelController(getContext(), this, mainScreen, checkinsController, checkinsPanelView);

        // Tell the main screen what we did.
        mainScreen.setDetailsFragment(detailsController);
        mainScreen.setCheckinsController(checkinsController);

        navToolbar.setMainController(mainScreen);

        if (pagerAdapter == null)
        {
            // The child fragment manager makes the page fragments belong to this fragment rather
            // than to the activity.
            pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        }
        // The limit of 5 is larger than the three pages, so every page stays created while off
        // screen.
        viewPagerView.setOffscreenPageLimit(5);
        viewPagerView.setAdapter(pagerAdapter);
        // Page 0 is selected directly, because the page-change listener is added only afterwards
        // and ViewPager does not call onPageSelected for the initial page.
        selectPage(0);
        getNavigator().setViewPager(viewPagerView);
        viewPagerView.setPagingEnabled(false);
        viewPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });


        // Give the drawer access to the main controller
        FragmentDrawer drawer = (FragmentDrawer) getActivity().getSupportFragmentManager().findFragmentById(R.id.drawer);
        // The activity's fragment with id drawer is cast to FragmentDrawer and given mainScreen to
        // handle route actions.
        drawer.setRouteActions(mainScreen);

        updateToolbarVisibility();

        // Posting lets the current layout pass finish before startup runs; onStartupComplete then
        // sets contentReady.
        getRootView().post(this::onStartupComplete);

        // Dismiss the wait dialog after a half-second delay.
        getRootView().postDelayed(this::applyDelayedState, 500);
    }

    ClusteredMarkersPanelController getClusterController()
    {
        // Created the first time it is requested, then reused for every later call.
        if (clusterController == null)
            clusterController = new ClusteredMarkersPanelController(getContext(), mainScreen, clusterPanelView);
        return clusterController;
    }

    void showToolbar(boolean animate)
    {
        if (toolbarVisible)
            return;

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainToolbar.getLayoutParams();
        // A nonzero topMargin means the toolbar is offset upward; showing it returns the margin to
        // 0.
        if (!toolbarAnimating && params.topMargin != 0)
        {
            if (animate)
            {
                toolbarAnimating = true;

                // Slides down by the toolbar's measured height over 500 ms; the margin is reset
                // only after the slide ends.
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, mainToolbar.getMeasuredHeight());
                translate.setDuration(500);
                translate.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    private void changeToolbarMargin()
                    {

                        params.topMargin = 0;
                        mainToolbar.setLayoutParams(params);
                        toolbarAnimating = false;
                        toolbarVisible = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // The margin change is posted rather than applied inside the callback, so
                        // the layout update happens on the next message.
                        mainToolbar.post(this::changeToolbarMargin);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });

                mainToolbar.startAnimation(translate);
            }
            else // show immediately
            {
                params.topMargin = 0;
                mainToolbar.setLayoutParams(params);
                toolbarVisible = true;
            }
        }
    }

    void hideToolbar(boolean animate)
    {
        if (!toolbarVisible)
            return;

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainToolbar.getLayoutParams();
        // Hiding requires the margin to be 0 and then sets it to minus the measured height; for
        // example, a 56 px toolbar ends with topMargin -56.
        if (!toolbarAnimating && params.topMargin == 0)
        {
            if (animate)
            {
                toolbarAnimating = true;

                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -mainToolbar.getMeasuredHeight());
                translate.setDuration(500);
                translate.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        params.topMargin = -mainToolbar.getMeasuredHeight();
                        mainToolbar.setLayoutParams(params);
                        toolbarAnimating = false;
                        toolbarVisible = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });

                mainToolbar.startAnimation(translate);
            }
            else // hide immediately
            {
                params.topMargin = -mainToolbar.getMeasuredHeight();
                mainToolbar.setLayoutParams(params);
                toolbarVisible = false;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Assumes the host activity is a MainActivity; the cast fails otherwise.
        mainScreen.attachActivity((MainActivity) getActivity());
    }

    @Override
    public void onDestroyView()
    {
        // Undoes the registrations made in initViews, so a recreated view can register again
        // without duplicates.
        mainScreen.unregisterEventBus();
        detailsController.unregisterBus();
        checkinsController.unregister();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Forward this to the map pages so that they can respond.
        if (pagerAdapter.mapPage != null)
        {
            pagerAdapter.mapPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (pagerAdapter.chartPage != null)
        {
            pagerAdapter.chartPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Skipped until onStartupComplete has run, which sets contentReady.
        if (contentReady)
        {
            AppParamHandler.getInstance().attachMainController((MainActivity) getActivity(), mainScreen);
        }
    }

    public void switchToChartPage()
    {
        // Clears pushed screens so the pager becomes visible, then animates to index 2, the chart
        // page.
        getNavigator().popAllBackStack();
        viewPagerView.setCurrentItem(2, true);
    }

    public void switchToListPage()
    {
        // Same as switchToChartPage, but targets index 1, the list page.
        getNavigator().popAllBackStack();
        viewPagerView.setCurrentItem(1, true);
    }

    public void switchToMapPage()
    {
        getNavigator().popAllBackStack();
        // Same as switchToChartPage, but targets index 0, the map page.
        viewPagerView.setCurrentItem(0, true);
    }


    public void showDownloads()
    {
        showFragment(FragmentDownloads.newInstance());
    }

}
