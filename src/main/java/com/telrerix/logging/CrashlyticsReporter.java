/*
 * Sends custom keys, nonfatal exceptions and log lines to Firebase Crashlytics, and each call is
 * gated by isEnabled. The constructor switches collection on and then logs the device identifier
 * once.
 */
package com.telrerix.logging;

import android.content.Context;

import com.telrerix.internals.tools.DeviceIdentity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsReporter implements CrashReporter {

    /**
     * Nothing in this class sets this to false, so every call is forwarded.
     */
    private boolean enabled = true;

    public CrashlyticsReporter(Context context) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Record the device identifier
        log(DeviceIdentity.toPlainString(DeviceIdentity.getDeviceId()));
    }

    @Override
    public void setCustomKey(String key, String value) {
        if (isEnabled())
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    @Override
    public void recordException(Throwable ex) {
        if (isEnabled())
            FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public void log(String log) {
        if (isEnabled())
            FirebaseCrashlytics.getInstance().log(log);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
