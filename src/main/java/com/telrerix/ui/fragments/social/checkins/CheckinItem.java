/*
 * Wraps one check-in for the panel list and map markers, computing two values on first request and
 * then caching them: a label from MapMarkersController.buildDistanceText on the check-in's
 * location context, and the owner's settings. The owner comes from the two-argument constructor,
 * or is looked up among the social manager's hikers for a hiker check-in, or else is the account
 * profile.
 */
package com.telrerix.ui.fragments.social.checkins;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.ui.fragments.map.MapMarkersController;

public class CheckinItem {
    private Checkin checkin;
    private CheckinSettings user;
    private String locationLabel;
    private boolean locationLoaded;


    public CheckinItem(Checkin checkin) {
        this.checkin = checkin;
    }

    public Checkin getCheckin() {
        return checkin;
    }

    public String getLocationLabel() {
        // The flag, not a null test, marks the label as computed, so a null label is also cached
        // and not rebuilt.
        if (!this.locationLoaded) {
            this.locationLabel = MapMarkersController.buildDistanceText(checkin.getLocationContext());
            locationLoaded = true;
        }
        return this.locationLabel;
    }

    public CheckinSettings getUser() {
        // A null result from the hiker lookup leaves user null, so the lookup runs again on the
        // next call.
        if (this.user == null) {
            if (this.checkin instanceof HikerCheckin) {
                this.user = (CheckinSettings) AppComponentHolder.getComponent().getSocialManager().getHikersCopy().getByUserId(checkin.userId);
                ((HikerCheckin)checkin).setHiker((UserHiker) this.user);
            } else {
                this.user = AppComponentHolder.getComponent().getAccountManager().getProfile();
            }
        }
        return this.user;
    }

    public CheckinItem(CheckinSettings user, Checkin checkin) {
        this.user = user;
        this.checkin = checkin;
    }
}
