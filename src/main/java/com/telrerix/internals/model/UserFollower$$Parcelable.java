/*
 * Flattens a UserFollower into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so each instance is written once per parcel and later references become
 * integer keys. writeToParcel and CREATOR each start a fresh collection, then hand off to the
 * static write and read. Those two accept the caller's collection, so nested values share it, as
 * the User written through User$$Parcelable does here. read must take values in exactly the order
 * write emits them: relation id, locally-changed flag, id, notification flag, user id, then the
 * user.
 */
package com.telrerix.internals.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserFollower$$Parcelable implements Parcelable, ParcelWrapper<UserFollower> {
    private UserFollower userFollower;

    public UserFollower$$Parcelable(UserFollower userFollower) {
        this.userFollower = userFollower;
    }

    /**
     * Android uses this static field to unparcel the wrapper, and every call begins with an empty
     * collection, so instance sharing never crosses parcels.
     */
    public static final Creator<UserFollower$$Parcelable> CREATOR = new Creator<UserFollower$$Parcelable>() {
        public UserFollower$$Parcelable createFromParcel(Parcel parcel) {
            return new UserFollower$$Parcelable(UserFollower$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UserFollower$$Parcelable[] newArray(int size) {
            return new UserFollower$$Parcelable[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        UserFollower$$Parcelable.write(this.userFollower, dest, flags, new IdentityCollection());
    }

    public static void write(UserFollower userFollower, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An already written instance is stored only as its identity key
        int identity = identityMap.getKey(userFollower);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(userFollower));
            parcel.writeString(userFollower.relationId);
            parcel.writeInt((userFollower.isOptionsLocallyChanged ? 1 : 0));
            // A nullable Long is sent as a marker int and then the value: id 42 becomes 1 followed
            // by 42L, while null becomes -1 alone, which read turns back into null because the
            // marker is negative.
            if (userFollower.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(userFollower.id.longValue());
            }
            parcel.writeInt((userFollower.isSendNotifications ? 1 : 0));
            parcel.writeString(userFollower.userId);
            User$$Parcelable.write(userFollower.user, parcel, flags, identityMap);
        }
    }

    public static UserFollower read(Parcel parcel, IdentityCollection identityMap) {
        UserFollower userFollower;
        int identity = parcel.readInt();
        // A key already in the map means this instance was read earlier in the same parcel, so the
        // shared object is returned instead of a copy.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserFollower) identityMap.get(identity);
        }
        // Reserve a slot so nested references to this instance can be resolved
        int reservation = identityMap.reserve();
        userFollower = new UserFollower();
        identityMap.put(reservation, userFollower);
        userFollower.relationId = parcel.readString();
        userFollower.isOptionsLocallyChanged = (parcel.readInt() == 1);
        userFollower.id = (parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
        userFollower.isSendNotifications = (parcel.readInt() == 1);
        userFollower.userId = parcel.readString();
        userFollower.user = User$$Parcelable.read(parcel, identityMap);
        // Also registers the object under the key read from the parcel, so later occurrences of
        // that key resolve to it.
        identityMap.put(identity, userFollower);
        return userFollower;
    }

    public int describeContents() {
        return 0;
    }

    public UserFollower getParcel() {
        return this.userFollower;
    }
}
