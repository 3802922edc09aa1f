/*
 * Room entity for the UserPendingRelations table, with one row per pending invite or request as
 * the unique pending_id index keeps it. type says which side sent what, and status tracks its
 * progress. The boolean flags record whether the new and final states have been shown as
 * notifications or read locally, and whether the other side read it. The type and status helpers
 * compare against the int constants declared here.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(indices = {@Index(value = {"pending_id"}, unique = true)}, tableName = UserPendingRel.TABLE_NAME)
public class UserPendingRel implements UserHolder {

    public static final String TABLE_NAME = "UserPendingRelations";

    // isSentInvite and the other three type helpers each test for one of these values.
    public static final int TYPE_SENT_INVITE = 0;
    public static final int TYPE_SENT_REQUEST = 1;
    public static final int TYPE_RECEIVED_INVITE = 2;
    public static final int TYPE_RECEIVED_REQUEST = 3;

    // Status values are ordered so range checks work: isNewStatus takes those below STATUS_READ
    // and isFinalStatus those above it.
    public static final int STATUS_SENT = 1;
    public static final int STATUS_READ = 2;
    public static final int STATUS_APPROVED = 3;
    public static final int STATUS_REJECTED = 4;
    public static final int STATUS_CANCELED = 5;

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public Long id;

    @ColumnInfo(name = "pending_id")
    protected String pendingId;

    @ColumnInfo(name = "user_id")
    protected String userId;

    @ColumnInfo(name = "type")
    protected int type;

    @ColumnInfo(name = "status")
    protected int status;

    @ColumnInfo(name = "is_notify_shown_new")
    protected boolean isNotifyShownNew;

    @ColumnInfo(name = "is_notify_shown_final")
    protected boolean isNotifyShownFinal;

    @ColumnInfo(name = "is_local_read_new")
    protected boolean isLocalReadNew;

    @ColumnInfo(name = "is_local_read_final")
    protected boolean isLocalReadFinal;

    @ColumnInfo(name = "is_remote_read")
    protected boolean isRemoteRead;

    @ColumnInfo(name = "sent_time")
    protected Date sentTime;

    // Kept only in memory; the row stores userId, and the User must be attached with setUserInfo
    // after loading.
    @Ignore
    protected User user;

    public UserPendingRel() {
    }

    // Copies userId from the user, which must not be null.
    public UserPendingRel(User user) {
        this.userId = user.userId;
        this.user = user;
    }

    // Takes only sentTime, type and status; the notification and read flags, pendingId, userId and
    // id stay as they were.
    public void copyFrom(UserPendingRel copyRel) {
        this.sentTime = copyRel.sentTime;
        this.type = copyRel.type;
        this.status = copyRel.status;
    }

    public Long getId() {
        return id;
    }

    public String getPendingId() {
        return pendingId;
    }

    public Date getSentTime() {
        return sentTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public User getUserInfo() {
        return user;
    }

    // Approved, rejected and canceled are final states
    public boolean isFinalStatus() {
        return status > STATUS_READ;
    }

    public boolean isLocalReadFinal() {
        return isLocalReadFinal;
    }

    public boolean isLocalReadNew() {
        return isLocalReadNew;
    }

    // True for STATUS_SENT, and also for the 0 a fresh UserPendingRel holds before a status is
    // set. STATUS_READ (2) is neither new nor final.
    public boolean isNewStatus() {
        return status < STATUS_READ;
    }

    public boolean isNotifyShownFinal() {
        return isNotifyShownFinal;
    }

    public boolean isNotifyShownNew() {
        return isNotifyShownNew;
    }

    public boolean isReceivedInvite() {
        return type == TYPE_RECEIVED_INVITE;
    }

    public boolean isReceivedRequest() {
        return type == TYPE_RECEIVED_REQUEST;
    }

    public boolean isRemoteRead() {
        return isRemoteRead;
    }

    public boolean isSentInvite() {
        return type == TYPE_SENT_INVITE;
    }

    public boolean isSentRequest() {
        return type == TYPE_SENT_REQUEST;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalReadFinal(boolean localReadFinal) {
        isLocalReadFinal = localReadFinal;
    }

    public void setLocalReadNew(boolean localReadNew) {
        isLocalReadNew = localReadNew;
    }

    public void setNotifyShownFinal(boolean notifyShownFinal) {
        isNotifyShownFinal = notifyShownFinal;
    }

    public void setNotifyShownNew(boolean notifyShownNew) {
        isNotifyShownNew = notifyShownNew;
    }

    public void setPendingId(String pendingId) {
        this.pendingId = pendingId;
    }

    public void setRemoteRead(boolean remoteRead) {
        isRemoteRead = remoteRead;
    }

    public void setSentTime(Date sentTime) {
        this.sentTime = sentTime;
    }

    // No range check is made, so 7 would count as final, and 0 or a negative value as new.
    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setUserInfo(User user) {
        this.user = user;
    }

}
