/*
 * Room entity for the Hikers table, with one row per user through the unique user_id index. It
 * holds per-hiker options: notifications, whether check-ins and their history are shown, a
 * check-in date range and the time of the last check-in update. It also implements
 * CheckinSettings, and saveSettings hands the object to the social manager taken from the app
 * component. Options the user changes through sendHikerOptions set isOptionsLocallyChanged, which
 * keeps copyFrom from overwriting them with incoming values.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.StringUtils;

import java.util.Date;

@Entity(indices = {@Index(value = {"user_id"}, unique = true)}, tableName = UserHiker.TABLE_NAME)
public class UserHiker implements CheckinSettings {

    public static final String TABLE_NAME = "Hikers";

    // Null on a new hiker so Room assigns the key on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public Long id;

    @ColumnInfo(name = "user_id")
    protected String userId;

    @ColumnInfo(name = "relation_id")
    public String relationId;

    @ColumnInfo(name = "enable_notifications")
    public boolean isEnabledNotifications;

    @ColumnInfo(name = "show_checkins")
    public boolean isShowCheckins;

    @ColumnInfo(name = "show_checkins_history")
    public boolean isShowCheckinsHistory;

    @ColumnInfo(name = "checkins_date_range_from")
    public Date checkinsDateRangeFrom;

    @ColumnInfo(name = "checkins_date_range_to")
    public Date checkinsDateRangeTo;

    @ColumnInfo(name = "last_checkins_update")
    public Date lastCheckinsUpdate;

    @ColumnInfo(name = "is_options_locally_changed")
    public boolean isOptionsLocallyChanged;

    // Not a column; only userId is stored, so the User must be attached after loading.
    @Ignore
    protected User user;

    public UserHiker() {
    }

    public UserHiker(User user) {
        this.userId = user.userId;
        this.user = user;
    }

    // Relation id is replaced only by a non-empty value. The history flag, the date range,
    // lastCheckinsUpdate, id and userId are never copied.
    public void copyFrom(UserHiker hiker) {
        if (!StringUtils.isNullOrEmpty(hiker.getRelationId())) {
            this.relationId = hiker.getRelationId();
        }
        // Locally changed options take precedence over the incoming ones
        if (!isOptionsLocallyChanged) {
            this.isShowCheckins = hiker.isShowCheckins;
            this.isEnabledNotifications = hiker.isEnabledNotifications;
        }
    }

    @Override
    public Date getCheckinsDateRangeFrom() {
        return checkinsDateRangeFrom;
    }

    @Override
    public Date getCheckinsDateRangeTo() {
        return checkinsDateRangeTo;
    }

    public Long getId() {
        return id;
    }

    public Date getLastCheckinsUpdate() {
        return lastCheckinsUpdate;
    }

    public String getRelationId() {
        return relationId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public User getUserInfo() {
        return user;
    }

    public boolean isEnabledNotifications() {
        return isEnabledNotifications;
    }

    public boolean isOptionsLocallyChanged() {
        return isOptionsLocallyChanged;
    }

    @Override
    public boolean isShowCheckins() {
        return isShowCheckins;
    }

    @Override
    public boolean isShowCheckinsHistory() {
        return isShowCheckinsHistory;
    }

    // Normalizes the end date before passing this object on. With now at noon, an end of tomorrow
    // or of exactly noon becomes null, while an end of yesterday is kept.
    @Override
    public void saveSettings() {
        // A range end that is not in the past means the range is open-ended
        if (checkinsDateRangeTo != null
                && checkinsDateRangeTo.getTime() >= new Date().getTime()) {
            checkinsDateRangeTo = null;
        }
        // Passes the whole object, so the cleared end date and every other field are what the
        // social manager receives.
        AppComponentHolder.getComponent().getSocialManager().updateHiker(this);
    }

    // Marks the options as locally changed only when a value actually differs. With notifications
    // on and check-ins hidden, passing (true, false) changes nothing and leaves the flag as it
    // was, while (false, false) turns notifications off and sets the flag.
    public void sendHikerOptions(boolean areNotificationsEnabled, boolean isShowPublic) {
        if (isEnabledNotifications != areNotificationsEnabled) {
            isEnabledNotifications = areNotificationsEnabled;
            setOptionsLocallyChanged(true);
        }
        if (isShowCheckins != isShowPublic) {
            isShowCheckins = isShowPublic;
            setOptionsLocallyChanged(true);
        }
    }

    public void setCheckinsDateRangeFrom(Date fromDate) {
        this.checkinsDateRangeFrom = fromDate;
    }

    public void setCheckinsDateRangeTo(Date toDate) {
        this.checkinsDateRangeTo = toDate;
    }

    public void setEnabledNotifications(boolean isEnabledNotifications) {
        this.isEnabledNotifications = isEnabledNotifications;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastCheckinsUpdate(Date checkinsUpdate) {
        this.lastCheckinsUpdate = checkinsUpdate;
    }

    public void setOptionsLocallyChanged(boolean optionsLocallyChanged) {
        isOptionsLocallyChanged = optionsLocallyChanged;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    @Override
    public void setShowCheckins(boolean showCheckins) {
        isShowCheckins = showCheckins;
    }

    @Override
    public void setShowCheckinsHistory(boolean showCheckinsHistory) {
        isShowCheckinsHistory = showCheckinsHistory;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setUserInfo(User user) {
        this.user = user;
    }

}
