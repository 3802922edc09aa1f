/*
 * Prepares the Robolectric device for the app in two stages. beforeAppStart runs while the
 * Application is being created and registers Play services and the install referrer binder.
 * install runs later for a test: it grants permissions, points external storage at the public
 * directory, registers Play billing and wires bindService to a real instance of the app's
 * background service. pickImage is used once the app has started an image request, and answers
 * that request with a generated photo file.
 */
package com.telrerix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.telrerix.backend.PlayBillingHost;
import com.telrerix.internals.services.ServiceBackgroundOperation;

import fakegms.PlayServicesHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What a device gives the app and Robolectric does not: the normal permissions granted at install,
 * Google Play services and the Play Store's billing service (stand-ins, see README), and a
 * bindService that creates the app's own bound service; as on a device, the app's external files
 * (Android/data/<package>) inside the external storage, where Robolectric keeps them apart. What
 * the app asks for while it starts (MainApplication.onCreate), before a test or the launcher runs,
 * is there already:
 * com.telrerix.TestMainApplication calls beforeAppStart(), which installs Play services and the
 * Play Store with its install referrer service (InstallReferrerHost).
 */
public final class DeviceHost {
    public static void beforeAppStart(Application app) {
        PlayServicesHost.install(app);
        InstallReferrerHost.install(app);
    }

    public static void install() {
        // This is the same Application that beforeAppStart received, so the grants and bindings
        // below apply to the running app.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Moves Robolectric's external storage root onto the public external directory, so paths
        // under Android/data/<package> resolve inside it as they do on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        PlayServicesHost.install();
        PlayBillingHost.install();
        Intent intent = new Intent(app, ServiceBackgroundOperation.class);
        // setupService creates the service and runs its onCreate. Its onBind result is what the
        // app's bindService then receives, so the app always talks to this one instance.
        ServiceBackgroundOperation service = Robolectric.setupService(ServiceBackgroundOperation.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, ServiceBackgroundOperation.class), service.onBind(intent));
    }

    /**
     * The device's image app answering the activity's last request for an image (the system
     * picker's ACTION_GET_CONTENT) with a picked photo: a small PNG of one colour that it writes to
     * the app's cache.
     */
    public static void pickImage(Activity activity) throws IOException {
        // Takes the most recent start-for-result request. It is null if the activity started none,
        // and then pick.intent below throws.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File image = new File(activity.getCacheDir(), "picked.png");
        // A 600×400 bitmap in one flat colour, so the PNG that compress writes stays small.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 130, 70));
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The reply carries a file: Uri to the cache copy and is delivered against the original
        // request intent, so the activity sees the request code it used.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }
}
