/*
 * Room entity for check-ins kept in the MyCheckins table, adding three sync flags to the Checkin
 * columns and keeping the superclass indices. needSync is true while any flag is set, and
 * clearSyncState turns all three off.
 */
package com.telrerix.internals.model;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.telrerix.util.FormatUtils;

import java.util.Date;

@Entity(tableName = MyCheckin.TABLE_NAME, inheritSuperIndices = true)
public class MyCheckin extends Checkin {

    public final static String TABLE_NAME = "MyCheckins";

    @ColumnInfo(name = "is_deleted")
    public boolean isDeleted;

    @ColumnInfo(defaultValue = "0", name = "is_edited")
    public boolean isEdited;

    @ColumnInfo(name = "is_new")
    public boolean isNew;

    /**
     * Copies the Checkin columns but not the id, so the new row starts at id 0 with all flags
     * false.
     */
    public MyCheckin(Checkin checkin) {
        this.copyFrom(checkin);
    }

    public MyCheckin() {

    }

    public void clearSyncState() {
        isNew = false;
        isDeleted = false;
        isEdited = false;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Matches by objectId when both sides have one, else by local id; two unsaved copies, both
        // with null objectId and id 0, compare equal.
        if (obj instanceof  MyCheckin) {
            MyCheckin other = (MyCheckin) obj;
            if (other.objectId == null || objectId == null) {
                return other.getId() == id;
            }
            return other.getObjectId().equals(objectId);
        }

        return super.equals(obj);
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean needSync()
    {
        return isNew || isDeleted || isEdited;
    }


    /**
     * Sets the Date and its ISO text from one millis value, so getDateCreatedLocalDate and
     * dateCreated agree.
     */
    public void setCreationTime(long creationTime) {
        dateCreated = new Date(creationTime);
        dateCreatedLocal = FormatUtils.formatIso8601(dateCreated);
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
