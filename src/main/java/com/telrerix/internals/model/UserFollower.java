/*
 * Room entity for the Followers table, with one row per followed user as the unique user_id index
 * enforces, carrying a relation id and a notification preference. The linked User is held in
 * memory only and must be attached with setUserInfo or the User constructor after loading.
 * copyFrom merges incoming data, while the isOptionsLocallyChanged flag protects the local
 * preference.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.telrerix.util.StringUtils;

@Entity(indices = {@Index(value = {"user_id"}, unique = true)}, tableName = UserFollower.TABLE_NAME)
public class UserFollower implements UserHolder {

    public static final String TABLE_NAME = "Followers";

    // Left null on a new object so Room assigns the key on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public Long id;

    @ColumnInfo(name = "user_id")
    protected String userId;

    @ColumnInfo(name = "relation_id")
    public String relationId;

    @ColumnInfo(name = "send_notifications")
    public boolean isSendNotifications;

    @ColumnInfo(name = "is_options_locally_changed")
    public boolean isOptionsLocallyChanged;

    @Ignore
    protected User user;

    public UserFollower() {
    }

    // Takes userId from the given user; a null user throws NullPointerException.
    public UserFollower(User user) {
        this.userId = user.userId;
        this.user = user;
    }

    // Only relationId and the notification preference can change here, and id, userId and user are
    // kept. A null or empty incoming relation id leaves the current one in place.
    public void copyFrom(UserFollower folower) {
        if (!StringUtils.isNullOrEmpty(folower.getRelationId())) {
            this.relationId = folower.getRelationId();
        }
        // Locally changed options take precedence over the incoming ones
        if (!isOptionsLocallyChanged) {
            this.isSendNotifications = folower.isSendNotifications;
        }
    }

    public Long getId() {
        return id;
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

    public boolean isOptionsLocallyChanged() {
        return isOptionsLocallyChanged;
    }

    public boolean isSendNotifications() {
        return isSendNotifications;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOptionsLocallyChanged(boolean optionsLocallyChanged) {
        isOptionsLocallyChanged = optionsLocallyChanged;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setSendNotifications(boolean sendNotifications) {
        isSendNotifications = sendNotifications;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setUserInfo(User user) {
        this.user = user;
    }

}
