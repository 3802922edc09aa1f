// Stand-in for the Play Store's billing service on the Robolectric device (the service that Play Billing binds): it sells the priced routes that the app's server lists, at their price, holds no purchase and ends every purchase attempt unpaid.
package com.telrerix.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * On a device the Play Store (com.android.vending) exports the in-app billing service that the Play
 * Billing library binds (action com.android.vending.billing.InAppBillingService.BIND, interface
 * com.android.vending.billing.IInAppBillingService). install() registers such a service with
 * Robolectric's package manager and hands its binder to bindService, as the system does. The store
 * knows the app's products as the Play Console has them: each priced route on the app's server
 * (class Trail, price above 0, read from the server of assets/backend.json when asked) is an in-app
 * product with the app's SKU for it (package name + "." + androidTrailId in lower case, as
 * MainRoute.getFullRouteId names it) at its price in US dollars. SKU details answer the asked SKUs
 * that are such products. The store holds no purchases (purchase queries answer empty lists) and
 * ends every purchase attempt unpaid, as when the buyer cancels on the store's purchase screen
 * (USER_CANCELED); consuming and acknowledging answer BILLING_UNAVAILABLE. Needs the Play Store
 * package of fakegms.PlayServicesHost.install().
 */
public final class PlayBillingHost extends Binder {
    static final String STORE_PACKAGE = "com.android.vending";
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    // transaction codes of IInAppBillingService
    private static final int IS_BILLING_SUPPORTED = 1;
    private static final int GET_SKU_DETAILS = 2;
    private static final int GET_BUY_INTENT = 3;
    private static final int GET_PURCHASES = 4;
    private static final int CONSUME_PURCHASE = 5;
    private static final int GET_BUY_INTENT_EXTRA_PARAMS = 8;
    private static final int IS_BILLING_SUPPORTED_EXTRA_PARAMS = 10;
    private static final int GET_PURCHASES_EXTRA_PARAMS = 11;
    private static final int GET_SKU_DETAILS_EXTRA_PARAMS = 901;

    /**
     * These response codes are written either as a plain int result or under RESPONSE_CODE in a
     * reply Bundle.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * The counter is static, so it outlives any one binder. Only install() resets it, and both
     * buy-intent transaction variants increment it.
     */
    private static int endedPurchases;

