/*
 * Checks restoring purchases, buying the priced route and importing from old apps, each test
 * starting with a returning user on the main screen. Every path ends by asserting that
 * PRICED_ROUTE, Lake Traverse, is still not accessible. Billing is observed through
 * PlayBillingHost.endedPurchases. The import is observed through the LiveData returned by
 * OldAppImporter.checkApp and the dialog it leaves.
 */
package com.telrerix.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.lifecycle.LiveData;

import com.telrerix.R;
import com.telrerix.backend.PlayBillingHost;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.oldapps.OldAppImporter;
import com.telrerix.oldapps.OldAppInfo;
import com.telrerix.ui.fragments.selector.FragmentRouteList;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.selector.RouteDetailsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Restoring purchases from the selector and importing them from the old apps; the purchase gate stays in force. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PurchasesTest {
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
    public void refreshingPurchasesWithNothingBoughtLeavesThePricedRouteLocked() {
        app.activity.findViewById(R.id.change_section).performClick();
        BrowseTestSupport.idle();
        app.await(FragmentSelectorRoot.class);
        app.await(FragmentRouteList.class);

        FragmentSelectorRoot selector = app.find(FragmentSelectorRoot.class);
        // clickMenuItem returns whether the item was handled, so the assertion also proves the
        // menu held it.
        assertTrue(shadowOf(app.activity).clickMenuItem(0)); // "Refresh purchases"
        // The reload counts as done once the "wait" fragment is gone, no toast is present and the
        // data manager again holds two routes.
        BrowseTestSupport.waitFor("the purchases to reload", () -> selector.getChildFragmentManager().findFragmentByTag("wait") == null
                && ShadowToast.getLatestToast() == null && AppComponentHolder.getComponent().getDataManager().getRoutes().size() == 2);
        // Fifty idle passes let any late error toast appear before the null check below.
        for (int i = 0; i < 50; i++) BrowseTestSupport.idle();

        // the reload ended without the error message (SelectorController.onPurchasesLoaded)
        assertNull(ShadowToast.getTextOfLatestToast());

        // The free route must stay accessible after the reload, while the priced one stays locked.
        assertTrue(BrowseTestSupport.route(BrowseTestSupport.ROUTE).isAccessible());
        assertFalse(BrowseTestSupport.route(BrowseTestSupport.PRICED_ROUTE).isAccessible());
    }

    @Test
    public void buyingThePricedRouteFromItsDetailsEndsUnpaidAndLeavesItLocked() {
        // Waits for the store's price first, so the details screen can show it.
        BrowseTestSupport.waitFor("the store's price", () -> BrowseTestSupport.route(BrowseTestSupport.PRICED_ROUTE).getSkuPrice() != null);
        app.activity.findViewById(R.id.change_section).performClick();
        BrowseTestSupport.idle();
        FragmentRouteList routes = app.await(FragmentRouteList.class);
        app.layout();
        View row = BrowseTestSupport.row(routes.getView(), "Lake Traverse");
        row.findViewById(R.id.actionButtonLayout).performClick();
        RouteDetailsFragment details = app.await(RouteDetailsFragment.class);
        List<String> texts = BrowseTestSupport.texts(details.getView());
        // The details must offer "Buy" and show the $4.99 price.
        assertTrue(texts.toString(), texts.contains("Buy") && texts.toString().contains("$4.99"));

        details.getView().findViewById(R.id.actionButton).performClick();
        // Waits until the billing host counts one ended purchase flow, then idles twenty times so
        // the app can react before the checks.
        BrowseTestSupport.waitFor("the purchase flow", () -> PlayBillingHost.endedPurchases() == 1);
        for (int i = 0; i < 20; i++) BrowseTestSupport.idle();

        assertFalse(BrowseTestSupport.route(BrowseTestSupport.PRICED_ROUTE).isAccessible());
        // The details still offer Buy after the flow ends.
        assertTrue(BrowseTestSupport.texts(details.getView()).contains("Buy"));
    }

    @Test
    public void anOldAppThatIsNotInstalledIsOfferedForInstallAndNothingIsImported() {
        OldAppImporter importer = AppComponentHolder.getComponent().getActivityResultHandler();
        // Uses the first old app the importer lists.
        OldAppInfo oldApp = importer.getOldApps().get(0);

        LiveData<OldAppImporter.ImportResult> result = importer.checkApp(app.activity, oldApp);
        List<OldAppImporter.ImportResult> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner and records every emitted value in seen; the
        // last entry is checked as the final result.
        result.observeForever(seen::add);
        BrowseTestSupport.idle();

        assertNull(shadowOf(app.activity).getNextStartedActivityForResult()); // no verifier (request code 106)
        assertNull(seen.get(seen.size() - 1).getMessage());
        // The latest dialog must contain message_install_app formatted with the old app's name.
        assertTrue(BrowseTestSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.activity.getString(R.string.message_install_app, oldApp.getName())));
        assertFalse(BrowseTestSupport.route(BrowseTestSupport.PRICED_ROUTE).isAccessible());
    }
}
