package com.telrerix.logging;

/**
 * Provides a (potentially) crash reporting engine
 */
public interface CrashReporter {

    /**
     * Sets a key-value pair of event data to be recorded alongside the nonfatal exception
     *
     * @param key   Key of the data
     * @param value Value of arbitrary data
     */
    void setCustomKey(String key, String value);

    /**
     * Records a non fatal exception
     * @param ex Throwable to store
     */
    void recordException(Throwable ex);

    /**
     * Indicates if crash reporting is enabled
     * @return true if crash reporting is enabled; false otherwise.
     */
    boolean isEnabled();
}
