/*
 * Keeps the local route table in step with Play Store data and decides which bundle routes count
 * as owned. getInAppPurchases loads SKU details to refresh prices, then owned purchases, marks
 * routes purchased or not, reruns the bundle reconciliation and saves the purchases through
 * PurchaseRepository; the outcome is posted as a LoadResult on the returned LiveData. purchase
 * starts a store purchase and, when the listener gets a matching purchase, marks the route on the
 * disk executor. reconcileStates is the shared step run after every change to ownership flags, and
 * it reads routes from dataStore, so setDataStore must be called before any of this.
 */
package com.telrerix.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telrerix.R;
import com.telrerix.comments.AnalyticsTracker;
import com.telrerix.comments.DataManager;
import com.telrerix.comments.OperationStatus;
import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.RouteDao;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.PurchaseRecord;
import com.telrerix.internals.model.RouteList;
import com.telrerix.internals.tools.Analytics;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.AppsFlyerHelper;
import com.telrerix.internals.tools.LoadResult;
import com.telrerix.ui.fragments.selector.ProductSelectedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Performs syncing with PlayStore between local database and in-app purchases.
 */
public class PurchaseManager {

    /**
     * Source of the route list; set after construction by setDataStore and required by every
     * method that reads routes.
     */
    private DataManager dataStore;
    private PurchaseRepository repository;
    private BillingManager billingManager;

    private AppExecutors executor;
    private Context context;

    /**
     * DAO from the database's alertDao, used to persist every change made to a MainRoute here.
     */
    private RouteDao productDao;

    public PurchaseManager(Context context, AppDatabase db, AppExecutors executor) {

        this.context = context;
        this.executor = executor;
        this.productDao = db.alertDao();

        billingManager = new BillingManager(context);
        repository = new PurchaseRepository(db, executor);

    }

