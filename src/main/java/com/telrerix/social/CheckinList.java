/*
 * Narrows a list of checkins by time window, date range, hiker name or route, copying matches in
 * order into a new CheckinList. Time filtering reads a type and a value from
 * CheckinTimeRangeSettings, and date filtering reads optional from/to bounds from CheckinSettings.
 * The name filter stores looked-up hikers on the source checkins, and a null route returns this
 * same list, not a copy.
 */
package com.telrerix.social;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BoundingBox;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.tools.DateRange;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckinList extends ArrayList<Checkin> {

    public CheckinList() {
        super();
    }

    public CheckinList(int capacity) {
        super(capacity);
    }

    CheckinList(List<? extends Checkin> copy) {
        super(copy);
    }

    CheckinList(CheckinList copy) {
        super(copy);
    }

    CheckinList filterByTimeRange(CheckinTimeRangeSettings settings) {

        Date dateNow = new Date();
        // The window ends 86,400,000 ms (24 hours) after now, so checkins dated up to a day ahead
        // also pass.
        Date dateTomorrow = new Date(dateNow.getTime() + 86400000L);

        // Any type other than 1 or 2 falls back to a one-hour window. Hours are computed as an int
        // and become a long only when multiplied by the long literal; e.g. type 2 with value 12
        // gives 8640 hours, or 31,104,000,000 ms.
        long timeRangeMs = 3600000L;
        if (settings.getTimeRangeType() == 1) {
            // range in days
            int hours = settings.getTimeRangeValue() * 24;
            timeRangeMs = hours * 3600000L;
        } else if (settings.getTimeRangeType() == 2) {
            // range in months of 30 days
            int hours = settings.getTimeRangeValue() * 30 * 24;
            timeRangeMs = hours * 3600000L;
        }

        // Counting back from now, a one-day range covers the last 24 hours, and the window still
        // ends at tomorrow's same instant.
        Date dateBack = new Date(dateNow.getTime() - timeRangeMs);

        DateRange dateRange = new DateRange(dateBack, dateTomorrow);

        CheckinList result = new CheckinList();

        for (Checkin checkin : this) {
            if (dateRange.contains(checkin.getDateCreated())) {
                result.add(checkin);
            }
        }

        return result;
    }


    CheckinList filterByDateRange(CheckinSettings settings) {

        // With neither bound set, every checkin passes, so a plain copy is returned without
        // building a DateRange.
        if (settings.getCheckinsDateRangeFrom() == null && settings.getCheckinsDateRangeTo() == null) {
            return new CheckinList(this);
        }

        Date from = null;
        if (settings.getCheckinsDateRangeFrom() != null) {
            from = settings.getCheckinsDateRangeFrom();
        }

        Date to = null;
        if (settings.getCheckinsDateRangeTo() != null) {
            to = settings.getCheckinsDateRangeTo();
        }

        DateRange dateRange = new DateRange(from, to);

        CheckinList result = new CheckinList();

        for (Checkin checkin : this) {
            if (dateRange.contains(checkin.getDateCreated())) {
                result.add(checkin);
            }
        }

        return result;
    }


    public CheckinList filterByHikerName(String hikerName) {

        CheckinList result = new CheckinList();

        // Matching is a case-insensitive substring test; a null hikerName throws here.
        String name = hikerName.toLowerCase();

        SocialManager session = AppComponentHolder.getComponent().getSocialManager();

        for (Checkin checkin : this) {
            // Only HikerCheckin entries can match; other checkin types are dropped.
            if (checkin instanceof HikerCheckin == false)
                continue;

            HikerCheckin hikerCheckin = (HikerCheckin) checkin;
            // A missing hiker is fetched by user id from the session's hikers copy and set on the
            // checkin, so later filters reuse it.
            if (hikerCheckin.getHiker() == null) {
                hikerCheckin.setHiker((UserHiker)session.getHikersCopy().getByUserId(hikerCheckin.userId));
            }
            if (hikerCheckin.getHiker() == null)
                continue;

            User hikerUser = hikerCheckin.getHiker().getUserInfo();

            String userName = hikerUser.getUserName().toLowerCase();
            String displayName = null;
            if (hikerUser.getDisplayName() != null) {
                displayName = hikerUser.getDisplayName().toLowerCase();
            }


            // Either the user name or, when present, the display name may contain the query; e.g.
            // the query "ann" matches the user name "Joanna".
            if (userName.contains(name) || (displayName != null && displayName.contains(name)) ) {
                result.add(checkin);
            }

        }

        return result;
    }

    public CheckinList filterByRoute(MainRoute route) {
        if(route == null)
            return this;

        CheckinList result = new CheckinList();

        BoundingBox boundingBox = route.getBoundsCache();

        for (Checkin checkin : this) {
            // A checkin must both carry this route's id and lie inside the route's cached bounds,
            // tested with longitude first, then latitude.
            if (route.getParseId().equals(checkin.getRouteGlobId()) && boundingBox.containsPoint(checkin.getLongitude(), checkin.getLatitude())) {
                result.add(checkin);
            }
        }

        return result;
    }

}
