/*
 * Lets a Checkin travel through an Android Parcel in Parceler's wrapper form. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and call the static write and read, which share
 * one layout: an identity key, then, for an instance not yet seen in that collection, each field
 * in a fixed order. Nullable Double fields are preceded by an int marker, -1 for null and 1 for
 * present. Any field added to or moved in write must go into read at the same position.
 */
package com.telrerix.internals.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Checkin$$Parcelable
    implements Parcelable, ParcelWrapper<com.telrerix.internals.model.Checkin>
{


    /**
     * Rebuilds the Checkin with an empty identity collection and wraps it, so getParcel on the
     * result returns the new instance.
     */
    public static final Creator<com.telrerix.internals.model.Checkin$$Parcelable> CREATOR = new Creator<com.telrerix.internals.model.Checkin$$Parcelable>() {


        public com.telrerix.internals.model.Checkin$$Parcelable createFromParcel(Parcel parcel) {
            return new com.telrerix.internals.model.Checkin$$Parcelable(read(parcel, new IdentityCollection()));
        }


        public com.telrerix.internals.model.Checkin$$Parcelable[] newArray(int size) {
            return new com.telrerix.internals.model.Checkin$$Parcelable[size] ;
        }

    }
    ;

    private com.telrerix.internals.model.Checkin checkin;

    public Checkin$$Parcelable(com.telrerix.internals.model.Checkin checkin) {
        this.checkin = checkin;
    }


    public int describeContents() {
        return  0 ;
    }


    public void writeToParcel(Parcel parcel, int flags) {
        write(checkin, parcel, flags, new IdentityCollection());
    }

    public static void write(com.telrerix.internals.model.Checkin checkin, Parcel parcel, int flags, IdentityCollection identity) {
        // A key of -1 means this instance is not yet in the collection; an instance already
        // written gets only its key and no fields.
        int key = identity.getKey(checkin);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // Records the instance before its fields are written, so a later reference to it in
            // the same write reuses the key.
            key = identity.put(checkin);
            parcel.writeInt(key);
        // Body proxy for field: dateCreatedLocal
            parcel.writeString(checkin.dateCreatedLocal);
        // Body proxy for field: elevation
            if (checkin.elevation == null) {
                // Null is written as marker -1 alone, with no double, since read tests the marker
                // before reading a value.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(checkin.elevation);
            };
        // Body proxy for field: distance
            if (checkin.distance == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(checkin.distance);
            };
        // Body proxy for field: latitude
            parcel.writeDouble(checkin.latitude);
        // Body proxy for field: message
            parcel.writeString(checkin.message);
        // Body proxy for field: userId
            parcel.writeString(checkin.userId);
        // Body proxy for field: dateSynced
            parcel.writeSerializable(checkin.dateSynced);
        // Body proxy for field: dateCreated
            parcel.writeSerializable(checkin.dateCreated);
        // Body proxy for field: locationMessage
            parcel.writeString(checkin.locationMessage);
        // Body proxy for field: id
            parcel.writeLong(checkin.id);
        // Body proxy for field: objectId
            parcel.writeString(checkin.objectId);
        // Body proxy for field: routeGlobId
            parcel.writeString(checkin.routeGlobId);
        // Body proxy for field: longitude
            parcel.writeDouble(checkin.longitude);
        };
    }

    public static com.telrerix.internals.model.Checkin read(Parcel parcel, IdentityCollection identity) {
        int key = parcel.readInt();
        // A key already in the collection returns the instance built earlier in this read, without
        // consuming any fields.
        if (identity.containsKey(key)) {
            // A reserved but unfinished slot means the instance is still being built, so the loop
            // is reported instead of returning it.
            if (identity.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            };
            return identity.get(key);
        };
        // The fresh object is stored in a reserved slot before any field is read, and the final
        // put also files it under the key from the parcel.
        int reservation = identity.reserve();
        com.telrerix.internals.model.Checkin checkin = new com.telrerix.internals.model.Checkin();
        identity.put(reservation,checkin);
        checkin.dateCreatedLocal = parcel.readString();
        Double elevation;
        // Any negative marker means null; otherwise the next value is the double.
        if (parcel.readInt() < 0) {
            elevation = null;
        } else {
            elevation = parcel.readDouble();
        };
        checkin.elevation = elevation;
        Double distance;
        if (parcel.readInt() < 0) {
            distance = null;
        } else {
            distance = parcel.readDouble();
        };
        checkin.distance = distance;
        checkin.latitude = parcel.readDouble();
        checkin.message = parcel.readString();
        checkin.userId = parcel.readString();
        // readSerializable returns Object, so both dates are cast back to Date, and a null that
        // write stored comes back as null.
        checkin.dateSynced = (Date) parcel.readSerializable();
        checkin.dateCreated = (Date) parcel.readSerializable();
        checkin.locationMessage = parcel.readString();
        checkin.id = parcel.readLong();
        checkin.objectId = parcel.readString();
        checkin.routeGlobId = parcel.readString();
        checkin.longitude = parcel.readDouble();
        identity.put(key, checkin);
        return checkin;
    }


    public com.telrerix.internals.model.Checkin getParcel() {
        return checkin;
    }

}
