/*
 * Creates the application-wide component from an AppModule and the Application, and serves it
 * through a static getter.
 */
package com.telrerix.di;

import android.app.Application;

/**
 * Holds the application-wide component, which init() builds.
 */
public class AppComponentHolder {
    private static AppComponent component;

    /**
     * Returns null until init has been called.
     */
    public static AppComponent getComponent() {
        return component;
    }

    /**
     * A second call replaces the stored component, and objects obtained earlier keep pointing into
     * the old graph.
     */
    public static void init(Application application) {
        AppModule appModule = new AppModule(application);
        component = AppComponentImpl.builder()
                .application(application)
                .appModule(appModule)
                .build();
    }
}
