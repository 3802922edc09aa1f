package com.telrerix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.telrerix.backend.PlayBillingHost;
import com.telrerix.internals.services.ServiceBackgroundOperation;

import fakegms.PlayServicesHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What a device gives the app and Robolectric does not: the normal permissions granted at install,
 * Google Play services and the Play Store's billing service (stand-ins, see README), and a
 * bindService that creates the app's own bound service; and, as on a device, the app's external files
 * (Android/data/<package>) inside the external storage, where Robolectric keeps them apart.
 */
public final class DeviceHost {
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        PlayServicesHost.install();
        PlayBillingHost.install();
        Intent intent = new Intent(app, ServiceBackgroundOperation.class);
        ServiceBackgroundOperation service = Robolectric.setupService(ServiceBackgroundOperation.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, ServiceBackgroundOperation.class), service.onBind(intent));
    }
}
