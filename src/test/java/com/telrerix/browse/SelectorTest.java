/*
 * Drives the selector opened from the drawer's change button. The tests list routes, open a free
 * route, get refused on a priced one and reach the old apps list. openSelector clicks
 * change_section, idles, waits for the selector root and its route list, and lays them out. Each
 * test first picks a returning user or a user without a route and starts the main screen. Results
 * are read from the data manager's selected route and from the dialogs shown.
 */
package com.telrerix.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.fragments.WaitRouteDialog;
import com.telrerix.ui.fragments.selector.FragmentOldAppsList;
import com.telrerix.ui.fragments.selector.FragmentRouteList;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The selector (drawer header "change"): regions, then routes; opening a route; the purchase gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SelectorTest {
    private BrowseTestSupport app;

    @Before
    public void setUp() {
        app = BrowseTestSupport.install();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    /** The selector from the drawer's "change" button opens at the remembered region's routes. */
    private FragmentRouteList openSelector() {
        app.activity.findViewById(R.id.change_section).performClick();
        BrowseTestSupport.idle();
        app.await(FragmentSelectorRoot.class);
        FragmentRouteList routes = app.await(FragmentRouteList.class);
        // Layout so the route rows exist for texts and tapRow.
        app.layout();
        return routes;
    }

    @Test
    public void pricedRouteStaysClosedWhileUnpaid() {
        app.returningUser().startMainScreen();
        FragmentRouteList routes = openSelector();
        List<String> texts = BrowseTestSupport.texts(routes.getView());
        assertTrue(texts.toString(), texts.contains("Ridge Loop") && texts.contains("Lake Traverse"));

        app.tapRow(routes.getView(), "Lake Traverse");
        // Twenty idle passes let any route loading start before checking that no WaitRouteDialog
        // appeared and that the selection is still ROUTE.
        for (int i = 0; i < 20; i++) BrowseTestSupport.idle();
        assertNull(app.find(WaitRouteDialog.class));
        assertEquals(BrowseTestSupport.ROUTE, AppComponentHolder.getComponent().getDataManager().getSelectedRoute().getParseId());
    }

    @Test
    public void openingAFreeRouteLoadsItAndSelectsIt() {
        app.userWithoutRoute().startMainScreen();
        FragmentRouteList routes = openSelector();
        app.tapRow(routes.getView(), "Ridge Loop");
        // the route has downloads (seeded): "later"
        BrowseTestSupport.waitFor("the download prompt", () -> app.downloadPrompt() != null);
        // The negative button declines the download; opening the route must still finish.
        app.downloadPrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The null check comes first so getParseId is never called on a missing selection.
        app.waitOnScreen("the route to be selected", () ->
                AppComponentHolder.getComponent().getDataManager().getSelectedRoute() != null
                && BrowseTestSupport.ROUTE.equals(AppComponentHolder.getComponent().getDataManager().getSelectedRoute().getParseId()));
        BrowseTestSupport.waitFor("the selector to close", () -> app.find(FragmentSelectorRoot.class) == null);
    }

    /** Options menu → "Import purchases from old apps": the old apps list; a tap on an app checks it. */
    @Test
    public void importFromOldAppsListsTheAppsAndATapChecksTheApp() {
        app.returningUser().startMainScreen();
        openSelector();
        // Menu item 1 is the import entry named in this test's javadoc.
        shadowOf(app.activity).clickMenuItem(1);
        FragmentOldAppsList oldApps = app.await(FragmentOldAppsList.class);
        app.tapRow(oldApps.getView(), "Pacific Northwest Trail");

        // not installed here: OldAppImporter.checkApp offers to install it
        String install = app.activity.getString(R.string.message_install_app, "Pacific Northwest Trail");
        // Checks for a dialog first, then searches its decor view for the install text with
        // Pacific Northwest Trail filled in.
        BrowseTestSupport.waitFor("the install prompt", () -> ShadowDialog.getLatestDialog() != null
                && BrowseTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(install));
    }
}
