/*
 * Builds Firebase Analytics events for route purchases and trail opens from shared static state.
 * init must run first, because every log call goes through the analytics field it sets.
 * setCampaignUri stores UTM parameters that each later purchase reads. A purchase may log a
 * campaign or weblink event, then always logs a stats event. That stats event also carries
 * "key=value" pairs parsed from the product's analytics string, plus the price.
 */
package com.telrerix.comments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.tools.Analytics;
import com.telrerix.util.StringUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private static FirebaseAnalytics analytics;
    private static Uri campaignUri;
    private static String utmSource;
    private static String utmCampaign;
    private static String utmContent;

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The uri must be non-null. A parameter missing from it is stored as null, and later purchases
     * then leave that key out of the bundle.
     */
    public static void setCampaignUri(Uri uri) {
        campaignUri = uri;
        utmSource = uri.getQueryParameter("utm_source");
        utmCampaign = campaignUri.getQueryParameter("utm_campaign");
        utmContent = campaignUri.getQueryParameter("utm_content");
    }

    public static void logPurchase(MainRoute product) {
        Bundle purchaseBundle = new Bundle();
        purchaseBundle.putString("product_id", product.getFullRouteId());
        purchaseBundle.putString("product_name", product.getName());
        purchaseBundle.putString("item_id", product.getFullRouteId());

        // UTM keys are added only after a campaign URI has been set. Without one, the purchase
        // logs only the stats event, with product fields, parsed pairs and price.
        if (campaignUri != null) {

            if (utmSource != null) {
                purchaseBundle.putString("source", utmSource);
            }
            if (utmCampaign != null) {
                purchaseBundle.putString("campaign", utmCampaign);
            }
            if (utmContent != null) {
                purchaseBundle.putString("content", utmContent);
            }

            // A campaign parameter takes precedence; a weblink purchase is logged only when there
            // is no campaign and the source is "telrerix_web". The stats event below is logged
            // in every case.
            if (utmCampaign != null) {
                // The campaign or weblink event is logged before the product pairs and price are
                // put into the same bundle.
                logCampaignPurchase(purchaseBundle);
            } else if ("telrerix_web".equals(utmSource)) {
                logWeblinkPurchase(purchaseBundle);
            }

        }

        addProductParams(product, purchaseBundle, true);

        purchaseBundle.putDouble("price", product.getPrice());
        logEvent("in_app_purchase_stats", purchaseBundle);
    }

    // The product's analytics string holds "key=value" pairs separated by ", "
    private static void addProductParams(MainRoute product, Bundle purchaseBundle, boolean isPurchaseEvent) {
        String analytics = product.getAnalytics();
        if (!StringUtils.isNullOrEmpty(analytics)) {
            // Pairs split on exactly ", ". For "a=1, b=x=y", the limit of 2 gives a to "1" and b
            // to "x=y". An entry with no '=' yields one piece and is skipped.
            String[] keyValues = analytics.split(", ");
            for (String kv : keyValues) {
                String[] split = kv.split("=", 2);
                if (split.length == 2) {
                    purchaseBundle.putString(split[0], split[1]);
                    // Only purchase events subscribe to the tag. Trail opens add the pair to the
                    // bundle but do not subscribe.
                    if (isPurchaseEvent && "trail_system".equals(split[0])) {
                        Analytics.subscribeWithTag(split[1]);
                    }
                }
            }
        }
    }

    public static void logCampaignPurchase(Bundle purchaseBundle) {
        logEvent("campaign_purchase", purchaseBundle);
    }

    public static void logWeblinkPurchase(Bundle purchaseBundle) {
        logEvent("weblink_purchase", purchaseBundle);
    }

    public static void logTrailOpen(MainRoute product, boolean isFirst) {
        Bundle purchaseBundle = new Bundle();
        purchaseBundle.putString("product_id", product.getFullRouteId());
        purchaseBundle.putString("product_name", product.getName());
        purchaseBundle.putBoolean("first", isFirst);
        addProductParams(product, purchaseBundle, false);
        logEvent("trail_open", purchaseBundle);
    }

    private static void logEvent(String eventName, Bundle purchaseBundle) {
        // analytics stays null until init has run, so init must come before any event is logged.
        analytics.logEvent(eventName, purchaseBundle);
    }
}
