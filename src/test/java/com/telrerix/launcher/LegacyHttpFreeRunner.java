/*
 * Runs tests in Robolectric sandboxes that leave org.apache.http out of what the sandbox loader
 * acquires from android-all, so those classes come from the test class path instead. Test classes
 * opt in with @RunWith, and everything else is inherited from RobolectricTestRunner.
 */
package com.telrerix.launcher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as a device of the app's API level: the old Apache HTTP client that Android once
 * carried (org.apache.http in android-all) is not on the app's class path there, so the app's own
 * httpclient (the AWS SDK's, for S3) is the one that loads.
 */
public class LegacyHttpFreeRunner extends RobolectricTestRunner {
    public LegacyHttpFreeRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Starts from the default configuration for this method and only adds the exclusions, so all
     * other Robolectric settings stay as they were.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The class entry also keeps these sandboxes apart from the default ones: Robolectric
        // tells sandbox configurations apart by their classes, not by their packages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier")
                .build();
    }
}