    /**
     * A fresh binder is created on every call. The service is added to the package manager first
     * and then given its intent filter, so an intent with BIND_ACTION resolves to it; the bind
     * registration comes last.
     */
    public static void install() {
        endedPurchases = 0;
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(STORE_PACKAGE, STORE_PACKAGE + ".billing.InAppBillingService");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        // the intent that the library binds: the action, the store's package and the resolved service
        Intent bind = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE).setComponent(service);
        // Robolectric hands this binder only to a bindService call whose intent equals bind, so
        // bind must carry the same action, package and component the library sends.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new PlayBillingHost());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // The interface query carries no interface token, so it is answered before
        // enforceInterface reads one.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Consumes the token the proxy wrote first, so the reads that follow start at the call's
        // own arguments.
        data.enforceInterface(DESCRIPTOR);
        // The proxy calls readException before it reads the result, so this header must come
        // before any result.
        reply.writeNoException();
        switch (code) {
            case IS_BILLING_SUPPORTED:
            case IS_BILLING_SUPPORTED_EXTRA_PARAMS:
                reply.writeInt(RESULT_OK);
                break;
            case CONSUME_PURCHASE:
                reply.writeInt(RESULT_BILLING_UNAVAILABLE);
                break;
            case GET_SKU_DETAILS:
            case GET_SKU_DETAILS_EXTRA_PARAMS:
                writeBundle(reply, skuDetails(data));
                break;
            case GET_BUY_INTENT:
            case GET_BUY_INTENT_EXTRA_PARAMS:
                // Every purchase attempt is counted, whatever SKU it asks for, and then refused as
                // USER_CANCELED.
                endedPurchases++;
                writeBundle(reply, answer(RESULT_USER_CANCELED));
                break;
            case GET_PURCHASES:
            case GET_PURCHASES_EXTRA_PARAMS:
                // The three lists are empty but present under the keys a purchase query reads, so
                // the reply shows no purchases rather than a missing field.
                writeBundle(reply, answer(RESULT_OK,
                        "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"));
                break;
            default:
                // Codes not handled above get a Bundle with BILLING_UNAVAILABLE.
                writeBundle(reply, answer(RESULT_BILLING_UNAVAILABLE));
        }
        return true;
    }

    /** How many purchase attempts the store has ended (unpaid) since install(). */
    public static int endedPurchases() {
        return endedPurchases;
    }

    /** getSkuDetails(apiVersion, packageName, type, {ITEM_ID_LIST}[, extraParams]): the asked SKUs that are products. */
    private static Bundle skuDetails(Parcel data) {
        // Arguments are read in call order. The API version here and the type on the next line are
        // read only to move past them.
        data.readInt();
        String packageName = data.readString();
        data.readString();
        // A nonzero flag precedes a non-null Bundle. A zero flag means none was sent, and an empty
        // Bundle stands in.
        Bundle asked = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        // The server is asked again on every SKU details call; nothing is cached between calls.
        Map<String, String> products = products(packageName);
        Bundle bundle = answer(RESULT_OK);
        ArrayList<String> details = new ArrayList<>();
        // Details come out in the order the SKUs were asked. Unknown SKUs are dropped, and a SKU
        // asked twice is answered twice.
        for (String sku : asked.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) details.add(products.get(sku));
        }
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** The app's in-app products by SKU, as SKU details JSON: its server's priced routes. */
    private static Map<String, String> products(String packageName) {
        Map<String, String> products = new HashMap<>();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("backend.json")) {
            JSONObject backend = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The where clause is JSON asking for price greater than 0, and it is URL-encoded
            // because it becomes a query parameter.
            String where = URLEncoder.encode("{\"price\":{\"$gt\":0}}", "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(backend.getString("parseUrl") + "classes/Trail?where=" + where).openConnection();
            c.setRequestProperty("X-Parse-Application-Id", backend.getString("parseAppId"));
            c.setRequestProperty("X-Parse-Client-Key", backend.getString("parseClientKey"));
            JSONArray trails;
            try (InputStream body = c.getInputStream()) {
                trails = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
            }
            for (int i = 0; i < trails.length(); i++) {
                JSONObject trail = trails.getJSONObject(i);
                // For example, package com.telrerix with androidTrailId Lake-Traverse gives the
                // SKU com.telrerix.lake-traverse.
                String sku = packageName + "." + trail.getString("androidTrailId").toLowerCase();
                // BigDecimal.valueOf takes the double's shortest decimal form, so a price of 4.99
                // stays 4.99. That yields "$4.99" as the formatted price and 4990000 as the
                // micros.
                BigDecimal price = BigDecimal.valueOf(trail.getDouble("price"));
                products.put(sku, new JSONObject()
                        .put("productId", sku)
                        .put("type", "inapp")
                        .put("title", trail.getString("displayName"))
                        .put("description", trail.optString("trailDescription"))
                        .put("price", NumberFormat.getCurrencyInstance(Locale.US).format(price))
                        .put("price_amount_micros", price.movePointRight(6).longValue())
                        .put("price_currency_code", "USD")
                        .put("skuDetailsToken", "token-" + sku)
                        .toString());
            }
        } catch (IOException | JSONException e) {
            // Any I/O or JSON failure, such as an unreachable server or a missing key, escapes
            // onTransact as this unchecked exception.
            throw new IllegalStateException("the app's server does not list its products", e);
        }
        return products;
    }

    /**
     * Builds a reply holding the response code plus an empty string list under each key given.
     */
    private static Bundle answer(int responseCode, String... emptyLists) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        for (String key : emptyLists) {
            bundle.putStringArrayList(key, new ArrayList<>());
        }
        return bundle;
    }

    /**
     * Writes the same non-null flag that skuDetails reads before a Bundle, followed by the Bundle
     * itself.
     */
    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeInt(1); // non-null
        bundle.writeToParcel(reply, 0);
    }
}
