/*
 * Check-in display settings for a user: two visibility flags, a date range and a save call.
 */
package com.telrerix.internals.model;

import java.util.Date;

public interface CheckinSettings extends UserHolder {
    boolean isShowCheckins();
    boolean isShowCheckinsHistory();
    void saveSettings();
    void setShowCheckins(boolean showCheckins);
    void setShowCheckinsHistory(boolean showCheckinsHistory);

    Date getCheckinsDateRangeFrom();
    Date getCheckinsDateRangeTo();

}
