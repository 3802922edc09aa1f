/*
 * Tests whether a date falls inside an interval whose ends are both inclusive and either of which
 * may be missing.
 */
package com.telrerix.internals.tools;

import java.util.Date;

/**
 * A date interval including both ends; a null end leaves that side open.
 */
public class DateRange {
    private final Date from;
    private final Date to;

    public DateRange(Date from, Date to) {
        this.from = from;
        this.to = to;
    }

    /**
     * A null date lies in no range.
     */
    public boolean contains(Date date) {
        // A date equal to from or to counts as inside, since only before and after reject.
        return date != null
                && (from == null || !date.before(from))
                && (to == null || !date.after(to));
    }
}
