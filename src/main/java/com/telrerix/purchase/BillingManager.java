/*
 * Wraps the Play Billing client behind callback-style operations used by PurchaseManager.
 * querySkuDetails, queryPurchases and purchase all go through whenConnected, which builds the
 * client lazily, connects once and then runs the real query, or runs a failure callback that
 * reports null. The last failure is kept in responseCode and errorMessage so callers can turn a
 * null result into a message. Purchases made in the store dialog arrive asynchronously in
 * onPurchasesUpdated, which acknowledges them and hands the first one to the listener stored by
 * the latest purchase call.
 */
package com.telrerix.purchase;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Created on the first whenConnected call and reused afterwards; the query methods below
     * assume it is non-null, so they are only reached through whenConnected.
     */
    private BillingClient billingClient;
    /**
     * Set only by a successful setup and cleared when the service disconnects, so the next request
     * after a disconnect starts a new connection.
     */
    private boolean connected;
    private Context context;

    /**
     * Last failing billing response code; with errorMessage it is overwritten by each failure and
     * not reset on success, so it describes the most recent error only.
     */
    private int responseCode;
    /**
     * Store debug message of the last failure, or null when that failure path had none, in which
     * case PurchaseManager picks its text from responseCode.
     */
    private String errorMessage;
    /**
     * Only one listener is held: each purchase call replaces it, and onPurchasesUpdated reports to
     * whichever was set last.
     */
    private PurchaseListener listener;

    public BillingManager(Context context) {
        this.context = context;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Acknowledge a purchase
     * @param purchases New purchases.
     */
    private void acknowledgePurchases(List<Purchase> purchases) {

        // Any exception from the client is logged and swallowed, so a failing acknowledgement
        // never breaks the query or update callback that called this.
        try {

            for (Purchase purchase : purchases) {
                // Purchases already acknowledged are skipped; each remaining one is acknowledged
                // by its purchase token.
                if (!purchase.isAcknowledged()) {

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The acknowledgement result is ignored
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    });
                }
            }
        }
        catch (Exception e) {
            Log2.error(e);
        }
    }

    /**
     * Call billing client, make connection, execute queries if connected or do nothing if it failed
     * to connect
     * @param onConnected Runnable which performs queries and general work when connection is established
     * @param onFailure Runnable which notifies the user that no billing access is available
     */
    private void whenConnected(Runnable onConnected, Runnable onFailure) {

        // With a live connection the work runs at once on the caller's thread.
        if (connected) {
            onConnected.run();
            return;
        }

        // The client is built once, with pending purchases enabled and this object as the
        // purchase-update listener, and is reused for later reconnects.
        if (billingClient == null)
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Setup finishes asynchronously, so onConnected or onFailure runs later, after
                // this method has returned.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    onConnected.run();
                }
                else {
                    responseCode = billingResult.getResponseCode();
                    // Clearing the message makes PurchaseManager derive its text from the code,
                    // e.g. BILLING_UNAVAILABLE maps to the billing-unavailable string.
                    errorMessage = null;

                    onFailure.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes here; reconnection waits for the next whenConnected call.
                connected = false;
            }

        });

    }

    /**
     * Get a skuDetail instance for a specific sku. This is a string that consists of path (packageId) and in-app name (skuId).
     * @param sku Sku string
     * @param callback Callback which gets a SkuDetails instance of the sku or null if there was some problem
     */
    private void querySkuDetail(String sku, SkuDetailCallback callback) {

        List<String> skus = new ArrayList<>();
        skus.add(sku);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType("inapp")
                .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {

            int responseCode = billingResult.getResponseCode();

            // Exactly one detail is required: an error, a null list, zero matches or more than one
            // match all yield null.
            if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() == 1)
                callback.onResult(skuDetailsList.get(0));
            else
                callback.onResult(null);

        });

    }

    /**
     * Start a purchase flow based on a sku. This is a string that consists of path (packageId) and in-app name (skuId).
     * @param sku - String
     */
    private void startPurchaseFlow(String sku, Activity activity) {

        // When the lookup yields null, launchBillingFlow does nothing and no listener callback
        // follows.
        querySkuDetail(sku, (skuDetails) -> {
            launchBillingFlow(activity, skuDetails);
        });

    }

    /**
     * If the purchase was successful, proceed with local and server logic of processing a purchase
     * @param purchase Successful purchase
     */
    private void notifyPurchase(Purchase purchase) {

        // Only completed purchases reach the listener; other states, or no listener, end here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && listener != null)
            listener.onPurchase(purchase);

    }

    /**
     * Launch billing flow for the specific sku details. This will show play store dialogs to confirm the purchase
     * @see BillingClient
     * @param activity Current activity
     * @param skuDetails - SkuDetails instance for one product
     */
    private void launchBillingFlow(Activity activity, SkuDetails skuDetails) {

        if (skuDetails != null) {

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);

            // A non-OK launch records the code and debug message; a successful launch reports its
            // outcome later through onPurchasesUpdated.
            if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                this.responseCode = responseCode.getResponseCode();
                errorMessage = responseCode.getDebugMessage();

                Log2.debug("AppBillingClient", "startPurchaseFlow error code: " + this.responseCode
                        + ", msg:" + errorMessage);
            }

        }

    }

    /**
     * Get detailed information about the product itself (like, price, header, description etc.)
     *
     * @param skus Step one of purchasing a product: get SkuDetails for a kist of skus
     * @param callback Callback that returns the SkuDetails list for a specific skus (may be null on errors)
     */
    private void querySkuDetailsList(List skus, SkuDetailsCallback callback) {

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType("inapp")
                .build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                int responseCode = billingResult.getResponseCode();

                // On success the owned purchases are also read synchronously from the client, so
                // the callback gets both lists in one call.
                if (responseCode == BillingClient.BillingResponseCode.OK &&
                        skuDetailsList != null) {

                    Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
                    // If that read fails, the details are still delivered with purchases null and
                    // no error recorded.
                    List<Purchase> purchases = result.getResponseCode() == BillingClient.BillingResponseCode.OK ? result.getPurchasesList() : null;

                    callback.onResult(skuDetailsList, purchases);
                }
                else {

                    // Code and debug message are saved before the callback so the caller can build
                    // its error text from them.
                    BillingManager.this.responseCode = billingResult.getResponseCode();
                    BillingManager.this.errorMessage = billingResult.getDebugMessage();

                    callback.onResult(null, null);
                }
            }
        });

    }

    /**
     * Get list of purchases directly from PlayStore
     */
    private void queryInAppPurchases(PurchasesCallback callback) {

        // Read synchronously from the client, with no network callback.
        Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");

        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log2.debug("AppBillingClient", "getInAppPurchases(): " + result.getResponseCode());

            responseCode = result.getResponseCode();
            errorMessage = null;

            callback.onResult(null);
        }
        else {
            // Owned purchases are acknowledged before the list is handed over unchanged.
            acknowledgePurchases(result.getPurchasesList());

            callback.onResult(result.getPurchasesList());
        }
    }

    /**
     * Monitor the purchasing process and notify observers
     *
     * @see BillingClient
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // A successful update with at least one purchase acknowledges all of them but reports only
        // the first, which suits the one-product flow started by purchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() > 0) {
            acknowledgePurchases(purchases);
            notifyPurchase(purchases.get(0));
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log2.debug("AppBillingClient", "Handle an error caused by a user cancelling the purchase flow");
        } else {
            // Handle any other error codes.
            Log2.debug("AppBillingClient", "Purchase flow error: " + billingResult.getResponseCode());
        }

    }

    /**
     * Obtain list of available SkuDetails for a specific skus
     * @param skus List of purchasable products, must be supported by the Google Play Store already
     * @param callback Interface which notifies the user about asynchronous operation/data result
     */
    void querySkuDetails(List<String> skus, SkuDetailsCallback callback) {
        // A connection failure reports both lists as null, the same shape as a failed query.
        whenConnected(() -> querySkuDetailsList(skus, callback),
                      () -> callback.onResult(null, null));
    }

    /**
     * Obtain list of in-app purchases from PlayStore
     * @param callback Interface which notifies the user about asynchronous operation/data result
     */
    public void queryPurchases(PurchasesCallback callback) {
        whenConnected(() -> queryInAppPurchases(callback),
                      () -> callback.onResult(null));
    }

    /**
     * Purchase a product, based on product's sku (external id)
     * @param sku Sku (external id of a product)
     */
    void purchase(Activity activity, String sku, PurchaseListener listener) {

        // Stored before connecting because the store result comes back through onPurchasesUpdated,
        // not through this call's lambdas.
        this.listener = listener;

        // A failed connection calls the listener with null, which PurchaseManager treats as
        // billing being unavailable.
        whenConnected(() -> startPurchaseFlow(sku, activity),
                      () -> listener.onPurchase(null));
    }

    interface SkuDetailCallback {
        void onResult(SkuDetails details);
    }

    interface SkuDetailsCallback {
        void onResult(List<SkuDetails> skuDetails, List<Purchase> purchases);
    }

    public interface PurchasesCallback {
        void onResult(List<Purchase> purchases);
    }

    interface PurchaseListener {
        void onPurchase(Purchase purchase);
    }

}
