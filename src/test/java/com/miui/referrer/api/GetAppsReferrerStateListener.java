/*
 * Declares the referrer interface's two callbacks so the JVM can load the SDK class that names it
 * in host tests; nothing here implements or calls them.
 */
package com.miui.referrer.api;

/**
 * Host shim: the AppsFlyer SDK names this interface of an optional referrer library that it looks
 * for by reflection. Android resolves it lazily; the JVM's verifier needs it to load the SDK. The
 * library itself stays absent, so the SDK skips that referrer, as on a device without it.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