    public void setDataStore(DataManager dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Remove purchase records that were not imported and mark all stored purchase records as unsent.
     */
    public void clear() {
        // Delegates to the repository; route flags in the route table stay as they are.
        repository.clearAll();
    }

    //
    //  Resetting the bundle-part flag on the child routes of unpurchased bundles
    //
    private void resetLockingBundles(ArrayList<MainRoute> bundleRoutes) {

        // Clears the bundle-part lock on every child of every unowned bundle, so locks from an
        // earlier run do not linger before lockSinglePurchases sets them again.
        for (MainRoute b : bundleRoutes)
            for (MainRoute u : b.getChildRoutes())
                if (u.isPurchasedAsBundlePart()) {
                    u.setPurchasedAsBundlePart(false);
                    productDao.update(u);
                }
    }

    //
    //  Marking all the child routes of purchased (or restored/allowed) parent routes as bundle parts
    //
    private void lockSinglePurchases(ArrayList<MainRoute> singleRoutes) {

        // Every child of an owned parent is locked and saved, even if already locked, so it cannot
        // be bought alone.
        for (MainRoute b : singleRoutes)
            for (MainRoute u : b.getChildRoutes()) {
                u.setPurchasedAsBundlePart(true);
                productDao.update(u);
            }
    }

    //
    //  Treating a bundle as purchased if its already owned child routes cover most of the bundle price
    //
    private void createCaseletBundleRoute(ArrayList<MainRoute> bundleRoutes) {

        // Calculating bundles
        for (MainRoute b : bundleRoutes) {

            // Prices are in micros; e.g. a bundle at 10,000,000 with owned children at 4,000,000
            // and 5,000,000 gives 9,000,000, which meets the 90% line of 9,000,000 and unlocks the
            // bundle.
            double bundleFee = b.getSkuPriceAmountMicros();
            double childrenTotal = 0;

            ArrayList<MainRoute> lst = b.getChildRoutes();

            // Calculating purchase-able by bundling item
            for (MainRoute u : lst)
                if (u.isPurchased() || u.isPurchasedRestored() || u.getAllowed() || u.isPurchasedAsBundlePart()) {
                    childrenTotal += u.getSkuPriceAmountMicros();
                }

            // If children + paid routes are at least 90% of the bundle price (a price that the
            // store did not give, 0, unlocks nothing)
            // 1. Mark bundle as fully purchased (unlocked)
            // 2. Mark children as locked to prevent solo purchasing
            if (bundleFee > 0 && (childrenTotal >= (bundleFee * 0.9))) {

                b.setPurchasedWithSubpurchases(true);
                productDao.update(b);

                // Marking children routes as locked
                for (MainRoute u : lst) {

                    // Children that are already locked are not written again.
                    if (u.isPurchasedAsBundlePart())
                        continue;

                    u.setPurchasedAsBundlePart(true);
                    productDao.update(u);
                }
            }

            // Otherwise the bundle is not treated as purchased
            else {

                // The flag is written false whenever the threshold fails, so a bundle drops back
                // to locked when its owned children no longer cover it.
                b.setPurchasedWithSubpurchases(false);
                productDao.update(b);
            }
        }

    }
    //
    //  Setting bundles as purchased if all their children belong to an already purchased route
    //
    private void autoPurchaseRootRoute(ArrayList<MainRoute> noBundles, ArrayList<MainRoute> bundles) {

        // A bundle whose children are all contained in a purchased route's children is marked as purchased
        for (MainRoute a : noBundles) {

            // For each owned parent, every unowned bundle whose children all appear in this
            // parent's children, as judged by contains, is marked purchased; that bundle then
            // joins the owned group on the next reconciliation.
            ArrayList<MainRoute> childRoutes = a.getChildRoutes();

            for (MainRoute bundleRoute : bundles) {

                ArrayList<MainRoute> routeChildren = bundleRoute.getChildRoutes();

                boolean allPurchased = true;

                // The loop keeps running after a miss; one child not found is enough to leave the
                // bundle untouched.
                for (int i = 0; i < routeChildren.size(); i++)
                    if (!childRoutes.contains(routeChildren.get(i)))
                        allPurchased = false;

                if (allPurchased) {
                    bundleRoute.setPurchased(true);
                    productDao.update(bundleRoute);
                }
            }
        }

    }

    /**
     * With forceLoad the first call has retries 0; failures at 0 to 9 each start another round and
     * the failure at 10 posts the error, so at most 11 detail queries run. Without forceLoad the
     * first failure posts the error.
     */
    private void onSkuDetailsLoaded(MediatorLiveData accumulator,
                                    boolean forceLoad,
                                    int retries,
                                    List<SkuDetails> skuDetails,
                                    List<Purchase> purchases) {

        // Details are applied, then purchases are read again from the client by refreshPurchases
        // rather than taken from the purchases argument.
        if (skuDetails != null) {
            updateSkuDetails(skuDetails);
            refreshPurchases(accumulator);
        }
        // Forced loads are retried up to 10 times
        else if (!forceLoad || retries >= 10)
            accumulator.postValue(LoadResult.error(getErrorMessage()));
        else
            fetchInAppPurchases(accumulator, forceLoad, retries + 1);

    }

    //
    //  Persisting local caching, sending purchases to the server and triggering reconciliation of states -
    //  bundle, purchase, whatever needs to be synced internally
    //
    private void onPurchasesLoaded(MediatorLiveData accumulator, List<Purchase> purchases) {

        // A null list means the connection or the purchase query failed; the text comes from the
        // billing manager's last failure.
        if (purchases != null) {

            // Set the route as purchased
            syncPurchases(purchases);
            reconcileStates();

            // Read before savePurchases queues the inserts, so it reflects whether any record
            // existed before this load; the analytics call fires only when there were none and the
            // store returned at least one.
            boolean isFirstLaunch = !repository.hasPurchases() && (purchases.size() > 0);

            // Save purchase to cloud and local cache
            repository.savePurchases(purchases);

            // Track analytics on the first time purchase
            if (isFirstLaunch)
                Analytics.subscribeSilently();

            // postValue is used because this runs inside billing callbacks, which need not be on
            // the main thread.
            accumulator.postValue(LoadResult.success());
        } else {
            accumulator.postValue(LoadResult.error(getErrorMessage()));
        }

    }

    /**
     * Prefers the store's debug message; otherwise BILLING_UNAVAILABLE gets its own string and any
     * other code, including one never set, gets the generic unknown-error string.
     */
    private String getErrorMessage() {

        if (billingManager.getErrorMessage() != null)
            return billingManager.getErrorMessage();

        else
            return billingManager.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                    ? context.getString(R.string.google_play_billing_unavailable)
                    : context.getString(R.string.unknown_error);

    }

    private void applyPurchaseAsync(MainRoute route, Purchase purchase) {

        // Moves the route update, reconciliation and tracking off the caller's thread onto the
        // disk executor.
        executor.diskIO().execute(() -> applyPurchase(route, purchase));
    }

    //
    //    Applying purchase to the local database
    //
    private void applyPurchase(MainRoute route, Purchase purchase) {

        // The route is saved before reconciling so the bundle calculations see it as owned.
        route.setPurchased(true);
        productDao.update(route);

        reconcileStates();

        AnalyticsTracker.logPurchase(route);
        AppsFlyerHelper.validatePurchase(route, purchase);

        // Notify view models and any subscribers
        // that we've updated the status of a purchased product
        AppComponentHolder.getComponent().getEventBus().post(new ProductSelectedEvent(route));
    }

    //
    //   If the purchase matches the route, apply it; otherwise tell the user that in-app purchasing is unavailable
    //
    private void handlePurchaseResult(MainRoute route, Activity activity, Purchase purchase) {

        // A null purchase comes from BillingManager when the connection failed; a purchase whose
        // first sku differs from the route's full id is handled the same way, with only the
        // non-cancelable dialog.
        if (purchase != null && route.getFullRouteId().equals(purchase.getSkus().get(0)))
            applyPurchaseAsync(route, purchase);

        else
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.in_app_purchasing_unavailable)
                    .setMessage(R.string.sorry_in_app_purchasing_isnt_available)
                    .setCancelable(false)
                    .show();
    }

