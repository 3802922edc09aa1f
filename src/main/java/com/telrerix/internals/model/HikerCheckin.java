package com.telrerix.internals.model;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

@Entity(tableName = "HikerCheckins", indices = {@Index(value = "object_id", unique = true)}, inheritSuperIndices = true)
public class HikerCheckin extends Checkin {
    @Ignore
    public UserHiker hiker;

    @Ignore
    private boolean edited;

    @Ignore
    private boolean deleted;

    public UserHiker getHiker() {
        return hiker;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setEdited(Boolean edited) {
        this.edited = edited;
    }

    public void setHiker(UserHiker hiker) {
        this.hiker = hiker;
    }

    // Equality uses objectId only, so two check-ins with the same id are equal even if they were
    // edited differently; a check-in whose objectId is null equals only itself.
    @Override
    public boolean equals(@Nullable Object o){

        if (o instanceof HikerCheckin) {
            HikerCheckin otherHikerCheckin = (HikerCheckin) o;
            return (this == o || (otherHikerCheckin.getObjectId() != null && otherHikerCheckin.getObjectId().equals(this.objectId)));
        }

        // hashCode is not overridden to match, so hash-based collections may still hold two equal
        // check-ins.
        return super.equals(o);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isEdited() {
        return edited;
    }
}
