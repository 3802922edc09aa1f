/*
 * Holds the checkin time window as a type and a value, loaded from and saved to preferences;
 * filterByTimeRange reads them, treating type 1 as days, type 2 as 30-day months and anything else
 * as one hour.
 */
package com.telrerix.social;

import com.telrerix.prefs.AppPreferences;
import com.telrerix.holders.FilterState;

import org.greenrobot.eventbus.EventBus;

public class CheckinTimeRangeSettings {

    private EventBus eventBus;

    private SocialManager session;

    private AppPreferences prefs;

    private int timeRangeType;

    private int timeRangeValue;


    CheckinTimeRangeSettings(SocialManager session, AppPreferences prefs, EventBus eventBus) {

        this.session = session;
        this.prefs = prefs;
        this.eventBus = eventBus;
    }


    public int getTimeRangeType() {
        return timeRangeType;
    }

    public int getTimeRangeValue() {
        return timeRangeValue;
    }


    void load() {
        // Load
        timeRangeType = prefs.getInt("checkinsTimeRangeType", 2);
        timeRangeValue = prefs.getInt("checkinsTimeRangeValue", 12);
        prefs.apply();
    }

    /**
     * Saves everything and notifies others
     */
    public void saveAndNotify() {

        // Save
        save();

        // Notify
        eventBus.post(new FilterState());
    }

    /**
     * Uses the same keys as load, so the values survive a restart and come back on the next load.
     */
    void save() {

        // Save
        prefs.putInt("checkinsTimeRangeType", timeRangeType);
        prefs.putInt("checkinsTimeRangeValue", timeRangeValue);
        prefs.apply();
    }

    /**
     * Setters change only memory; call save or saveAndNotify to persist.
     */
    public void setTimeRangeType(int timeRangeType) {
        this.timeRangeType = timeRangeType;
    }

    public void setTimeRangeValue(int timeRangeValue) {
        this.timeRangeValue = timeRangeValue;
    }
}
