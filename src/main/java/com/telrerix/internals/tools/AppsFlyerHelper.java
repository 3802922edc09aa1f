/*
 * Wraps the AppsFlyer SDK for three jobs: one-time start-up, forwarding https deep links for
 * attribution, and validating in-app purchases. start must run before the other calls, because it
 * initialises and starts the SDK singleton that they rely on. The conversion listener holds the
 * current activity only through a static weak reference. Later start calls replace that reference,
 * so app-open attribution data goes to the newest live activity without keeping old ones in
 * memory.
 */
package com.telrerix.internals.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.telrerix.AppKeys;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.logging.Log2;
import com.telrerix.hsa_library.utils.ConfigDecoder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.ui.common.AppParamHandler;
import com.telrerix.util.StringUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerHelper {
    /**
     * Guards the SDK set-up so that it runs once per process; it is set only after init, start and
     * listener registration have all returned.
     */
    private static boolean initialized = false;
    /**
     * Weak, so a finished activity can still be garbage collected; it is read when attribution
     * callbacks arrive.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static void initAppsFlyer(Activity activity) {
        // Updated on every call, even after set-up, so attribution callbacks reach the activity
        // that called start most recently.
        activityRef = new WeakReference<>(activity);
        if (!initialized) {
            String devKey = ConfigDecoder.decodeWithConfig(AppKeys.appsFlyerKey);
            AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    // The conversion data is only logged, one attribute per line; nothing else
                    // reads it.
                    for(String attribute: map.keySet())
                        Log2.debug("AppsFlyerSDK","appsFlyer Test, onConversionDataSuccess(), attribute: " + attribute + " = " + map.get(attribute));
                }

                @Override
                public void onConversionDataFail(String s) {
                    Log2.debug("AppsFlyerSDK","error getting conversion data: " + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    Activity current = activityRef.get();
                    // A destroyed or collected activity is skipped, so the parameters are dropped
                    // instead of being handed to a dead screen.
                    if (current != null && !current.isDestroyed()) {
                        AppParamHandler.getInstance().handleParamMap(current, conversionData);
                    }

                    for(String attribute: conversionData.keySet())
                        Log2.debug("AppsFlyerSDK","appsFlyer Test, onAppOpenAttribution(), attribute: " + attribute + " = " + conversionData.get(attribute));
                }

                @Override
                public void onAttributionFailure(String s) {
                    Log2.debug("AppsFlyerSDK","error onAttributionFailure : " + s);
                }
            };
            // The custom link domain is set before init and start, so the SDK starts with it
            // already configured.
            AppsFlyerLib.getInstance().setOneLinkCustomDomain("links.trailapp.example");
            AppsFlyerLib.getInstance().init(devKey, listener, activity);
            AppsFlyerLib.getInstance().start(activity);
            AppsFlyerLib.getInstance().registerValidatorListener(activity, new AppsFlyerInAppPurchaseValidatorListener() {
                @Override
                public void onValidateInApp() {
                    Log2.debug("AppsFlyerSDK","Purchase validated successfully");
                }

                @Override
                public void onValidateInAppFailure(String s) {
                    Log2.debug("AppsFlyerSDK","onValidateInAppFailure called: " + s);
                }
            });

            initialized = true;
        }
    }

    public static void handleDeepLink(Activity activity, Intent startIntent) {
        Uri targetUrl = startIntent.getData();
        if (targetUrl != null) {
            // Only https links whose host ends with one of the two listed suffixes go to
            // attribution. Other schemes, other hosts, and intents with no data are ignored.
            if ("https".equals(targetUrl.getScheme())) {
                String host = targetUrl.getHost();
                if ((host != null) && (host.endsWith("trailapp.example") || host.endsWith("onelink.me"))) {
                    try {
                        // The Android Uri is re-parsed as a java.net.URI because that is the type
                        // the SDK call takes; a link that fails to parse is skipped without any
                        // error.
                        java.net.URI conversionURL = new java.net.URI(targetUrl.toString());
                        AppsFlyerLib.getInstance().performOnAppAttribution(activity, conversionURL);
                    } catch (URISyntaxException ex) {
                    }
                }
            }
        }
    }

    public static void validatePurchase(MainRoute selectedRoute, Purchase purchase) {
        Context context = AppComponentHolder.getComponent().getContext();
        String publicKey = ConfigDecoder.decodeWithConfig(AppKeys.purchaseKey);
        HashMap<String, String> additionalParameters = new HashMap<String, String>();
        String routeAdditionalParameters = selectedRoute.getAnalytics();
        if (!StringUtils.isNullOrEmpty(routeAdditionalParameters)) {
            // The route analytics string is read as comma-and-space separated key=value pairs, and
            // only the trail_system key is passed on. For example "trail_system=alpine,
            // region=north" gives {trail_system=alpine}. Splitting with limit 2 keeps any further
            // '=' inside the value, and pairs without '=' are dropped.
            String[] pairs = routeAdditionalParameters.split(", ");
            for (String pair : pairs) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    if ("trail_system".equals(kv[0])) {
                        additionalParameters.put(kv[0], kv[1]);
                    }
                }
            }
        }
        // Price and currency come from the selected route, while the signature and raw JSON come
        // from the billing purchase.
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, publicKey, purchase.getSignature(), purchase.getOriginalJson(), selectedRoute.getSkuPrice(), selectedRoute.getSkuPriceCurrencyCode(), additionalParameters);
    }

    public static void start(Activity activity) {
        initAppsFlyer(activity);
    }
}
