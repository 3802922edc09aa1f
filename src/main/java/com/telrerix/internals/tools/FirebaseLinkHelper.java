/*
 * Reads Firebase dynamic links from an activity's intent and passes the resolved deep link on.
 * checkDynamicLink uses the activity's own intent and handleIntent uses one that is passed in;
 * both go through the same asynchronous lookup. On success the link is stored for analytics, for
 * settings and as a possible invite, and only then routed as a deep link, so those records exist
 * before navigation runs.
 */
package com.telrerix.internals.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.comments.AnalyticsTracker;
import com.telrerix.logging.Log2;
import com.telrerix.ui.common.AppParamHandler;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public final class FirebaseLinkHelper {
    private static void resolveDynamicLink(final Activity activity, Intent intentFromHandleIntent) {
        // A null intent means the one the activity was started with.
        Intent intent = (intentFromHandleIntent == null) ? activity.getIntent() : intentFromHandleIntent;

        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Null data means the intent carried no dynamic link; this is not treated
                        // as a failure.
                        if (pendingDynamicLinkData == null) {
                            return;
                        }

                        Uri deepLink = pendingDynamicLinkData.getLink();
                        Log2.debug("FirebaseSDK", "FirebaseDynamicLinks : onSuccess(): link=" + deepLink.toString());
                        handleDynamicLink(activity, deepLink);
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log2.warn("MainActivity", "getDyanmicLink: onFailure", e);
                    }
                });
    }
    /**
     * For the launch intent of the activity.
     */
    public static void checkDynamicLink(final Activity activity) {
        resolveDynamicLink(activity, null);
    }

    private static void handleDynamicLink(final Activity activity, Uri link) {
        AnalyticsTracker.setCampaignUri(link);
        AppComponentHolder.getComponent().getSettings().setDynamicLinkUri(link);
        // an invite link (getNewInviteLink) carries inviteToken and userName
        AppComponentHolder.getComponent().getSocialManager().storeInviteFromUri(link);
        AppParamHandler.getInstance().handleDeepLink(activity, link);
    }

    /**
     * For an intent delivered after launch, which the activity's own intent would not include.
     */
    public static void handleIntent(final Activity activity, Intent intent) {
        resolveDynamicLink(activity, intent);
    }
}
