/*
 * Lets a User travel through an Android Parcel in Parceler's wrapper form, with writeToParcel and
 * CREATOR each starting a fresh IdentityCollection for the static write and read. The layout is an
 * identity key, then, for a new instance, cover, display name, local update date, blocked flag,
 * bio, photo, a marked nullable id, the two name fields and the update date. read must follow the
 * order that write uses exactly.
 */
package com.telrerix.internals.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<com.telrerix.internals.model.User>
{


    public static final Creator<com.telrerix.internals.model.User$$Parcelable> CREATOR = new Creator<com.telrerix.internals.model.User$$Parcelable>() {


        public com.telrerix.internals.model.User$$Parcelable createFromParcel(Parcel parcel) {
            return new com.telrerix.internals.model.User$$Parcelable(read(parcel, new IdentityCollection()));
        }


        public com.telrerix.internals.model.User$$Parcelable[] newArray(int size) {
            return new com.telrerix.internals.model.User$$Parcelable[size] ;
        }

    }
    ;

    private com.telrerix.internals.model.User user;

    public User$$Parcelable(com.telrerix.internals.model.User user) {
        this.user = user;
    }


    public int describeContents() {
        return  0 ;
    }


    public void writeToParcel(Parcel parcel, int flags) {
        write(user, parcel, flags, new IdentityCollection());
    }

    public static void write(com.telrerix.internals.model.User user, Parcel parcel, int flags, IdentityCollection identity) {
        // -1 means the user is new to this collection; otherwise only the key is written, and read
        // returns the instance it already built.
        int key = identity.getKey(user);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            key = identity.put(user);
            parcel.writeInt(key);
        // Body proxy for field: cover
            parcel.writeByteArray(user.cover);
        // Body proxy for field: displayName
            parcel.writeString(user.displayName);
        // Body proxy for field: localUpdatedAt
            parcel.writeSerializable(user.localUpdatedAt);
        // Body proxy for field: isBlocked
            parcel.writeInt(user.isBlocked?1:0);
        // Body proxy for field: bio
            parcel.writeString(user.bio);
        // Body proxy for field: photo
            parcel.writeByteArray(user.photo);
        // Body proxy for field: id
            if (user.id == null) {
                // A null id writes only marker -1, and read then skips the long.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(user.id);
            };
        // Body proxy for field: userName
            parcel.writeString(user.userName);
        // Body proxy for field: userId
            parcel.writeString(user.userId);
        // Body proxy for field: updatedAt
            parcel.writeSerializable(user.updatedAt);
        };
    }

    /**
     * A known key returns the earlier instance, and a reserved but unfinished one throws as an
     * instance loop; a new key builds a User and fills it in the order write uses.
     */
    public static com.telrerix.internals.model.User read(Parcel parcel, IdentityCollection identity) {
        int key = parcel.readInt();
        if (identity.containsKey(key)) {
            if (identity.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            };
            return identity.get(key);
        };
        int reservation = identity.reserve();
        com.telrerix.internals.model.User user = new com.telrerix.internals.model.User();
        identity.put(reservation,user);
        // createByteArray pairs with writeByteArray and gives back null for a null array.
        user.cover = parcel.createByteArray();
        user.displayName = parcel.readString();
        user.localUpdatedAt = (Date) parcel.readSerializable();
        // Only 1 reads as true; write emits 1 or 0.
        user.isBlocked = parcel.readInt() == 1;
        user.bio = parcel.readString();
        user.photo = parcel.createByteArray();
        // The marker is read first: a negative one yields null with no long read, and otherwise
        // the next long is boxed.
        user.id = ((((parcel.readInt()) < 0?null : parcel.readLong())));
        user.userName = parcel.readString();
        user.userId = parcel.readString();
        user.updatedAt = (Date) parcel.readSerializable();
        // Files the User under the key read at the start, for repeat references later in this
        // read.
        identity.put(key, user);
        return user;
    }


    public com.telrerix.internals.model.User getParcel() {
        return user;
    }

}
