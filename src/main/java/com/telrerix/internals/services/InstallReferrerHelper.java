/*
 * Reads the Play install referrer and hands its parameters to the social manager, unless a stored
 * preference flag shows this was already done. The connection is asynchronous, and the work
 * happens in the setup callback. On OK, the flag is saved, the referrer string is parsed as a
 * query into a map, and the map is passed to storeInviteFromMap. Every other response code is only
 * logged.
 */
package com.telrerix.internals.services;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.telrerix.logging.Log2;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;

import java.util.Map;

public final class InstallReferrerHelper {
    public static void initReferrerClient(Context context) {
        final AppPreferences appPreferences = AppComponentHolder.getComponent().getPreferences();
        // The flag is set only in the OK branch, so an unsupported, unavailable or failed
        // connection is tried again on the next call.
        if (appPreferences.getBoolean("ReferrerClientIsUsed", false)) return;

        // startConnection returns at once, and the result arrives later in
        // onInstallReferrerSetupFinished, so this method ends before any referrer is read.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        try {
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    Log2.debug("ReferrerClient", "initReferrerClient: responseCode=" + responseCode);
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            Log2.debug("ReferrerClient", "initReferrerClient: Connection established");
                            // The flag is written before the details are read, so even if
                            // getInstallReferrer throws or returns nothing, the referrer is not
                            // requested again.
                            appPreferences.putBoolean("ReferrerClientIsUsed", true);
                            appPreferences.apply();
                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                if (response != null) {
                                    String referrer = response.getInstallReferrer();
                                    if (!StringUtils.isNullOrEmpty(referrer)) {
                                        Log2.debug("ReferrerClient", "initReferrerClient: referrer=" + referrer);
                                        // The referrer text is read as a query string of key/value
                                        // pairs, and the resulting map goes to the social manager.
                                        Map<String, String> query = NetworkUtils.parseQuery(referrer);
                                        AppComponentHolder.getComponent().getSocialManager().storeInviteFromMap(query);
                                    } else {
                                        Log2.debug("ReferrerClient", "initReferrerClient: referrer is null");
                                    }
                                } else {
                                    Log2.debug("ReferrerClient", "initReferrerClient: details is null");
                                }
                            } catch (RemoteException e) {
                                Log2.debugTrace(e);
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            Log2.debug("ReferrerClient", "initReferrerClient: API not available on the current Play Store app");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log2.debug("ReferrerClient", "initReferrerClient: Connection could not be established");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                            Log2.debug("ReferrerClient", "initReferrerClient: DEVELOPER_ERROR");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                            Log2.debug("ReferrerClient", "initReferrerClient: SERVICE_DISCONNECTED");
                            break;
                    }
                }

                // Disconnection after setup needs no handling here.
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            // Any exception from starting the connection is logged and swallowed, so callers never
            // see it.
            Log2.debugTrace(e);
        }

    }
}
