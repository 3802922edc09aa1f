/*
 * Lets a MyCheckin travel through an Android Parcel in Parceler's wrapper form. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and call the static write and read. The layout is
 * an identity key, then, for an instance new to that collection, the three sync flags as ints,
 * followed by the same fields in the same order that the Checkin wrapper uses. Since read mirrors
 * write field by field, a change to one must be made to the other at the same position.
 */
package com.telrerix.internals.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MyCheckin$$Parcelable
    implements Parcelable, ParcelWrapper<com.telrerix.internals.model.MyCheckin>
{


    /**
     * Each unparcel gets its own identity collection, so shared references are resolved only
     * within that one parcel.
     */
    public static final Creator<com.telrerix.internals.model.MyCheckin$$Parcelable> CREATOR = new Creator<com.telrerix.internals.model.MyCheckin$$Parcelable>() {


        public com.telrerix.internals.model.MyCheckin$$Parcelable createFromParcel(Parcel parcel) {
            return new com.telrerix.internals.model.MyCheckin$$Parcelable(read(parcel, new IdentityCollection()));
        }


        public com.telrerix.internals.model.MyCheckin$$Parcelable[] newArray(int size) {
            return new com.telrerix.internals.model.MyCheckin$$Parcelable[size] ;
        }

    }
    ;

    private com.telrerix.internals.model.MyCheckin myCheckin;

    public MyCheckin$$Parcelable(com.telrerix.internals.model.MyCheckin myCheckin) {
        this.myCheckin = myCheckin;
    }


    public int describeContents() {
        return  0 ;
    }


    public void writeToParcel(Parcel parcel, int flags) {
        write(myCheckin, parcel, flags, new IdentityCollection());
    }

    public static void write(com.telrerix.internals.model.MyCheckin myCheckin, Parcel parcel, int flags, IdentityCollection identity) {
        // -1 means the instance is new to this collection; one already written gets only its key
        // and no fields.
        int key = identity.getKey(myCheckin);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put assigns the key and records the instance first, so a repeat of it later in the
            // same write emits only that key.
            key = identity.put(myCheckin);
            parcel.writeInt(key);
        // Body proxy for field: isDeleted
            parcel.writeInt(myCheckin.isDeleted?1:0);
        // Body proxy for field: isEdited
            parcel.writeInt(myCheckin.isEdited?1:0);
        // Body proxy for field: isNew
            parcel.writeInt(myCheckin.isNew?1:0);
        // Body proxy for field: dateCreatedLocal
            parcel.writeString(myCheckin.dateCreatedLocal);
        // Body proxy for field: elevation
            if (myCheckin.elevation == null) {
                // Null is the -1 marker alone with no double after it, while a present value gets
                // marker 1 and the double.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(myCheckin.elevation);
            };
        // Body proxy for field: distance
            if (myCheckin.distance == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(myCheckin.distance);
            };
        // Body proxy for field: latitude
            parcel.writeDouble(myCheckin.latitude);
        // Body proxy for field: message
            parcel.writeString(myCheckin.message);
        // Body proxy for field: userId
            parcel.writeString(myCheckin.userId);
        // Body proxy for field: dateSynced
            parcel.writeSerializable(myCheckin.dateSynced);
        // Body proxy for field: dateCreated
            parcel.writeSerializable(myCheckin.dateCreated);
        // Body proxy for field: locationMessage
            parcel.writeString(myCheckin.locationMessage);
        // Body proxy for field: id
            parcel.writeLong(myCheckin.id);
        // Body proxy for field: objectId
            parcel.writeString(myCheckin.objectId);
        // Body proxy for field: routeGlobId
            parcel.writeString(myCheckin.routeGlobId);
        // Body proxy for field: longitude
            parcel.writeDouble(myCheckin.longitude);
        };
    }

    /**
     * Reads fields in exactly the order write used: three flags, the local date text, the two
     * marked doubles, then the rest.
     */
    public static com.telrerix.internals.model.MyCheckin read(Parcel parcel, IdentityCollection identity) {
        int key = parcel.readInt();
        // A key already known returns the earlier instance and reads no further data for it.
        if (identity.containsKey(key)) {
            // A reserved slot that was never finished signals an instance loop, which stops
            // deserialization with ParcelerRuntimeException.
            if (identity.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            };
            return identity.get(key);
        };
        int reservation = identity.reserve();
        com.telrerix.internals.model.MyCheckin myCheckin = new com.telrerix.internals.model.MyCheckin();
        // The new object is placed in its reserved slot before its fields are read, and after
        // reading, the put below also files it under the parcel's key.
        identity.put(reservation,myCheckin);
        // Only an int of exactly 1 reads as true; write emits 1 or 0.
        myCheckin.isDeleted = parcel.readInt() == 1;
        myCheckin.isEdited = parcel.readInt() == 1;
        myCheckin.isNew = parcel.readInt() == 1;
        myCheckin.dateCreatedLocal = parcel.readString();
        Double elevation;
        // A negative marker gives null without reading a double.
        if (parcel.readInt() < 0) {
            elevation = null;
        } else {
            elevation = parcel.readDouble();
        };
        myCheckin.elevation = elevation;
        Double distance;
        if (parcel.readInt() < 0) {
            distance = null;
        } else {
            distance = parcel.readDouble();
        };
        myCheckin.distance = distance;
        myCheckin.latitude = parcel.readDouble();
        myCheckin.message = parcel.readString();
        myCheckin.userId = parcel.readString();
        // readSerializable returns Object, so each date is cast back to Date, and a null that
        // write stored comes back as null.
        myCheckin.dateSynced = (Date) parcel.readSerializable();
        myCheckin.dateCreated = (Date) parcel.readSerializable();
        myCheckin.locationMessage = parcel.readString();
        myCheckin.id = parcel.readLong();
        myCheckin.objectId = parcel.readString();
        myCheckin.routeGlobId = parcel.readString();
        myCheckin.longitude = parcel.readDouble();
        identity.put(key, myCheckin);
        return myCheckin;
    }


    /**
     * Returns the wrapped MyCheckin, either the one passed to the constructor or the one CREATOR
     * rebuilt.
     */
    public com.telrerix.internals.model.MyCheckin getParcel() {
        return myCheckin;
    }

}
