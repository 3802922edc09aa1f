package com.parse;

/** Reaches Parse's package-private reset, so that each Robolectric test's app can call Parse.initialize again. */
public final class ParseTestAccess {
    private ParseTestAccess() {
    }

    public static void destroy() {
        ParseEventuallyQueue queue = Parse.eventuallyQueue;
        if (queue != null) queue.pause(); // stops the ParseCommandCache run-loop thread of this test
        Parse.destroy();
    }
}
