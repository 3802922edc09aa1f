/*
 * Sets up the Robolectric device before the app's own startup runs.
 */
package com.telrerix;

import com.telrerix.launcher.DeviceHost;

/**
 * The application class of the manifest (MainApplication) as Robolectric starts it in the tests and
 * the launcher: Robolectric takes a class named Test + the manifest's application class, in the
 * same package, in its place. The app starts as it does, on a device that already has what the
 * device gives an app before the app starts (DeviceHost.beforeAppStart).
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        // This runs before super.onCreate, so the app's startup already finds the device prepared.
        DeviceHost.beforeAppStart(this);
        super.onCreate();
    }
}
