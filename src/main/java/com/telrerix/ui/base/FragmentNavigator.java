/*
 * Drives the activity's fragment container and back stack for BaseActivity and BaseFragment. Every
 * add or replace goes through performTransaction, whose flags choose between add and replace,
 * popping, duplicate checks and back-stack entry. Fragments are tagged by their simple class name
 * unless a tag is given, and back-stack entries carry the same name, which is how the lookup
 * methods and getCurrentFragment find them. handleBackPress works in a fixed order: drawer, top
 * back-stack fragment, all fragments, then pop or finish. Menu, activity-result and page-selection
 * events are forwarded to fragments or a listener.
 */
package com.telrerix.ui.base;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.AnimRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class FragmentNavigator {
    private BaseActivity activity;
    private int containerId;

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private PageSelectionListener pageListener;

    /**
     * Only BaseActivity.initLayout creates this, since the constructor is package-private. The
     * back-stack listener calls onFragmentVisible on the current fragment after every push or pop.
     */
    FragmentNavigator(BaseActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragmentManager = activity.getSupportFragmentManager();

        fragmentManager.addOnBackStackChangedListener(() -> notifyCurrentFragment());
    }

    /**
     * flags is a bit set: 1 clears the whole back stack and skips adding this transaction to it, 2
     * pops one entry before a replace, 4 allows a second fragment of the same class, and 8
     * replaces instead of adding. For example, popAndReplaceFragment passes 9 (8|1), which clears
     * the back stack and replaces the container with no new entry. forceReplaceFragment passes 14
     * (8|4|2), which pops one entry and pushes the replacement even if that class is already
     * present.
     */
    private void performTransaction(BaseFragment newFragment, int containerId, int flags, @AnimRes int enter_anim, @AnimRes int exit_anim, @AnimRes int pop_enter_anim, @AnimRes int pop_exit_anim, String tag) {
        // The duplicate check looks up the class's simple name as a tag, so a fragment added under
        // a custom tag is not seen here.
        if ((flags & 4) == 0 && containsFragment(newFragment.getClass())) {
            return;
        }

        // Pop the back-stack, if requested.
        boolean usePopAllBackStack = (flags & 1) > 0;

        if (tag == null) {
            tag = newFragment.getClass().getSimpleName();
        }

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (usePopAllBackStack) {
            try {
                // The pop is queued before this transaction commits, so it runs first; if state is
                // already saved it throws, and the whole call is abandoned.
                this.fragmentManager.popBackStack((String)null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            catch (IllegalStateException e) {
                return;
            }
        }

        // Replace or add the Fragment to the FragmentTransaction.
        if ((flags & 8) > 0) {
            if ((flags & 2) > 0) {
                try {
                    fragmentManager.popBackStack();
                } catch (IllegalStateException e) {
                    return;
                }
            }
            transaction.replace(containerId, newFragment, tag);
        }
        else {
            transaction.add(containerId, newFragment, tag);
        }

        // Add the transaction to the back-stack.
        if (usePopAllBackStack == false) {
            // The entry name equals the fragment's tag, which getCurrentFragment and
            // backStackConsumesBack rely on.
            transaction.addToBackStack(tag);
        }

        transaction.commitAllowingStateLoss();
    }

    private void notifyCurrentFragment() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onFragmentVisible();
        }
    }

    /**
     * onResume is called directly on the last BaseFragment in the manager's list, whether or not
     * it is visible, so its visibility hook and menu refresh rerun after a pop.
     */
    private void resumeTopFragment() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment lastFragment = fragments.get(i);
            if (lastFragment instanceof BaseFragment) {
                ((BaseFragment) lastFragment).onResume();
                break;
            }
        }
    }

    /**
     * Asks only the fragment named by the top back-stack entry; returns false when the back stack
     * is empty or that fragment is not a BaseFragment.
     */
    private boolean backStackConsumesBack() {
        boolean consumesBack = false;

        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            String tag = this.fragmentManager.getBackStackEntryAt(this.fragmentManager.getBackStackEntryCount() - 1).getName();

            Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof BaseFragment) {
                consumesBack = ((BaseFragment) fragment).handleBackPressed();
            }
        }

        return consumesBack;
    }

    /**
     * Offers the press to each BaseFragment from the last added to the first, stopping at the
     * first one that consumes it.
     */
    private boolean anyFragmentConsumesBack() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment lastFragment = fragments.get(i);
            if (lastFragment instanceof BaseFragment) {
                if (((BaseFragment) lastFragment).handleBackPressed()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds a fragment on top of the current fragment
     */
    public void addFragment(BaseFragment newFragment) {
        performTransaction(newFragment, containerId, 0, 0, 0, 0, 0, null);
    }

    /**
     * Adds a fragment on top of the current fragment
     */
    public void addFragment(BaseFragment newFragment, String tag) {
        performTransaction(newFragment, containerId, 0, 0, 0, 0, 0, tag);
    }

    /**
     * Clears the back-stack and replaces the current fragment.
     */
    public void popAndReplaceFragment(BaseFragment newFragment) {
        performTransaction(newFragment, containerId, 9, 0, 0, 0, 0, null);
    }

    /**
     * Goes back to the previous from the back-stack.
     */
    public void goBack() {
        // Pops are skipped between onSaveInstanceState and onResume. popBackStackImmediate runs
        // synchronously, so the new top fragment is already in place when it is resumed.
        if (activity.isPaused()) {
            return;
        }

        try {
            this.fragmentManager.popBackStackImmediate();

            resumeTopFragment();
        }
        catch (IllegalStateException e) {
            // ignore
        }
    }

    public void popAllBackStack() {
        // Does nothing once the activity is finishing; the pop itself is queued, not run
        // immediately.
        if (activity.isFinishing()) {
            return;
        }

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        try {
            this.fragmentManager.popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            return;
        }

        transaction.commitNowAllowingStateLoss();
    }

    @Nullable
    public <T extends BaseFragment> T findFragment(Class<T> clazz) {
        // Matches by the default tag, so fragments added with a custom tag are not found; the cast
        // to T is unchecked.
        String name = clazz.getSimpleName();

        Fragment fragment = this.fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            return (T) fragment;
        }

        return null;
    }

    /**
     * Prefers the fragment named by the top back-stack entry. When there is no entry, as after
     * popAndReplaceFragment, it falls back to the last visible BaseFragment in the manager's list,
     * and it returns null when neither exists.
     */
    BaseFragment getCurrentFragment() {
        BaseFragment baseFragment = null;

        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            String tag = this.fragmentManager.getBackStackEntryAt(this.fragmentManager.getBackStackEntryCount() - 1).getName();
            Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof BaseFragment) {
                baseFragment = (BaseFragment) fragment;
            }
        }

        // Check for fragments that dropped the back-stack.
        if (baseFragment == null) {
            List<Fragment> fragments = this.fragmentManager.getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment lastFragment = fragments.get(i);
                if (lastFragment instanceof BaseFragment && lastFragment.isVisible()) {
                    baseFragment = (BaseFragment) lastFragment;
                    break;
                }
            }
        }

        return baseFragment;
    }

    public int getCurrentPageIndex() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        // -1 means no ViewPager has been set.
        return -1;
    }

    public BaseFragment getTopFragment() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment lastFragment = fragments.get(i);
            if (lastFragment instanceof BaseFragment) {
                return (BaseFragment) lastFragment;
            }
        }
        return null;
    }

    public boolean hasBackStack() {
        return this.fragmentManager.getBackStackEntryCount() > 0;
    }

    public boolean containsFragment(Class<? extends BaseFragment> clazz) {
        return findFragment(clazz) != null;
    }

    /**
     * @return true if the class is in the back-stack.
     */
    public boolean isInBackStack(Class<? extends BaseFragment> clazz) {
        String name = clazz.getSimpleName();

        for (int i = 0; i < this.fragmentManager.getBackStackEntryCount(); i++) {
            String currentName = this.fragmentManager.getBackStackEntryAt(i).getName();
            if (currentName.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return true if the class is the top-most Fragment.
     */
    public boolean isTopFragment(Class<? extends BaseFragment> clazz) {
        // Checks the last fragment in the manager's list, including fragments that are not on the
        // back stack or are not BaseFragments.
        List<Fragment> fragments = this.fragmentManager.getFragments();
        if (fragments.size() > 0) {
            return clazz.isInstance(fragments.get(fragments.size() - 1));
        }
        return false;
    }

    public boolean isFragmentAttached(Class<? extends BaseFragment> clazz) {
        String tag = clazz.getSimpleName();

        return this.fragmentManager.findFragmentByTag(tag) != null;
    }

    boolean dispatchCreateOptionsMenu(Menu menu) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            return fragment.createOptionsMenu(menu);
        }
        return false;
    }

    boolean dispatchOptionsItem(MenuItem item) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            return fragment.handleOptionsItem(item);
        }
        return false;
    }

    /**
     * Returns true whenever the press was handled or swallowed, including while paused, and false
     * only when no fragment consumed it and the back stack is empty. The steps run in order: close
     * the drawer if its content view is visible and it is not opening, let the top back-stack
     * fragment consume the press, then, with no back stack, offer it to every fragment and finish
     * the activity unless denyFinish is set; otherwise pop one entry. The toolbar passes true, so
     * its navigation button never finishes the activity.
     */
    public boolean handleBackPress(boolean denyFinish) {
        if (activity.isPaused()) {
            return true;
        }

        if (this.activity.getDrawerHelper().isContentVisible() && !this.activity.getDrawerHelper().isOpening()) {
            this.activity.getDrawerHelper().closeDrawer();
        }
        else if (backStackConsumesBack()) {
            // Do nothing
        }
        else if (hasBackStack() == false) {
            if (anyFragmentConsumesBack() == false) {
                if (denyFinish == false) {
                    activity.finish();
                }
                return false;
            }

            return true;
        }
        else {
            goBack();
        }

        return true;
    }

    /**
     * Every BaseFragment in the manager receives the result, last added first.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void notifyPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    public void setCurrentPage(int pageNumber, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(pageNumber, smoothScroll);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setPageListener(PageSelectionListener pageListener) {
        this.pageListener = pageListener;
    }

    public void replaceFragment(BaseFragment newFragment) {
        performTransaction(newFragment, containerId, 8, 0, 0, 0, 0, null);
    }

    public void forceReplaceFragment(BaseFragment newFragment) {
        performTransaction(newFragment, containerId, 14, 0, 0, 0, 0, null);
    }

    public interface PageSelectionListener {
        void onPageSelected(int position);
    }
}
