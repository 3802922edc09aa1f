/*
 * Walks the Help and Info sections from the drawer, starting each test with a returning user on
 * the main screen. Help goes category, title, article and loads the article body from a string
 * resource with loadData. Info goes category, article list, article and loads backend text with a
 * base URL. The tests therefore read getLastLoadData for Help and getLastLoadDataWithBaseURL for
 * Info. findWebView locates the body in each article's view tree.
 */
package com.telrerix.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.telrerix.R;
import com.telrerix.launcher.AppLauncher;
import com.telrerix.ui.fragments.help.FragmentHelpArticle;
import com.telrerix.ui.fragments.help.FragmentHelpCategoryList;
import com.telrerix.ui.fragments.help.FragmentHelpTitleList;
import com.telrerix.ui.fragments.infohelp.FragmentArticle;
import com.telrerix.ui.fragments.infohelp.FragmentArticleList;
import com.telrerix.ui.fragments.infohelp.FragmentInfoHelpCategoryList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Help (drawer item 8, texts from string resources) and Info (drawer item 7, InfoArticles of the backend). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HelpInfoTest {
    private BrowseTestSupport app;

    @Before
    public void setUp() {
        app = BrowseTestSupport.install().returningUser();
        app.startMainScreen();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void helpOpensCategoryThenTitleThenArticle() {
        app.tapDrawerItem(8);
        FragmentHelpCategoryList categories = app.await(FragmentHelpCategoryList.class);
        app.tapRow(categories.getView(), "Downloads");
        FragmentHelpTitleList titles = app.await(FragmentHelpTitleList.class);
        app.tapRow(titles.getView(), "Storing downloads on an SD card");
        FragmentHelpArticle article = app.await(FragmentHelpArticle.class);
        // The article screen must show its title as text besides the WebView body.
        assertTrue(BrowseTestSupport.texts(article.getView()).contains("Storing downloads on an SD card"));
        WebView body = findWebView(article.getView());
        // The Help body must equal help_2_1_article exactly, not just contain it.
        assertEquals(app.activity.getString(R.string.help_2_1_article), shadowOf(body).getLastLoadData().data);
    }

    /** The article covers the main screen (its toolbar, the map's buttons and scale bar). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHelpArticleCoversTheMainScreen() {
        app.tapDrawerItem(8);
        app.tapRow(app.await(FragmentHelpCategoryList.class).getView(), "Downloads");
        app.tapRow(app.await(FragmentHelpTitleList.class).getView(), "Storing downloads on an SD card");
        app.await(FragmentHelpArticle.class);
        // Layout gives the views real bounds before topScreenCovers compares the article with
        // main_container; this test runs in Robolectric's native graphics mode.
        app.layout();
        assertTrue(AppLauncher.topScreenCovers(app.activity, R.id.main_container));
    }

    @Test
    public void infoListsTheRegionsArticleUnderTrailInformation() {
        app.tapDrawerItem(7);
        FragmentInfoHelpCategoryList categories = app.await(FragmentInfoHelpCategoryList.class);
        // Layout runs before the tap so the category rows exist; the category is matched by the
        // trail_information string.
        app.layout();
        app.tapRow(categories.getView(), app.activity.getString(R.string.trail_information));
        FragmentArticleList articles = app.await(FragmentArticleList.class);
        app.tapRow(articles.getView(), "Water sources");
        FragmentArticle article = app.await(FragmentArticle.class);
        WebView body = findWebView(article.getView());
        // Only containment of the phrase is checked, not equality with the loaded data.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Birch Spring runs all year"));
    }

    @Test
    public void infoListsTheWelcomeArticleUnderAppInformation() {
        app.tapDrawerItem(7);
        FragmentInfoHelpCategoryList categories = app.await(FragmentInfoHelpCategoryList.class);
        app.tapRow(categories.getView(), app.activity.getString(R.string.app_information));
        app.tapRow(app.await(FragmentArticleList.class).getView(), "Welcome");
        WebView body = findWebView(app.await(FragmentArticle.class).getView());
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Pick a region and a route to start."));
    }

    /**
     * Searches depth-first in child order and returns the first WebView, or null when the tree has
     * none; a null view also gives null because instanceof fails on it.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
