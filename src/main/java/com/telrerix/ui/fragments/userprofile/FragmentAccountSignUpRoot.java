/*
 * Container screen whose child fragment manager holds BaseUserProfileFragment children. While
 * visible it shows the toolbar with arrow navigation and disables the drawer; when its view is
 * destroyed it hides the toolbar and re-enables the drawer. Menu creation and clicks go to the
 * child on top of its back stack. Back press tries the base class, then pops this container when
 * the child back stack is empty.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.BaseMainFragment;

public class FragmentAccountSignUpRoot extends BaseMainFragment  {

    @BindView(R.id.container)
    protected FrameLayout container;

    private UserProfilePresenter accountViewModel;

    public FragmentAccountSignUpRoot() {
        setLayoutResId(R.layout.fragment_root_container);
    }

    /**
     * Looks the child up by the newest back stack entry's name, so children must be added with a
     * tag equal to that name; the cast fails for any child that is not a BaseUserProfileFragment.
     * Returns null when the stack is empty.
     */
    private BaseUserProfileFragment findTopChildFragment() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1);
            return (BaseUserProfileFragment) getChildFragmentManager().findFragmentByTag(entry.getName());
        }
        return null;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
    }

    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        BaseFragment f = findTopChildFragment();
        // With no child on the stack, no menu is created.
        return f != null && f.createOptionsMenu(menu);
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        BaseFragment f = findTopChildFragment();
        return f != null && f.handleOptionsItem(item);
    }

    @Override
    public boolean handleBackPressed() {
        // The base class gets the first chance; then, with no child entries left, the container
        // leaves only if the navigator has it on its back stack.
        if (super.handleBackPressed()) {
            return true;
        }
        // if the child back stack is empty, navigate back
        if (getChildFragmentManager().getBackStackEntryCount() == 0 &&
                getNavigator().isInBackStack(FragmentAccountSignUpRoot.class)) {
            getNavigator().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // The presenter is unregistered only when one has been set.
        if (accountViewModel != null) {
            accountViewModel.unregister();
        }
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }
}
