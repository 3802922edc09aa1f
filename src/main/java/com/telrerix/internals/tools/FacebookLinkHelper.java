/*
 * Sets up the Facebook SDK and sends its app links to the shared deep-link handler. Set-up
 * requires the privacy setting to allow Facebook and the app id to be non-empty, and it happens at
 * most once per process. Because initFacebookSdk returns true only on the call that performs the
 * set-up, fetchDeferredLink handles links only after that call.
 */
package com.telrerix.internals.tools;

import android.content.Context;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.common.AppParamHandler;
import com.telrerix.util.StringUtils;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;

public class FacebookLinkHelper {
    private static boolean facebookInitialized = false;

    /**
     * Data that is null or has no target URI is ignored, so both the immediate and the deferred
     * path can pass their result straight in.
     */
    public static void openAppLink(final MainActivity activity, AppLinkData appLinkData) {
        if(appLinkData!=null && appLinkData.getTargetUri()!=null)
            AppParamHandler.getInstance().handleDeepLink(activity, appLinkData.getTargetUri());
    }

    /**
     * Init the Facebook SDK once per app session
     */
    public static boolean initFacebookSdk() {
        boolean shouldInitFacebook = false;
        // The static flag makes later calls return false, even though the SDK is already running.
        if(!facebookInitialized) {
            if (AppComponentHolder.getComponent().getPrivacySettingsRepository().getPrivacy().isFacebook()) {
                final Context context = AppComponentHolder.getComponent().getContext();
                String facebookAppId = "";
                if(!StringUtils.isNullOrEmpty(facebookAppId)) {
                    FacebookSdk.setApplicationId(facebookAppId);
                    FacebookSdk.sdkInitialize(context);
                    FacebookSdk.setAutoInitEnabled(true);
                    FacebookSdk.fullyInitialize();
                    FacebookSdk.setAutoLogAppEventsEnabled(true);
                    facebookInitialized = true;
                    shouldInitFacebook = true;
                }
            }
        }
        return shouldInitFacebook;
    }

    public static void fetchDeferredLink(final MainActivity activity) {
        if(initFacebookSdk()) {
            // The link in the launching intent is handled at once. The deferred link arrives later
            // through the callback, and both go through the same handler.
            openAppLink(activity, AppLinkData.createFromActivity(activity));
            AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    openAppLink(activity, appLinkData);
                }
            });
        }
    }
}
