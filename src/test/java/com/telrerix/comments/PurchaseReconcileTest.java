/*
 * Seeds the app's Room database with routes and bundles, loads them into DataManager with
 * SetRoutesTask, then hands restored purchase ids to PurchaseManager. Each route is then read back
 * to see what the reconcile stored. Store prices are in micros and drive the partial-purchase
 * rule. bundle costs 10,000,000 and its routes a, b and c cost 6, 3 and 1 million, so owning a and
 * b sums to 9,000,000, which is 90% of the bundle. full holds every route of bundle plus d, and
 * unlisted has no store price.
 */
package com.telrerix.comments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrerix.di.AppComponent;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.model.MainRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * PurchaseManager's reconcile of bundles after restored purchases (as OldAppImporter restores
 * them), on the routes that SetRoutesTask loads from the app's database into DataManager.
 * What it stores is what MainRoute.isAccessible gates the routes by.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReconcileTest {
    private AppComponent app;
    private AppDatabase db;

    /**
     * Inserts a purchasable, non-admin route whose parse id and store id are the same; children,
     * when given, make it a bundle of those route ids.
     */
    private void route(String id, int skuMicros, String... children) {
        MainRoute route = new MainRoute();
        route.setParseId(id);
        route.setAndroidRouteId(id);
        route.setPrice(9.99);
        route.setAdminOnly(false);
        route.setSkuPriceAmountMicros(skuMicros);
        if (children.length > 0) route.setBundledTrails(Arrays.asList(children));
        db.alertDao().insert(route);
    }

    @Before
    public void setUp() {
        app = AppComponentHolder.getComponent();
        db = app.getAppDatabase();
        route("bundle", 10_000_000, "a", "b", "c");
        route("full", 100_000_000, "a", "b", "c", "d");
        route("a", 6_000_000);
        route("b", 3_000_000);
        route("c", 1_000_000);
        route("d", 1_000_000);
        route("other", 1_000_000);
        route("unlisted", 0, "d");   // a bundle that the store gives no price for
    }

    private void restore(String... routeIds) {
        // Reloads routes from the database on every call, so a second restore in one test sees the
        // flags stored by the first.
        new SetRoutesTask(DataStatus.StatusInitialization, app.getContext(), app.getDataManager(), db, null).run();
        List<String> ids = Arrays.asList(routeIds);
        // Hands the ids over as restored purchases for this package; the last two arguments are
        // passed as null here.
        app.getPurchases().savePendingPurchases(app.getContext().getPackageName(), ids, null, null);
    }

    private MainRoute stored(String id) {
        // Reads from the database, not from DataManager, so the assertions see what the reconcile
        // stored.
        return db.alertDao().getByParseId(id);
    }

    @Test
    public void aBoughtBundleUnlocksItsRoutesOnly() {
        restore("bundle");

        assertTrue(stored("a").isAccessible());
        assertTrue(stored("c").isAccessible());
        assertFalse(stored("d").isAccessible());
        assertFalse(stored("other").isAccessible());
    }

    @Test
    public void routesBoughtOneByOneUnlockTheBundleOnceTheyCoverNinetyPercentOfItsPrice() {
        restore("a");
        // a alone is 6,000,000 of 10,000,000, which is 60% and below the threshold, so neither the
        // bundle nor its other routes unlock.
        assertFalse(stored("bundle").isAccessible());
        assertFalse(stored("c").isAccessible());

        restore("b");   // a + b = 90% of the bundle
        assertTrue(stored("bundle").isPurchasedWithSubpurchases());
        assertTrue(stored("c").isAccessible());
        assertFalse(stored("d").isAccessible());
        // unlisted holds only d, which no owned bundle covers, so it stays locked.
        assertFalse(stored("unlisted").isAccessible());
    }

    @Test
    public void aBundleWhoseRoutesAreAllInABoughtBundleCountsAsBought() {
        restore("full");

        // Every route of bundle is also in full, so bundle counts as purchased outright.
        assertTrue(stored("bundle").isPurchased());
        assertTrue(stored("d").isAccessible());
    }

    @Test
    public void aBundlePartLeftFromAnEarlierStateIsWithdrawnWhenNoOwnedBundleHoldsIt() {
        MainRoute c = stored("c");
        // The leftover bundle-part flag is written straight to the database before any restore.
        c.setPurchasedAsBundlePart(true);
        db.alertDao().update(c);

        restore("other");

        // No owned bundle holds c, so the reconcile clears its bundle-part flag and c locks again.
        assertFalse(stored("c").isAccessible());
    }
}
