/*
 * Holds a user's private profile as a Room row in the UserProfile table, adding names, privacy and
 * admin flags, check-in display settings and per-kind last-update timestamps to the User base. The
 * timestamps double as loaded markers: a value above zero means that kind of data has been
 * fetched. copyLocalDataFields and the copy constructor carry the locally kept fields from one
 * instance to another, so a profile can take over the local row id and sync timestamps.
 * saveSettings normalises the check-in date range and then calls save, which hands persistence to
 * the account manager from the app component.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.telrerix.di.AppComponentHolder;
import com.parse.ParseUser;

import java.util.Date;

@SuppressWarnings({"WeakerAccess", "unused"})
@Entity(tableName = UserProfilePrivate.TABLE_NAME, inheritSuperIndices = true)
public class UserProfilePrivate extends User implements CheckinSettings {

    public static final String TABLE_NAME = "UserProfile";

    @ColumnInfo(name = "first_name")
    protected String firstName;

    @ColumnInfo(name = "last_name")
    protected String lastName;

    @ColumnInfo(name = "privacy_is_public")
    protected boolean privacyIsPublic;

    @ColumnInfo(name = "is_admin")
    protected boolean isAdmin;

    @ColumnInfo(name = "show_checkins", defaultValue = "0")
    protected boolean isShowCheckins;

    @ColumnInfo(name = "show_checkins_history", defaultValue = "0")
    protected boolean isShowCheckinsHistory;

    @ColumnInfo(name = "checkins_date_range_from")
    protected Date checkinsDateRangeFrom;

    @ColumnInfo(name = "checkins_date_range_to")
    protected Date checkinsDateRangeTo;

    // Sync timestamps: 0, which is also the column default, means that kind of data has not been
    // loaded yet.
    @ColumnInfo(name = "custom_routes_last_update", defaultValue = "0")
    protected long customRoutesLastUpdate;

    @ColumnInfo(name = "custom_waypoints_last_update", defaultValue = "0")
    protected long customWaypointsLastUpdate;

    @ColumnInfo(name = "checkins_last_update", defaultValue = "0")
    protected long checkinsLastUpdate;

    @ColumnInfo(name = "relations_last_update", defaultValue = "0")
    protected long relationsLastUpdate;

    @ColumnInfo(name = "notes_last_update", defaultValue = "0")
    protected long notesLastUpdate;

    @ColumnInfo(name = "inited")
    protected boolean inited;

    public UserProfilePrivate() {
    }

    // Any positive timestamp counts, so 1 is loaded while 0 or a negative value is not; the three
    // methods below follow the same rule.
    public boolean areCheckinsLoaded() {
        return checkinsLastUpdate > 0;
    }

    public boolean areCustomRoutesLoaded() {
        return customRoutesLastUpdate > 0;
    }

    public boolean areCustomWaypointsLoaded() {
        return customWaypointsLastUpdate > 0;
    }

    public boolean areNotesLoaded() {
        return notesLastUpdate > 0;
    }

    // Copies the id and the five last-update timestamps but no profile content, so a freshly
    // fetched profile can take over the local row id and sync state of the stored one.
    public void copyLocalDataFields(UserProfilePrivate userProfilePrivate) {
        id = userProfilePrivate.id;
        customRoutesLastUpdate = userProfilePrivate.customRoutesLastUpdate;
        customWaypointsLastUpdate = userProfilePrivate.customWaypointsLastUpdate;
        checkinsLastUpdate = userProfilePrivate.checkinsLastUpdate;
        relationsLastUpdate = userProfilePrivate.relationsLastUpdate;
        notesLastUpdate = userProfilePrivate.notesLastUpdate;
    }

    @Override
    public Date getCheckinsDateRangeFrom() {
        return checkinsDateRangeFrom;
    }

    @Override
    public Date getCheckinsDateRangeTo() {
        return checkinsDateRangeTo;
    }

    public long getCheckinsLastUpdate() {
        return checkinsLastUpdate;
    }

    public long getCustomRoutesLastUpdate() {
        return customRoutesLastUpdate;
    }

    public long getCustomWaypointsLastUpdate() {
        return customWaypointsLastUpdate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public long getNotesLastUpdate() {
        return notesLastUpdate;
    }

    public boolean getPrivacyIsPublic() {
        return privacyIsPublic;
    }

    public long getRelationsLastUpdate() {
        return relationsLastUpdate;
    }

    // Ignores the inherited field and reads the name from the current ParseUser session, returning
    // null when no user is signed in. The result can therefore differ from the userName field that
    // the parcel wrapper writes.
    @Override
    public String getUserName() {
        if (ParseUser.getCurrentUser() != null) {
            return ParseUser.getCurrentUser().getUsername();
        }

        return null;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isInited() {
        return inited;
    }

    @Override
    public boolean isShowCheckins() {
        return isShowCheckins;
    }

    @Override
    public boolean isShowCheckinsHistory() {
        return isShowCheckinsHistory;
    }

    // Passes no reference to this instance to saveCurrentProfile.
    public void save() {
        AppComponentHolder.getComponent().getAccountManager().saveCurrentProfile();
    }

    @Override
    public void saveSettings() {
        // a range end that is not in the past is treated as open-ended
        if (checkinsDateRangeTo != null) {
            // Example: with now at t ms, an end of t or later is cleared to null, while an end of
            // t - 1 is kept. A null end skips the check.
            if (checkinsDateRangeTo.getTime() >= new Date().getTime()) {
                checkinsDateRangeTo = null;
            }
        }

        // save runs whether or not the end was cleared.
        save();
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setCheckinsDateRangeFrom(Date dateFrom) {
        checkinsDateRangeFrom = dateFrom;
    }

    public void setCheckinsDateRangeTo(Date dateTo) {
        checkinsDateRangeTo = dateTo;
    }

    public void setCheckinsLastUpdate(long checkinsLastUpdate) {
        this.checkinsLastUpdate = checkinsLastUpdate;
    }

    public void setCustomRoutesLastUpdate(long customRoutesLastUpdate) {
        this.customRoutesLastUpdate = customRoutesLastUpdate;
    }

    public void setCustomWaypointsLastUpdate(long customWaypointsLastUpdate) {
        this.customWaypointsLastUpdate = customWaypointsLastUpdate;
    }

    public void setFirstName(String value) {
        firstName = value;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public void setLastName(String value) {
        lastName = value;
    }

    public void setNotesLastUpdate(long notesLastUpdate) {
        this.notesLastUpdate = notesLastUpdate;
    }

    public void setPrivacyIsPublic(boolean value) {
        privacyIsPublic = value;
    }

    public void setRelationsLastUpdate(long relationsLastUpdate) {
        this.relationsLastUpdate = relationsLastUpdate;
    }

    @Override
    public void setShowCheckins(boolean showCheckins) {
        isShowCheckins = showCheckins;
    }

    @Override
    public void setShowCheckinsHistory(boolean showCheckinsHistory) {
        isShowCheckinsHistory = showCheckinsHistory;
    }

    // The passed value is dropped; getUserName reads from the session instead.
    @Override
    public void setUserName(String value) {

    }

    // Besides the base copy, sets id and updatedAt directly and takes the names, flags and
    // check-in range from the source.
    public UserProfilePrivate(UserProfilePrivate userProfilePrivate) {
        super(userProfilePrivate);

        this.id = userProfilePrivate.id;
        this.updatedAt = userProfilePrivate.updatedAt;

        this.firstName = userProfilePrivate.firstName;
        this.lastName = userProfilePrivate.lastName;
        this.privacyIsPublic = userProfilePrivate.privacyIsPublic;
        this.isAdmin = userProfilePrivate.isAdmin;

        this.isShowCheckins = userProfilePrivate.isShowCheckins;
        this.isShowCheckinsHistory = userProfilePrivate.isShowCheckinsHistory;
        this.checkinsDateRangeFrom = userProfilePrivate.checkinsDateRangeFrom;
        this.checkinsDateRangeTo = userProfilePrivate.checkinsDateRangeTo;

        this.notesLastUpdate = userProfilePrivate.notesLastUpdate;

        // copyLocalDataFields supplies the remaining sync timestamps, so any local field added
        // there is picked up here too.
        copyLocalDataFields(userProfilePrivate);
        this.inited = userProfilePrivate.inited;
    }
}