    private void fetchInAppPurchases(MediatorLiveData<LoadResult<OperationStatus>> accumulator,
                                     boolean forceLoad,
                                     int attempt) {

        // Continues in onSkuDetailsLoaded; attempt carries the retry count across asynchronous
        // rounds.
        billingManager.querySkuDetails(getProductSkus(), (skuDetails, purchases) ->
                onSkuDetailsLoaded(accumulator, forceLoad, attempt, skuDetails, purchases));
    }

    /**
     * Synchronize and calculate dependencies between multiple routes, evaluating whether a parent route/bundle must be allowed for purchasing
     * (those routes which children were bought independently, or the routes that participated in bundling as sub-routes are disabled
     * to prevent the user from buying the same source twice)
     */
    private synchronized void reconcileStates() {

        // Synchronized so calls from the disk executor, billing callbacks and savePendingPurchases
        // do not interleave their updates. Only routes with children take part: owned, restored or
        // allowed parents form noBundles and the rest are bundles whose state is derived.
        ArrayList<MainRoute> routes = dataStore.getRoutes();

        ArrayList<MainRoute> noBundles = new ArrayList<>();
        ArrayList<MainRoute> bundles = new ArrayList<>();

        // Defining candidates for bundling and for linking (adding bundle price when a user pays for a root route separately)
        for (MainRoute a : routes) {
            if (!a.hasChildRoutes()) continue;

            if (a.isPurchased() || a.isPurchasedRestored() || a.getAllowed())
                noBundles.add(a);

            else
                bundles.add(a);
        }

        // Order matters: locks are cleared, then set from owned parents, so a child shared by an
        // unowned bundle and an owned parent ends up locked; bundle pricing then counts those
        // locks, and the subset check runs last.
        resetLockingBundles(bundles);
        lockSinglePurchases(noBundles);
        createCaseletBundleRoute(bundles);
        autoPurchaseRootRoute(noBundles, bundles);
    }

    /**
     * Loading in-app purchases from Google Play Store (used for App Start, for example),
     * The usual payment flow doesn't use this method for performance reasons
     */
    private void refreshPurchases(MediatorLiveData<LoadResult<OperationStatus>> accumulator) {

        // Continues in onPurchasesLoaded, which posts the result to the accumulator.
        billingManager.queryPurchases(purchases ->
                onPurchasesLoaded(accumulator, purchases));

    }

    public List<String> getProductSkus() {

        // One sku per route, using the full route id, for routes with or without children.
        RouteList routes = dataStore.getRoutes();
        List<String> skus = new ArrayList<>(routes.size());

        // Preparing data for SKU-details request
        for (MainRoute sku : routes) {
            skus.add(sku.getFullRouteId());
        }

        // Sorted so the request list has the same order on every call, whatever the route order.
        Collections.sort(skus);

        return skus;
    }

    /**
     * Sync the list of routes we've got in the app with the skuDetailsList Google Play has sent us. Update prices immediately.
     *
     * @param skuDetailsList List of SkuDetails from Google Play store
     */
    private void updateSkuDetails(List<SkuDetails> skuDetailsList) {

        // An exception stops the loop and is logged; routes already updated stay saved.
        try {

            RouteList routes = dataStore.getRoutes();
            // Store skus carry the app package as a prefix; e.g. with package p.q the sku p.q.r1
            // becomes r1 before the lookup by Android id.
            String packageName = context.getPackageName() + '.';

            for (SkuDetails skuDetail : skuDetailsList) {

                String skuId = skuDetail.getSku();
                String shortSkuId = skuId.replace(packageName, "");
                MainRoute route = routes.findByAndroidId(shortSkuId);

                // Skus that match no local route are skipped.
                if (route == null)
                    continue;

                // Set route price, price in micros, and other Google Play store specific data
                route.applySkuDetails(skuDetail);

                productDao.update(route);
            }
        }
        catch (Exception e) {
            Log2.error(e);
        }

    }

