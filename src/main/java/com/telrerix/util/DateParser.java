package com.telrerix.util;

import java.util.concurrent.TimeUnit;

/**
 * Date arithmetic on millisecond timestamps.
 */
public class DateParser {

    /**
     * Whole days from start to end; negative when end is before start.
     */
    public static long daysBetween(long startMillis, long endMillis) {
        return TimeUnit.MILLISECONDS.toDays(endMillis - startMillis);
    }
}
