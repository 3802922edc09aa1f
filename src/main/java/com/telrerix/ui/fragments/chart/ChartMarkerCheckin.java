/*
 * Chart marker for a check-in. It wraps the check-in and its settings in a CheckinItem as the
 * entry data and takes its map position from the check-in's latitude and longitude.
 */
package com.telrerix.ui.fragments.chart;

import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.ui.fragments.social.checkins.CheckinItem;

class ChartMarkerCheckin extends ChartMarker {
    ChartMarkerCheckin(float x, float y, CheckinSettings settings, Checkin checkin, boolean imperial) {
        super(x, y, new CheckinItem(settings, checkin),
                checkin.latitude, checkin.longitude, imperial);
    }

    Checkin getCheckin() {
        return ((CheckinItem) getData()).getCheckin();
    }
}
