package com.telrerix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.telrerix.internals.services.ServiceBackgroundOperation;

import fakegms.PlayServicesHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What a device gives the app and Robolectric does not: Google Play services (stand-ins, see
 * README) and a bindService that creates the app's own bound service.
 */
public final class DeviceHost {
    public static void install() {
        PlayServicesHost.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ServiceBackgroundOperation.class);
        ServiceBackgroundOperation service = Robolectric.setupService(ServiceBackgroundOperation.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceBackgroundOperation.class), service.onBind(intent));
    }
}
