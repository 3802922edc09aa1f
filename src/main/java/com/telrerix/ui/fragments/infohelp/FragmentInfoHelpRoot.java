/*
 * Hosts the information screen: a container into which child fragments are swapped. The children
 * show categories, an article list, one article or all comments, and each one is pushed onto the
 * child back stack. On first view setup the root creates one InfoHelpPresenter and hands it to
 * every child before that child is committed. After a restore, it hands the presenter again to the
 * rebuilt children, finding them by their class-name tags. Back presses pop children until only
 * the first one remains. While visible, the root shows the toolbar with a back arrow and disables
 * the drawer; it reverses both when its view is destroyed.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.Article;
import com.telrerix.ui.base.BaseFragment;

import java.util.ArrayList;

public class FragmentInfoHelpRoot extends BaseFragment {

    /**
     * Created once in initViews and shared by every child. It is not saved with the fragment, so
     * rebuilt children must be given it again.
     */
    private InfoHelpPresenter controller;

    @BindView(R.id.container)
    protected FrameLayout container;

    public FragmentInfoHelpRoot() {
        this.setLayoutResId(R.layout.fragment_infohelp);
    }

    /**
     * Every child passes through here. Each one gets the presenter before commit and is tagged and
     * back-stacked under its class name, which is the tag initViews searches for after a restore.
     */
    private void showFragment(BaseInfoHelpFragment fragment) {

        fragment.setPresenter(controller);

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // replace takes the current child out of the container. The back stack entry added next
        // lets popBackStack bring that child back.
        transaction.replace(R.id.container, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        // commit is asynchronous, so the new child appears on a later main-thread pass, not when
        // this method returns.
        transaction.commit();
    }

    @Override
    protected void onFragmentVisible() {

        setToolbarTitle(R.string.information);
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean handleBackPressed() {

        FragmentManager childFragmentManager = getChildFragmentManager();
        // The bottom entry is the first category list. With [categories, articles] the count is 2,
        // so one entry is popped and the press is consumed. With only [categories], false is
        // returned and the press goes to the caller.
        if (childFragmentManager.getBackStackEntryCount() > 1) {
            childFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    protected void initViews(ViewGroup view) {

        // Runs once per instance: builds the presenter and, unless a child back stack was restored,
        // pushes the first category list without a back arrow.
        if (controller == null) {
            controller = new InfoHelpPresenter(this, getChildFragmentManager());
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                showCategoryList(controller.getCategoryNames(), false);
            }
        }

        if (getSavedState() != null) {
            // need to re-connect the view controller with the fragments
            BaseInfoHelpFragment categoryFrag = (FragmentInfoHelpCategoryList) getChildFragmentManager().findFragmentByTag(FragmentInfoHelpCategoryList.class.getName());
            // A tag lookup finds nothing when that kind of child was never shown, so each lookup
            // is checked for null.
            if (categoryFrag != null) {
                categoryFrag.setPresenter(controller);
            }
            BaseInfoHelpFragment articleList = (FragmentArticleList) getChildFragmentManager().findFragmentByTag(FragmentArticleList.class.getName());
            if (articleList != null) {
                articleList.setPresenter(controller);
            }
            BaseInfoHelpFragment commentsList = (FragmentAllCommentsList) getChildFragmentManager().findFragmentByTag(FragmentAllCommentsList.class.getName());
            if (commentsList != null) {
                commentsList.setPresenter(controller);
            }
        }
    }

    void showArticle(Article article) {

        FragmentArticle frag = FragmentArticle.newInstance(article, true);

        showFragment(frag);
    }

    void showArticleList(String category) {

        FragmentArticleList fragment = FragmentArticleList.newInstance(category);

        showFragment(fragment);
    }

    /**
     * initViews calls this with showBack false for the first list.
     */
    void showCategoryList(ArrayList<String> categories, boolean showBack) {

        FragmentInfoHelpCategoryList fragment = FragmentInfoHelpCategoryList.newInstance(categories, showBack);

        showFragment(fragment);
    }

    void showAllComments(InfoHelpPresenter controller) {

         FragmentAllCommentsList fragment = FragmentAllCommentsList.newInstance(true);
         // showFragment then sets the root's own presenter on the child, so the root's presenter
         // is the one the child ends up holding.
         fragment.setPresenter(controller);
         showFragment(fragment);
    }

    @Override
    public void onDestroyView() {

        // Undoes the toolbar and drawer changes from onFragmentVisible before the base class tears
        // down the view.
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);

        super.onDestroyView();
    }
}
