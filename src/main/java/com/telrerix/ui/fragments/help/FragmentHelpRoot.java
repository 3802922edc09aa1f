/*
 * Hosts the help section as a stack of child fragments in a container: the category list at the
 * bottom, a title list above it and an article on top. A HelpController created in initViews holds
 * the navigation state and calls back into showArticle, showCategoryList and showTitleList. Each
 * of these hands the controller to the new page before it goes on the child back stack. While this
 * fragment is visible the toolbar shows a back arrow and the drawer is disabled, and onDestroyView
 * reverses both.
 */
package com.telrerix.ui.fragments.help;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;

import java.util.ArrayList;

public class FragmentHelpRoot extends BaseFragment {
    @BindView(R.id.container)
    protected FrameLayout container;

    private HelpController controller;

    public FragmentHelpRoot() {
        setLayoutResId(R.layout.fragment_infohelp);
    }

    /**
     * Replaces the container's content and records the step on the back stack, both keyed by the
     * page's class name. initViews later uses that name as a tag to find restored pages.
     */
    private void showFragment(BaseHelpFragment fragment) {
        fragment.setController(controller);
        FragmentTransaction ftrans = getChildFragmentManager().beginTransaction();
        ftrans.replace(R.id.container, fragment, fragment.getClass().getName());
        ftrans.addToBackStack(fragment.getClass().getName());
        ftrans.commit();
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.help);
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean handleBackPressed() {
        // The first entry is the category list, and popping it would empty the container. With one
        // entry the press is therefore left to the caller; with two entries, category list and
        // titles, it pops back to the list.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    protected void initViews(ViewGroup v) {
        // The controller and the first list are created only once per instance, and the list only
        // when no child back stack was restored, so running initViews again does not stack another
        // category list.
        if (controller == null) {
            controller = new HelpController(this, getChildFragmentManager());
            ArrayList<String> categories = controller.getCategories();

            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                showCategoryList(categories, false);
            }
        }

        // after recreation, reattach the controller to the restored child fragments
        if (getSavedState() != null) {
            FragmentHelpCategoryList fragmentHelpCategoryList = (FragmentHelpCategoryList) getChildFragmentManager().findFragmentByTag(FragmentHelpCategoryList.class.getName());
            if (fragmentHelpCategoryList != null) {
                fragmentHelpCategoryList.setController(controller);
            }
            FragmentHelpTitleList fragmentTitleList = (FragmentHelpTitleList) getChildFragmentManager().findFragmentByTag(FragmentHelpTitleList.class.getName());
            if (fragmentTitleList != null) {
                fragmentTitleList.setController(controller);
            }
        }
    }

    void showArticle(String title, String body) {
        FragmentHelpArticle f = FragmentHelpArticle.newInstance(title, body, true);
        showFragment(f);
    }

    void showCategoryList(ArrayList<String> categories, boolean canSendEmail) {
        FragmentHelpCategoryList f = FragmentHelpCategoryList.newInstance(categories, canSendEmail);
        showFragment(f);
    }

    void showTitleList(String headerText) {
        FragmentHelpTitleList f = FragmentHelpTitleList.newInstance(headerText);
        showFragment(f);
    }

    @Override
    public void onDestroyView() {
        // Undoes the toolbar and drawer changes made in onFragmentVisible.
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }
}
