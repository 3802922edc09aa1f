/*
 * Builds the list of help categories for the current route and supplies either its articles or its
 * user comments when one is chosen. The constructor reads the context, the navigation manager, the
 * current route and two DAOs from the app component, then filters the category titles from a
 * string-array resource. onCategorySelected sends the comments category to root.showAllComments
 * after loading the comments, and every other title to root.showArticleList. The article lists
 * come from getItemsForCategory. Categories are matched by comparing the shown title with
 * localized string resources.
 */
package com.telrerix.ui.fragments.infohelp;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.dao.ArticleDao;
import com.telrerix.internals.database.dao.CommentDao;
import com.telrerix.internals.model.Article;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.comments2.Comment;
import com.telrerix.waypoints.NavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InfoHelpPresenter {
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * The current route is read once, in the constructor; every later count and query uses this
     * same route.
     */
    private MainRoute session;
    private NavigationManager settings;

    /**
     * Holds the titles left after loadCategories. getCategoryNames returns this same list, not a
     * copy.
     */
    private ArrayList<String> categoryNames;
    /**
     * Stays null until the comments category is selected.
     */
    private List<Comment> entries;

    private FragmentInfoHelpRoot root;
    private CommentDao contentDao;
    private ArticleDao guideQueries;

    /**
     * Holds the last article passed to selectItem.
     */
    private Article selectedItem;

    InfoHelpPresenter(FragmentInfoHelpRoot root, FragmentManager fragmentManager) {
        this.root = root;
        this.context = AppComponentHolder.getComponent().getContext();
        this.settings = AppComponentHolder.getComponent().getNavigationManager();
        this.fragmentManager = fragmentManager;
        this.session = AppComponentHolder.getComponent().getNavigationManager().getFolder();

        contentDao = AppComponentHolder.getComponent().getAppDatabase().trailDao();
        guideQueries = AppComponentHolder.getComponent().getAppDatabase().routeDao();

        // Categories are built eagerly, so both count queries can run during construction.
        loadCategories();
    }

    private int countRecentComments() {
        return contentDao.countByRoute(session.getId());
    }

    private int countTrailInformation() {
        Region region = settings.getFilter();
        // Sums the articles stored for the region filter and for the current trail. For example, 0
        // region articles and 3 trail articles give 3, which keeps the category. Region and trail
        // are keyed by getObjectId here, while comments use the route's getId.
        return guideQueries.countByRegion(region.getObjectId()) + guideQueries.countByTrail(session.getObjectId());
    }

    private void loadCategories() {
        // The array is copied into an ArrayList because the list from Arrays.asList is fixed-size,
        // and remove on it would throw UnsupportedOperationException.
        categoryNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.infoCategories)));

        // Iterate over a copy so entries can be removed from the original list.
        for (String category : (ArrayList<String>) categoryNames.clone()) {
            if (category.equals(context.getString(R.string.recent_user_comments))) {
                // Premium users never get this category. For the others it stays only when the
                // route has at least one comment. Because of short-circuiting, the count query is
                // skipped for premium users.
                if (settings.isPremium() || countRecentComments() == 0) {
                    categoryNames.remove(category);
                }
            }

            if (category.equals(context.getString(R.string.trail_information))) {
                // The same rule applies to trail information, using the region and trail article
                // count.
                if (settings.isPremium() || countTrailInformation() == 0) {
                    categoryNames.remove(category);
                }
            }
        }
    }

    private void loadEntries() {
        // Each call replaces entries with a new query result for the current route id.
        entries = contentDao.getByRoute(session.getId());
    }

    @Nullable
    List<Article> getItemsForCategory(String category) {
        Region region = settings.getFilter();
        // Global articles are read on every call; only the last three branches use them.
        List<Article> allItems = guideQueries.getGlobalArticles();

        String noTraceLine = context.getString(R.string.leave_no_trace).toLowerCase();
        String guthookLine = context.getString(R.string.about_guthook_guides).toLowerCase();

        if (category.equals(context.getString(R.string.alerts))) {
            List<Article> g = guideQueries.getGlobalAlertArticles();
            List<Article> r = guideQueries.getAlertArticlesByRegion(region.getObjectId());
            List<Article> t = guideQueries.getAlertArticlesByTrail(session.getObjectId());

            List<Article> items = new ArrayList<>();
            // Results are ordered from most specific to least: trail first, then region, then
            // global.
            items.addAll(t);
            items.addAll(r);
            items.addAll(g);

            return items;
        }

        if (category.equals(context.getString(R.string.trail_information))) {
            List<Article> r = guideQueries.getArticlesByRegion(region.getObjectId());
            List<Article> t = guideQueries.getArticlesByTrail(session.getObjectId());

            List<Article> items = new ArrayList<>();
            items.addAll(t);
            items.addAll(r);

            return items;
        }

        // This branch keeps global articles whose folder starts with the category title in any
        // letter case, so sub-folders under that title are included. Articles with a null folder
        // are skipped.
        if (category.toLowerCase().equals(noTraceLine)) {
            List<Article> list = new ArrayList<>();
            for (Article item : allItems) {
                String folder = item.getFolder();
                if (folder != null && folder.toLowerCase().startsWith(noTraceLine)) {
                    list.add(item);
                }
            }
            return list;
        }

        // This branch works the same way as the one above, with the second folder title as the
        // prefix.
        if (category.toLowerCase().equals(guthookLine)) {
            List<Article> list = new ArrayList<>();
            for (Article item : allItems) {
                String folder = item.getFolder();
                if (folder != null && folder.toLowerCase().startsWith(guthookLine)) {
                    list.add(item);
                }
            }
            return list;
        }

        if (category.equals(context.getString(R.string.app_information))) {
            List<Article> list = new ArrayList<>();
            for (Article item : allItems) {
                String folder = item.getFolder();
                // App information means the global articles that have no folder at all.
                if (folder == null) {
                    list.add(item);
                }
            }
            return list;
        }

        return null;
    }

    public ArrayList<String> getCategoryNames() {
        return categoryNames;
    }

    List<Comment> getEntries() {
        return entries;
    }

    void selectItem(Article item) {
        this.selectedItem = item;
        // Showing the article is handed to root right away.
        root.showArticle(item);
    }

    void onCategorySelected(final String category) {
        // The comments must be loaded before showAllComments, so that getEntries returns this
        // route's current list.
        if (category.equals(context.getString(R.string.recent_user_comments))) {
            loadEntries();
            root.showAllComments(this);
            return;
        }

        root.showArticleList(category);
    }
}
