/*
 * Lets tests tear Parse down between runs. It sits in com.parse to reach the package-private queue
 * and its notifier field. It pauses the queue before Parse.destroy.
 */
package com.parse;

/** Reaches Parse's package-private reset, so that each Robolectric test's app can call Parse.initialize again. */
public final class ParseTestAccess {
    private ParseTestAccess() {
    }

    /** Safe to call when Parse is not initialised, or was initialised without ACCESS_NETWORK_STATE. */
    public static void destroy() {
        ParseEventuallyQueue queue = Parse.eventuallyQueue;
        if (queue != null) {
            queue.pause(); // stops the ParseCommandCache run-loop thread of this test
            // A null notifier marks a cache built without the network-state permission; the queue
            // is dropped so Parse.destroy never reaches its onDestroy.
            if (queue instanceof ParseCommandCache && ((ParseCommandCache) queue).notifier == null) {
                // Built without ACCESS_NETWORK_STATE: no connectivity listener to remove, and
                // onDestroy (called by Parse.destroy) would throw.
                Parse.eventuallyQueue = null;
            }
        }
        // Runs after the queue has been paused or dropped, so Parse.destroy finds either a stopped
        // queue or none at all.
        Parse.destroy();
    }
}
