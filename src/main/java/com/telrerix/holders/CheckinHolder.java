/*
 * Wraps a single Checkin passed in at construction and exposes it through getCheckin.
 */
package com.telrerix.holders;

import com.telrerix.internals.model.Checkin;

public class CheckinHolder {
    private Checkin checkin;

    public CheckinHolder(Checkin checkin) {
        this.checkin = checkin;
    }

    public Checkin getCheckin() {
        return checkin;
    }
}
