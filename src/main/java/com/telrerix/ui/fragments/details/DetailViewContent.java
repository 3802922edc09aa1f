/*
 * Holds the tabbed waypoint detail panel: a TabLayout and a ViewPager2 whose pages are the about,
 * comments, notes and more fragments. setDetail works out from the waypoint's type which tabs
 * exist. When that set changes, or on the first call, the pager, tab mediator and page callback
 * are rebuilt; otherwise the live pages are only refreshed. setHost and setController must be
 * called before setDetail, because building pages needs the fragment manager, the lifecycle and
 * the controller. The comments tab carries a custom header with a small spinner that showProgress
 * and hideProgress toggle.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.util.DimensionUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class DetailViewContent extends LinearLayout {
    @BindView(R.id.tab_layout)
    protected TabLayout tabLayout;
    @BindView(R.id.viewpager)
    protected ViewPager2 viewPager;
    @BindView(R.id.bottom_panel_ll)
    protected LinearLayout linearLayout;

    private WaypointDescription detail;
    private DetailController controller;
    private boolean hasCommentsTab;
    private boolean hasMultipleTabs;
    private boolean hasNotesTab;
    private boolean singleTab;
    /**
     * Tag of the last selected tab, -1 until a page is selected. It survives pager rebuilds, so
     * the view can return to position 1 when comments or notes was showing.
     */
    private int currentTabTag = -1;
    private ProgressBar progressBar;
    private TabPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private LifecycleOwner lifecycleOwner;
    private TabLayoutMediator tabMediator;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    class TabPagerAdapter extends FragmentStateAdapter {
        /**
         * Weak references indexed by page position, with four slots for the largest page count.
         * Slots are filled as pages are created and are read by update and
         * refreshCommentsFragment.
         */
        private final WeakReference<BaseDetailFragment>[] fragments;

        TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
            fragments = new WeakReference[4];
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            BaseDetailFragment fragment = null;
            // The page kind comes from the tag configureTab set on the tab at this position (0
            // about, 1 comments, 2 notes, 3 more), so that tab must already be configured.
            int tabTag = (int) tabLayout.getTabAt(position).getTag();
            switch (tabTag) {
                case 0:
                    fragment = new DetailAboutFragment();
                    break;
                case 1:
                    fragment = new DetailCommentsFragment();
                    break;
                case 2:
                    fragment = new DetailNotesFragment();
                    break;
                case 3:
                    fragment = new DetailMoreFragment();
                    break;
            }
            fragment.setController(controller);
            fragments[position] = new WeakReference(fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Examples: a MyLocationWaypoint gives 1 page; a WaypointCustom without notes content
            // gives 2 (about, notes); a DefaultWaypoint with links gives 4; other waypoints give 3
            // (about, comments, notes).
            return  singleTab ? 1:
                    hasNotesTab ? 4 :
                    !hasCommentsTab ? 2 : 3;
        }

        public void update() {
            try {
                // Refreshes each page still alive, then notifies the pager; any exception is
                // logged instead of propagated.
                for (WeakReference<BaseDetailFragment> f : fragments) {
                    if (f != null && f.get() != null) {
                        f.get().refresh();
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                Log2.error(e);
            }
        }
    }

    public DetailViewContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private View getCommentsTabHeaderView() {
        RelativeLayout tabCustomView = new RelativeLayout(getContext());

        TextView textView = new TextView(getContext());
        textView.setText(R.string.comments);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        final RelativeLayout.LayoutParams helper = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helper.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(helper);
        textView.setAllCaps(true);

        // Copies the tab text colors and, when found, the first tab title's typeface so this
        // custom header matches the standard tabs.
        textView.setTextColor(tabLayout.getTabTextColors());
        View tabView = getTabView();
        if (tabView != null) {
            textView.setTypeface(((TextView) tabView).getTypeface());
        }

        // The field points at the spinner of the most recently built header, so showProgress and
        // hideProgress need a comments header to exist first.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        final RelativeLayout.LayoutParams progressBarHelper = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarHelper.addRule(RelativeLayout.ALIGN_PARENT_END);
        progressBarHelper.setMarginEnd(DimensionUtils.dpToPx(getContext(), 3f));
        progressBar.setLayoutParams(progressBarHelper);
        progressBar.setVisibility(View.GONE);

        tabCustomView.addView(textView);
        tabCustomView.addView(progressBar);

        return tabCustomView;
    }

    // Finds the title text view of the first tab, used to copy its typeface
    private View getTabView() {
        // The TabLayout's first child holds the tab views; the method returns null when the first
        // of them is not a TabView or has no TextView.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        if (vg.getChildAt(0) instanceof TabLayout.TabView) {
            TabLayout.TabView firstTab = (TabLayout.TabView) vg.getChildAt(0);
            for (int i = 0; i < firstTab.getChildCount(); i++) {
                View child = firstTab.getChildAt(i);
                if (child instanceof TextView) {
                    return child;
                }
            }
        }
        return null;
    }

    private void updatePager() {
        if (singleTab) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // A null adapter means the tab set changed or this is the first call, so the old mediator
        // and page callback are detached before everything is rebuilt.
        if (pagerAdapter == null) {
            if (tabMediator != null) {
                tabMediator.detach();
            }
            if (pageChangeCallback != null) {
                viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            pagerAdapter = new TabPagerAdapter(fragmentManager, lifecycleOwner.getLifecycle());
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current one created.
            viewPager.setOffscreenPageLimit(1);

            tabMediator = new TabLayoutMediator(tabLayout, viewPager, this::configureTab);
            tabMediator.attach();

            // After a rebuild, jumps without animation to position 1 if comments or notes was last
            // selected and more than one tab exists.
            if ((currentTabTag == 2 || currentTabTag == 1)
                    && (hasCommentsTab || hasMultipleTabs)) {
                viewPager.setCurrentItem(1, false);
            }

            if (!singleTab) {
                // Long-pressing position 1 reloads comments; that tab exists whenever the tabs are
                // shown.
                TabLayout.Tab commentsTab = Objects.requireNonNull(tabLayout.getTabAt(1));
                commentsTab.view.setOnLongClickListener(this::onTabLongClick);
            }

            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Each page change records the page's tag and syncs comments when the comments
                    // tab is the one now shown.
                    if (!singleTab) {
                        currentTabTag = (int) tabLayout.getTabAt(position).getTag();
                        if (currentTabTag == 1) {
                            controller.syncComments();
                        }
                    }
                }
            };
            viewPager.registerOnPageChangeCallback(pageChangeCallback);

        } else {
            // Same tab set: the existing pages refresh in place and the pager is notified.
            pagerAdapter.update();
        }
    }

    private void setupAboutTab(TabLayout.Tab tab) {
        tab.setTag(0);
        tab.setText(R.string.about);
    }

    private void setupCommentsTab(TabLayout.Tab tab) {
        tab.setTag(1);
        if (tab.getCustomView() == null) {
            tab.setCustomView(getCommentsTabHeaderView());
        }
    }

    private void setupMoreTab(TabLayout.Tab tab) {
        tab.setTag(3);
        tab.setText(R.string.more);
    }

    private void setupNotesTab(TabLayout.Tab tab) {
        tab.setTag(2);
        tab.setText(R.string.notes);
    }

    private boolean hasNotesContent() {
        // Notes content exists only for a DefaultWaypoint whose links are not null.
        return detail.getWaypoint() instanceof DefaultWaypoint &&
                ((DefaultWaypoint) detail.getWaypoint()).getLinks() != null;
    }

    private void configureTab(TabLayout.Tab tab, int i) {
        // Position 1 is comments when the waypoint has them and notes otherwise; positions 2 and 3
        // are always notes and more.
        switch (i) {
            case 0:
                setupAboutTab(tab);
                break;
            case 1:
                if (hasCommentsTab) {
                    setupCommentsTab(tab);
                } else {
                    setupNotesTab(tab);
                }
                break;
            case 2:
                setupNotesTab(tab);
                break;
            case 3:
                setupMoreTab(tab);
                break;
        }
    }

    private boolean onTabLongClick(View view) {
        // On a custom waypoint position 1 is the Notes page, which has no comments to reload.
        if (hasCommentsTab) {
            controller.loadComments();
        }
        return true;
    }

    public void setDetail(WaypointDescription detail) {
        this.detail = detail;

        // A MyLocationWaypoint gets only the about page, with the tab strip hidden; a
        // WaypointCustom gets no comments tab.
        singleTab = detail.getWaypoint() instanceof MyLocationWaypoint;
        boolean hasCommentsTab = !singleTab &&
                !(detail.getWaypoint() instanceof WaypointCustom);
        boolean hasMultipleTabs = !singleTab;
        boolean hasNotesTab = !singleTab && hasNotesContent();

        // Comparing the new flags with the stored ones decides between a full rebuild and a
        // refresh in updatePager.
        if (this.hasCommentsTab != hasCommentsTab || this.hasMultipleTabs != hasMultipleTabs
                || this.hasNotesTab != hasNotesTab) {
            this.hasCommentsTab = hasCommentsTab;
            this.hasMultipleTabs = hasMultipleTabs;
            this.hasNotesTab = hasNotesTab;
            pagerAdapter = null; // force update
        }

        updatePager();
    }

    void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void setController(DetailController detailController) {
        this.controller = detailController;
    }

    void refreshCommentsIfSelected() {
        // Syncs only while the comments tab is the selected one.
        if (currentTabTag == 1) {
            controller.syncComments();
        }
    }

    public void setHost(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.fragmentManager = fragmentManager;
        this.lifecycleOwner = lifecycleOwner;
    }

    void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    void refreshCommentsFragment() {
        // Requires page 1 to have been created as a DetailCommentsFragment and still be alive.
        DetailCommentsFragment commentsFragment = (DetailCommentsFragment) pagerAdapter.fragments[1].get();
        commentsFragment.reloadComments();
    }
}
