/*
 * Moves a UserPendingRel across an Android Parcel, writing every persisted field plus the nested
 * User and reading them back in the same order. Parceler's IdentityCollection gives each instance
 * an integer key. The first occurrence carries the key and the fields, later ones only the key,
 * and read returns the object already built for a known key. writeToParcel and CREATOR open a
 * fresh collection for a top-level parcel, whereas the static write and read reuse the caller's,
 * so nested writers such as User$$Parcelable join the same bookkeeping.
 */
package com.telrerix.internals.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserPendingRel$$Parcelable implements Parcelable, ParcelWrapper<UserPendingRel> {
    private UserPendingRel userPendingRel;

    public UserPendingRel$$Parcelable(UserPendingRel userPendingRel) {
        this.userPendingRel = userPendingRel;
    }

    public static final Parcelable.Creator<UserPendingRel$$Parcelable> CREATOR = new Parcelable.Creator<UserPendingRel$$Parcelable>() {
        public UserPendingRel$$Parcelable createFromParcel(Parcel parcel) {
            return new UserPendingRel$$Parcelable(UserPendingRel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UserPendingRel$$Parcelable[] newArray(int size) {
            return new UserPendingRel$$Parcelable[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        UserPendingRel$$Parcelable.write(this.userPendingRel, dest, flags, new IdentityCollection());
    }

    public static void write(UserPendingRel userPendingRel, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An already written instance is stored only as its identity key
        int identity = identityMap.getKey(userPendingRel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the key written here; read gets it back first and stores the rebuilt
            // object under it at the end.
            parcel.writeInt(identityMap.put(userPendingRel));
            parcel.writeInt((userPendingRel.isNotifyShownNew ? 1 : 0));
            parcel.writeInt((userPendingRel.isLocalReadNew ? 1 : 0));
            parcel.writeInt((userPendingRel.isNotifyShownFinal ? 1 : 0));
            parcel.writeString(userPendingRel.pendingId);
            // sentTime is serialized, so a null date survives the round trip as null.
            parcel.writeSerializable(userPendingRel.sentTime);
            if (userPendingRel.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(userPendingRel.id.longValue());
            }
            // type and status are written as plain ints, so any value, not only the declared
            // constants, is carried unchanged.
            parcel.writeInt(userPendingRel.type);
            parcel.writeString(userPendingRel.userId);
            parcel.writeInt((userPendingRel.isRemoteRead ? 1 : 0));
            User$$Parcelable.write(userPendingRel.user, parcel, flags, identityMap);
            parcel.writeInt((userPendingRel.isLocalReadFinal ? 1 : 0));
            parcel.writeInt(userPendingRel.status);
        }
    }

    public static UserPendingRel read(Parcel parcel, IdentityCollection identityMap) {
        UserPendingRel userPendingRel;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                // A reserved key is one whose object has not finished reading, so reaching it
                // again stops deserialization with ParcelerRuntimeException.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserPendingRel) identityMap.get(identity);
        }
        // Reserve a slot so nested references to this instance can be resolved
        int reservation = identityMap.reserve();
        userPendingRel = new UserPendingRel();
        identityMap.put(reservation, userPendingRel);
        userPendingRel.isNotifyShownNew = (parcel.readInt() == 1);
        userPendingRel.isLocalReadNew = (parcel.readInt() == 1);
        userPendingRel.isNotifyShownFinal = (parcel.readInt() == 1);
        userPendingRel.pendingId = parcel.readString();
        userPendingRel.sentTime = (java.util.Date) parcel.readSerializable();
        // The marker int is read first; only a non-negative marker is followed by the long value.
        userPendingRel.id = (parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
        userPendingRel.type = parcel.readInt();
        userPendingRel.userId = parcel.readString();
        userPendingRel.isRemoteRead = (parcel.readInt() == 1);
        // The nested user is read with the same collection, so a User already seen in this parcel
        // is shared rather than duplicated.
        userPendingRel.user = User$$Parcelable.read(parcel, identityMap);
        userPendingRel.isLocalReadFinal = (parcel.readInt() == 1);
        userPendingRel.status = parcel.readInt();
        identityMap.put(identity, userPendingRel);
        return userPendingRel;
    }

    public int describeContents() {
        return 0;
    }

    public UserPendingRel getParcel() {
        return this.userPendingRel;
    }
}