    /**
     * Sync the list of routes we've got in the app with the purchaseList Google Play has sent us. Update purchased flags immediately.
     * @param purchaseList List of purchases from Google Play store
     */
    private void syncPurchases(List<Purchase> purchaseList) {

        try {
            RouteList routes = dataStore.getRoutes();
            // Starts from every route marked purchased locally; each one confirmed by a PURCHASED
            // store entry is removed and what remains is set not purchased. E.g. local A and B
            // with only A from the store clears B.
            Set<MainRoute> purchasedRoutes = new HashSet<>(routes.filterPurchased());

            String packageName = context.getPackageName() + '.';

            for (Purchase purchase : purchaseList) {

                // Only the first sku of each purchase is read.
                String sku = purchase.getSkus().get(0);
                String shortSku = sku.replace(packageName, "");

                MainRoute route = routes.findByAndroidId(shortSku);

                if (route == null)
                    continue;

                // Entries in other states, such as pending, do not confirm ownership, so a locally
                // purchased route with only a pending entry is cleared below.
                boolean purchased = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;

                if (purchased) {

                    purchasedRoutes.remove(route);

                    // An already purchased route keeps its stored token and is not written again.
                    if (!route.isPurchased()) {

                        route.setPurchased(true);

                        // Set receipt of this route
                        route.setPurchaseToken(purchase.getPurchaseToken());

                        productDao.update(route);
                    }
                }
            }

            // Updating rest of the routes as NOT purchased
            for (MainRoute unpurchasedRoute : purchasedRoutes) {

                unpurchasedRoute.setPurchased(false);
                productDao.update(unpurchasedRoute);
            }

            // Reconciles at once so bundle flags follow the new purchase flags.
            reconcileStates();
        }
        catch (Exception e) {

            Log2.error(e);
        }

    }

    public boolean hasPurchases() {
        return repository.hasPurchases();
    }

    /**
     * Store SKU of a purchase when restoring purchases from a remote database and run the reconciliation cycle.
     * @param originalRouteIds Short route Ids, e.g. route.android.id
     * @param purchaseTokens Token received from the receipt
     * @param orderIds OrderId of a in-app purchase
     */
    public void savePendingPurchases(String routePackageName, List<String> originalRouteIds, List<String> purchaseTokens, List<String> orderIds) {

        // The lists are read in parallel by index, so when tokens are given purchaseTokens and
        // orderIds must be at least as long as originalRouteIds; with purchaseTokens null both
        // token and order id stay null.
        List<PurchaseRecord> purchases = new ArrayList<>(originalRouteIds.size());
        RouteList routes = dataStore.getRoutes();

        for (int i=0; i<originalRouteIds.size();i++) {

            String skuId = originalRouteIds.get(i);
            String token = purchaseTokens != null ? purchaseTokens.get(i) : null;
            String orderId = purchaseTokens != null ? orderIds.get(i) : null;

            MainRoute route = routes.findByAndroidId(skuId);

            // A record is still built when no local route matches, so the repository keeps the sku
            // either way.
            if (route != null) {
                route.setPurchasedRestored(true);
                productDao.update(route);
            }

            PurchaseRecord r = new PurchaseRecord(
                    orderId,
                    skuId,
                    token,
                    System.currentTimeMillis());

            purchases.add(r);
        }

        // Records are saved on the network executor while reconciliation runs right away on this
        // thread.
        repository.saveSkus(purchases);
        reconcileStates();
    }

    /**
     * Load (pull new data only) In-app purchases from Google Play Store
     * @return LiveData instance which operates with the loading data
     */
    public LiveData<LoadResult<OperationStatus>> getInAppPurchases(boolean forceLoad) {

        // A fresh LiveData per call; it gets its LoadResult only once the asynchronous chain
        // finishes.
        MediatorLiveData<LoadResult<OperationStatus>> accumulator = new MediatorLiveData<>();

        fetchInAppPurchases(accumulator, forceLoad, 0);

        return accumulator;
    }

    /**
     * Load in-app purchases from Google Play Store without refreshing the SKU details
     */
    public LiveData<LoadResult<OperationStatus>> refreshPurchasesOnly() {

        Log2.debug("PurchaseManager", "updateInAppPurchasesOnly()");

        MediatorLiveData<LoadResult<OperationStatus>> accumulator = new MediatorLiveData<>();
        // Skips the detail query, so prices stay as last stored.
        refreshPurchases(accumulator);

        return accumulator;
    }

    public void purchase(Activity activity, MainRoute route) {

        // The route's full id is the sku; the result comes back through handlePurchaseResult once
        // the store reports it.
        billingManager.purchase(activity, route.getFullRouteId(), purchase ->
                handlePurchaseResult(route, activity, purchase));
    }

}
