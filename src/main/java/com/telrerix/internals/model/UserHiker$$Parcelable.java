/*
 * Writes a UserHiker into an Android Parcel and reads it back, tracking instances in Parceler's
 * IdentityCollection. An object met twice in one parcel is stored once and shared again on read.
 * The public entry points, writeToParcel and CREATOR, each open a new collection, while the static
 * write and read accept one so nested values such as the User written through User$$Parcelable
 * share it. Both methods depend on one fixed field order that follows neither the declaration
 * order nor any grouping, so a field added to one must go at the same position in the other.
 */
package com.telrerix.internals.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserHiker$$Parcelable implements Parcelable, ParcelWrapper<UserHiker> {
    private UserHiker userHiker;

    public UserHiker$$Parcelable(UserHiker userHiker) {
        this.userHiker = userHiker;
    }

    /**
     * Android looks up this static field to unparcel the wrapper; each call starts with an empty
     * collection, so sharing never crosses parcels.
     */
    public static final Parcelable.Creator<UserHiker$$Parcelable> CREATOR = new Parcelable.Creator<UserHiker$$Parcelable>() {
        public UserHiker$$Parcelable createFromParcel(Parcel parcel) {
            return new UserHiker$$Parcelable(UserHiker$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UserHiker$$Parcelable[] newArray(int size) {
            return new UserHiker$$Parcelable[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        UserHiker$$Parcelable.write(this.userHiker, dest, flags, new IdentityCollection());
    }

    public static void write(UserHiker userHiker, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An already written instance is stored only as its identity key
        int identity = identityMap.getKey(userHiker);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(userHiker));
            // Booleans travel as ints, 1 for true and 0 for false, and read treats only 1 as true.
            parcel.writeInt((userHiker.isEnabledNotifications ? 1 : 0));
            parcel.writeInt((userHiker.isShowCheckinsHistory ? 1 : 0));
            // Dates go through Java serialization, so a null date comes back as null.
            parcel.writeSerializable(userHiker.checkinsDateRangeTo);
            parcel.writeString(userHiker.relationId);
            parcel.writeSerializable(userHiker.lastCheckinsUpdate);
            parcel.writeInt((userHiker.isOptionsLocallyChanged ? 1 : 0));
            if (userHiker.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(userHiker.id.longValue());
            }
            parcel.writeString(userHiker.userId);
            User$$Parcelable.write(userHiker.user, parcel, flags, identityMap);
            parcel.writeSerializable(userHiker.checkinsDateRangeFrom);
            parcel.writeInt((userHiker.isShowCheckins ? 1 : 0));
        }
    }

    public static UserHiker read(Parcel parcel, IdentityCollection identityMap) {
        UserHiker userHiker;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is still only reserved belongs to an instance whose read has not
            // finished, so it cannot be handed out and reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserHiker) identityMap.get(identity);
        }
        // Reserve a slot so nested references to this instance can be resolved
        int reservation = identityMap.reserve();
        userHiker = new UserHiker();
        identityMap.put(reservation, userHiker);
        userHiker.isEnabledNotifications = (parcel.readInt() == 1);
        userHiker.isShowCheckinsHistory = (parcel.readInt() == 1);
        userHiker.checkinsDateRangeTo = (java.util.Date) parcel.readSerializable();
        userHiker.relationId = parcel.readString();
        userHiker.lastCheckinsUpdate = (java.util.Date) parcel.readSerializable();
        userHiker.isOptionsLocallyChanged = (parcel.readInt() == 1);
        // Reads the marker int first; a negative marker, written for a null id, means no long
        // follows.
        userHiker.id = (parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
        userHiker.userId = parcel.readString();
        userHiker.user = User$$Parcelable.read(parcel, identityMap);
        userHiker.checkinsDateRangeFrom = (java.util.Date) parcel.readSerializable();
        userHiker.isShowCheckins = (parcel.readInt() == 1);
        identityMap.put(identity, userHiker);
        return userHiker;
    }

    public int describeContents() {
        return 0;
    }

    public UserHiker getParcel() {
        return this.userHiker;
    }
}
