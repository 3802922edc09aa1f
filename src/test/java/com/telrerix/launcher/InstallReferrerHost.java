// Stand-in for the Play Store's install referrer service on the Robolectric device (the service that the Install Referrer library binds), answering the referrer of the link that the run's install came from, none by default.
package com.telrerix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * On a device the Play Store keeps, for each app that it installed, the referrer of the store link
 * that the install came from, and exports the service that com.android.installreferrer 2.2 binds:
 * action com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE, component
 * com.android.vending/com.google.android.finsky.externalreferrer.GetInstallReferrerService, AIDL
 * interface com.google.android.finsky.externalreferrer.IGetInstallReferrerService, whose one call
 * (transaction 1) takes a Bundle {package_name} and answers a Bundle {install_referrer,
 * referrer_click_timestamp_seconds, install_begin_timestamp_seconds, google_play_instant}.
 * install() registers such a service with Robolectric's package manager and hands its binder to
 * bindService, as the system does. The app (its own package) was installed when install() ran,
 * from the link whose referrer (a query, e.g. "inviteToken=...&amp;userName=...") the run gives
 * in the system property install.referrer (-Dinstall.referrer, or a test class before its first
 * test); without one, and for any other package, the answer has no install_referrer (an install
 * that came from no link). The library only binds a
 * Play Store package (fakegms.PlayServicesHost) of version 80837300 or later.
 */
public final class InstallReferrerHost extends Binder {
    static final String STORE_PACKAGE = "com.android.vending";
    static final String BIND_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    private static final int GET_INSTALL_REFERRER = 1;

    /**
     * Static because install() sets them once per Application while onTransact runs on the binder
     * instance; these two fields are the only state the two methods share.
     */
    private static String referrer;
    private static long installSeconds;

    public static void install(Application app) {
        // Read once per install, so a later change to the property takes effect only when
        // install() runs again.
        referrer = System.getProperty("install.referrer");
        // Seconds since the epoch. The click and install-begin timestamps in every answer both
        // reuse this single value.
        installSeconds = System.currentTimeMillis() / 1000;
        ComponentName service = new ComponentName(STORE_PACKAGE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // addServiceIfNotPresent keeps a repeated install() from registering the component twice.
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        Intent bind = new Intent(BIND_ACTION).setComponent(service);
        // Every install hands out a fresh binder, and a bind intent with this action and component
        // receives it as the service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new InstallReferrerHost());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // The interface query is answered with the descriptor, so callers that check the binder's
        // interface recognise it.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Any other transaction code is reported as unknown by returning false.
        if (code != GET_INSTALL_REFERRER) return false;
        data.enforceInterface(DESCRIPTOR);
        // A nullable Bundle is parcelled as an int flag followed by the bundle. A zero flag yields
        // an empty request, and its missing package_name then never matches.
        Bundle asked = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        Bundle answer = new Bundle();
        // Only the app's own package with a referrer set gets install_referrer and the click
        // timestamp. For example, package "other.app", or no property, gets only the begin
        // timestamp and the instant flag.
        if (RuntimeEnvironment.getApplication().getPackageName().equals(asked.getString("package_name")) && referrer != null) {
            answer.putString("install_referrer", referrer);
            answer.putLong("referrer_click_timestamp_seconds", installSeconds);
        }
        answer.putLong("install_begin_timestamp_seconds", installSeconds);
        answer.putBoolean("google_play_instant", false);
        // The reply follows an AIDL stub's layout: the no-exception header, then the non-null
        // flag, then the Bundle.
        reply.writeNoException();
        reply.writeInt(1); // non-null
        answer.writeToParcel(reply, 0);
        return true;
    }
}
