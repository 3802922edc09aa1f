/*
 * Runs once per process before any component starts, setting up analytics, the dependency
 * component that the rest of the app reads through AppComponentHolder, then the install referrer
 * client, in that order.
 */
package com.telrerix;

import android.app.Application;

import com.telrerix.comments.AnalyticsTracker;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.services.InstallReferrerHelper;
import com.telrerix.internals.tools.Analytics;

/**
 * The application class that the manifest names: builds the app component before any activity,
 * service or receiver asks for it, then starts what the app expects at launch.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics first: it must be ready before any logging.
        AnalyticsTracker.init(this);
        AppComponentHolder.init(this);
        Analytics.initialize(false);
        InstallReferrerHelper.initReferrerClient(this);
    }
}
