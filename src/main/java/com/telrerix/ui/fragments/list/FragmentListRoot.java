/*
 * Hosts the list screens as child fragments in one container, all sharing a single ListController.
 * Each show method builds a child and passes it to showFragment, which sets the controller,
 * replaces the container and pushes a back-stack entry named after the child's class. initViews
 * creates the controller once, plus the first category screen when no back stack exists. After a
 * restore it reattaches the controller to children found by class-name tag. Back presses and
 * selectWaypoint inspect the children to choose between going back through the controller,
 * scrolling in place, or rebuilding the waypoint list.
 */
package com.telrerix.ui.fragments.list;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.CategoryList;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.ui.fragments.PageFragment;

import java.util.List;

public class FragmentListRoot extends PageFragment {
    @BindView(R.id.container)
    protected FrameLayout container;

    /**
     * It is created only while null, so the same controller outlives view rebuilds of this
     * fragment.
     */
    private ListController controller;

    public FragmentListRoot() {
        setLayoutResId(R.layout.fragment_root_container);
    }

    @Nullable
    private FragmentWaypointList findWaypointFragment() {
        // Returns the waypoint list if it is the topmost child fragment.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            // The last entry of getFragments is treated as the topmost child.
            Fragment current = fragments.get(fragments.size() - 1);
            if (current instanceof FragmentWaypointList) {
                return (FragmentWaypointList) current;
            }
        }

        return null;
    }

    private void showFragment(BaseListFragment fragment) {
        // The controller is set before the transaction is committed, because the child's initViews
        // calls getController.
        fragment.setController(controller);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Tag and back-stack name are both the class name, which findFragmentByTag and
        // popBackStack rely on.
        transaction.replace(R.id.container, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    void refreshChildren() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseListFragment) {
                BaseListFragment c = (BaseListFragment) fragment;
                // Every list child reloads its data, not just the visible one.
                c.onReset();
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // The first child that is not a category list, or is one with a back link, makes the
        // controller go back and consumes the press. The method returns false only when every
        // child is a category list without a back link, such as the main category screen alone.
        for (Fragment fragment : fragments) {
            boolean isCategoryFragment = fragment instanceof FragmentCategoryList;

            if (!isCategoryFragment) {
                controller.goBack();
                return true;
            }

            FragmentCategoryList c = (FragmentCategoryList) fragment;

            if (c.isShowBack()) {
                controller.goBack();
                return true;
            }
        }

        return false;
    }

    @Override
    protected void initViews(ViewGroup root) {
        // The controller and the first category screen are created once per instance, the screen
        // only when no child back stack was restored; a rebuilt view reuses the controller.
        if (controller == null) {
            controller = new ListController(this, getChildFragmentManager());
            controller.setFragment(mainScreen);

            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                showCategories(null, false);
            }
        }

        // When restored from saved state, reattach the controller to the restored child fragments.
        if (getSavedState() != null) {
            // The lookup tags are the class names given in showFragment.
            BaseListFragment c = (FragmentCategoryList) getChildFragmentManager().findFragmentByTag(FragmentCategoryList.class.getName());
            if (c != null) {
                c.setController(controller);
            }

            c = (FragmentWaypointList) getChildFragmentManager().findFragmentByTag(FragmentWaypointList.class.getName());
            if (c != null) {
                c.setController(controller);
            }
        }
    }

    void showCategories(CategoryList categories, boolean showBack) {
        FragmentCategoryList fragment = FragmentCategoryList.newInstance(categories, showBack);
        showFragment(fragment);
    }

    void showFollowing() {
        FragmentFollowingList fragment = new FragmentFollowingList();
        showFragment(fragment);
    }

    void selectWaypoint(BaseWaypoint bookmark) {
        FragmentWaypointList current = findWaypointFragment();

        if (current != null) {
            // If we already have the waypoint list displayed, try and scroll to the selected item. If not
            // possible, then we will load the list again.
            boolean scrolled = current.scrollToWaypoint(bookmark.getWaypointGlobalId(), false);

            if (scrolled) {
                return;
            }
        }

        // Pop back to the category list, then show the full waypoint list.
        getChildFragmentManager().popBackStack(FragmentCategoryList.class.getName(), 0);
        WaypointCategory category = controller.getAllWaypointsCategory();
        // The bookmark is passed on, so the new list scrolls to it in its initViews.
        showWaypointList(category, bookmark, false);
    }

    void showWaypointList(WaypointCategory category, BaseWaypoint selectedWaypoint, boolean routeCustom) {
        FragmentWaypointList fragment = FragmentWaypointList.newInstance(category, selectedWaypoint, routeCustom);
        showFragment(fragment);
    }

    @Override
    public void onDestroyView() {
        if (controller != null) {
            controller.register();
        }
        // Leaving this screen hides the toolbar and re-enables the drawer.
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (controller != null) {
            controller.unregister();
        }
        super.onViewStateRestored(savedInstanceState);
    }
}
