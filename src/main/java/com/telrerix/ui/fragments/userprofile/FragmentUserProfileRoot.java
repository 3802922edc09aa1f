/*
 * Hosts the user profile screens as child fragments in one container and shares a single
 * UserProfilePresenter among them. initViews creates and registers the presenter once, then shows
 * either the private profile or account settings, depending on the openType argument. Later view
 * recreations only re-register it, matching the unregister in onDestroyView. Menu creation and
 * item handling go to the fragment on top of the child back stack. After each resume, a posted
 * check goes back when neither of the two entry fragments can be found.
 */
package com.telrerix.ui.fragments.userprofile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.BaseMainFragment;

public class FragmentUserProfileRoot extends BaseMainFragment {

    @BindView(R.id.container) protected FrameLayout container;

    /**
     * Created on the first initViews and kept across view recreations, so child fragments keep
     * working with the same instance.
     */
    private UserProfilePresenter contentController;

    /**
     * Reads the newest child back stack entry and looks up its fragment by tag, which relies on
     * each entry being named with its fragment's tag; returns null when the stack is empty.
     */
    private BaseFragment getTopFragment() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) return null;

        FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1);
        BaseFragment content = (BaseFragment) getChildFragmentManager().findFragmentByTag(entry.getName());
        return content;
    }

    /**
     * Posted from onResume, so it runs on a later main-thread pass after the resume has finished.
     */
    private void ensureContentFragment() {
        BaseFragment content = getNavigator().findFragment(FragmentUserProfilePrivate.class);
        if (content == null) content = getNavigator().findFragment(FragmentAccountSettings.class);

        if (content == null) getNavigator().goBack();
    }

    public FragmentUserProfileRoot() {
        setLayoutResId(R.layout.fragment_root_container);
    }

    /**
     * openType 0 opens the private profile; initViews treats any other value as account settings.
     */
    public static FragmentUserProfileRoot newInstance() {
        FragmentUserProfileRoot fragment = new FragmentUserProfileRoot();
        Bundle bundle = new Bundle();
        bundle.putInt("openType", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Children of type BaseUserProfileFragment get the shared presenter before the navigator adds
     * them.
     */
    private void showFragment(BaseFragment content) {
        if (content instanceof BaseUserProfileFragment) {
            ((BaseUserProfileFragment) content).setController(contentController);
        }

        getNavigator().addFragment(content);
    }

    private void showPrivateProfile() {
        FragmentUserProfilePrivate fupp = new FragmentUserProfilePrivate();
        fupp.setViewModel(contentController.getActions());
        showFragment(fupp);
    }

    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // With no child on the back stack, no menu is created and false is returned.
        BaseFragment content = getTopFragment();
        if (content != null) {
            return content.createOptionsMenu(menu);
        }

        return false;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        BaseFragment content = getTopFragment();
        if (content != null) {
            return content.handleOptionsItem(item);
        }

        return false;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        if (contentController == null) {
            contentController = new UserProfilePresenter(getContext(), this);
            contentController.register();
            contentController.setProfileHolder(mainScreen);
            // With no arguments nothing is added, so the check posted from onResume finds no entry
            // fragment and navigates back.
            if (getArguments() != null) {
                if (getArguments().getInt("openType", 0) == 0) {
                    showPrivateProfile();
                } else {
                    showAccountSettings();
                }
            }
        } else {
            contentController.register();
        }
    }

    void refreshPrivateProfile() {
        // Acts only when the top child is the private profile, and then re-binds that fragment's
        // location views.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) return;

        FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1);
        BaseUserProfileFragment content = (BaseUserProfileFragment) getChildFragmentManager().findFragmentByTag(entry.getName());
        if (!(content instanceof FragmentUserProfilePrivate)) return;
        ((FragmentUserProfilePrivate) content).bindLocation();
    }

    void showEditProfile() {
        showFragment(new FragmentAccountEditUserProfile());
    }

    void showAccountSettings() {
        showFragment(new FragmentAccountSettings());
    }

    void showCheckins() {
        showFragment(new FragmentUserProfileCheckIns());
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in initViews; the toolbar and drawer are
        // then put back to the state that onFragmentVisible changed.
        if (contentController != null) contentController.unregister();

        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        getRootView().post(() -> ensureContentFragment());
    }

    void showComments() {
        showFragment(new FragmentUserProfileComments());
    }

    void showNotes() {
        showFragment(new FragmentUserProfileNotes());
    }

    void showSocialSettings() {
        showFragment(new FragmentUserProfileSocialSettings());
    }

    void showCustomWaypoints() {
        showFragment(new FragmentUserProfileCustomWaypoints());
    }
}
