/*
 * Static date helpers: turning the backend's timestamp text into a Date, and counting whole days
 * between two millisecond times.
 */
package com.telrerix.util;

import com.telrerix.logging.Log2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the backend sends them, and date arithmetic on millisecond timestamps.
 */
public class DateParser {

    /**
     * Parses a backend date in UTC, for example 2026-12-14T16:00:00.000Z; returns null when the
     * text does not match.
     */
    public static Date parse(String text) {
        // A new SimpleDateFormat on each call, because that class keeps parse state and must not
        // be shared between threads. The quoted Z is matched as literal text, so the zone comes
        // only from setTimeZone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            Log2.error(e);
        }
        return null;
    }

    /**
     * Whole days from start to end; negative when end is before start.
     */
    public static long daysBetween(long startMillis, long endMillis) {
        // toDays truncates toward zero: 36 hours gives 1, and minus 36 hours gives -1.
        return TimeUnit.MILLISECONDS.toDays(endMillis - startMillis);
    }
}
