/*
 * Exposes the check-in list and the current selection to the panel views, and passes a chosen
 * check-in with its owner to selectCheckin.
 */
package com.telrerix.ui.fragments.social.checkins;

import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.social.CheckinList;

public interface CheckinsDataSource {
    void selectCheckin(CheckinSettings userOwner, Checkin checkin);
    Checkin getSelectedCheckin();
    CheckinSettings getSelectedUser();
    CheckinList getCheckins();
}
