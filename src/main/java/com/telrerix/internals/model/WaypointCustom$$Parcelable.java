/*
 * Lets a WaypointCustom travel through an Android Parcel by writing a fixed sequence of its fields
 * and reading them back in exactly the same sequence, so write and read must change together. An
 * IdentityCollection shared across one write or one read maps each instance to an integer key. An
 * instance met a second time is therefore written as its key alone and read back as the same
 * object. CREATOR builds a wrapper from a parcel, and getParcel hands the rebuilt waypoint out.
 * The photo store is not among the fields carried across.
 */
package com.telrerix.internals.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class WaypointCustom$$Parcelable
    implements Parcelable, ParcelWrapper<WaypointCustom>
{

    private WaypointCustom waypointCustom;

    /**
     * Android looks up this static CREATOR field to rebuild the wrapper, and each read here starts
     * its own identity collection.
     */
    public final static Parcelable.Creator<WaypointCustom$$Parcelable> CREATOR = new Creator<WaypointCustom$$Parcelable>() {


        public WaypointCustom$$Parcelable createFromParcel(Parcel parcel) {
            return new WaypointCustom$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public WaypointCustom$$Parcelable[] newArray(int size) {
            return new WaypointCustom$$Parcelable[size] ;
        }

    }
    ;

    public WaypointCustom$$Parcelable(WaypointCustom waypointCustom) {
        this.waypointCustom = waypointCustom;
    }

    /**
     * 0 means no file descriptors are flattened into the parcel.
     */
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(waypointCustom, parcel, flags, new IdentityCollection());
    }

    public static void write(WaypointCustom waypoint, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this instance has not yet been written in this write; otherwise only its key
        // goes into the parcel.
        int identity = identityCollection .getKey(waypoint);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put assigns the new key, which is written first so the reader can register the
            // instance under it.
            parcel .writeInt((identityCollection.put(waypoint)));
            parcel .writeString(waypoint.searchText);
            // Booleans go out as 1 or 0, and the reader treats only 1 as true.
            parcel .writeInt(waypoint.isDeleted ? 1 : 0);
            parcel .writeInt(waypoint.isLocationChanged ? 1 : 0);
            parcel .writeInt(waypoint.isEdited ? 1 : 0);
            parcel .writeInt(waypoint.isNew ? 1 : 0);
            parcel .writeString(waypoint.userId);
            parcel .writeString(waypoint.objectId);
            parcel .writeLong(waypoint.dateWritten);
            // Nullable values carry a marker int: -1 for null, or 1 followed by the value.
            if ((waypoint.elevation) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeDouble(waypoint.elevation);
            }
            // Lists write -1 for null, otherwise their size followed by each element. For example,
            // trails [5, null] writes 2, then 1 and 5, then -1.
            if ((waypoint.types) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(waypoint.types.size());
                for (String type : waypoint.types) {
                    parcel .writeString(type);
                }
            }
            parcel .writeDouble(waypoint.latitude);
            parcel .writeString(waypoint.description);
            if ((waypoint.trails) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(waypoint.trails.size());
                for (Long trail : waypoint.trails) {
                    if (trail == null) {
                        parcel .writeInt(-1);
                    } else {
                        parcel .writeInt(1);
                        parcel .writeLong(trail);
                    }
                }
            }
            parcel .writeInt(waypoint.type);
            parcel .writeDouble(waypoint.mainTrailDistance);
            parcel .writeString(waypoint.waypointGlobalId);
            parcel .writeLong(waypoint.routeId);
            parcel .writeString(waypoint.routeGlobalId);
            parcel .writeLong(waypoint.id);
            if ((waypoint.trailDistances) == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(waypoint.trailDistances.size());
                for (Double distance : waypoint.trailDistances) {
                    if (distance == null) {
                        parcel .writeInt(-1);
                    } else {
                        parcel .writeInt(1);
                        parcel .writeDouble(distance);
                    }
                }
            }
            parcel .writeString(waypoint.waypointName);
            parcel .writeDouble(waypoint.longitude);
        }
    }

    public WaypointCustom getParcel() {
        return waypointCustom;
    }

    /**
     * Reads the key first. A known key that is still reserved means the instance is still being
     * built further up this same read, which is an instance loop and throws. A known, finished key
     * returns the existing object without reading any more fields.
     */
    public static WaypointCustom read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel .readInt();
        if (identityCollection .containsKey(identity)) {
            if (identityCollection .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((WaypointCustom) identityCollection .get(identity));
        } else {
            // Reserves a slot and stores the new, empty object in it before any field is read.
            int index = identityCollection .reserve();
            WaypointCustom waypoint = new WaypointCustom();
            identityCollection .put(index, (waypoint));
            waypoint .searchText = parcel .readString();
            waypoint .isDeleted = (parcel .readInt() == 1);
            waypoint .isLocationChanged = (parcel .readInt() == 1);
            waypoint .isEdited = (parcel .readInt() == 1);
            waypoint .isNew = (parcel .readInt() == 1);
            waypoint .userId = parcel .readString();
            waypoint .objectId = parcel .readString();
            waypoint .dateWritten = parcel .readLong();
            Double elevation ;
            // Any negative marker means null, matching the -1 written for null values.
            if ((parcel .readInt()) < 0) {
                elevation = null;
            } else {
                elevation = parcel .readDouble();
            }
            waypoint .elevation = elevation;
            ArrayList<String> types ;
            int typeCount = parcel .readInt();
            if ((typeCount)<0) {
                types = null;
            } else {
                // typeCount sizes the list; a count of 0 gives an empty list, distinct from the
                // null that -1 stands for.
                types = new ArrayList<String>(typeCount);
                for (int i = 0; (i)< typeCount; i++) {
                    String type ;
                    type = parcel .readString();
                    types.add(type);
                }
            }
            waypoint .types = types;
            waypoint .latitude = parcel .readDouble();
            waypoint .description = parcel .readString();
            ArrayList<Long> trails ;
            int trailCount = parcel .readInt();
            if ((trailCount)<0) {
                trails = null;
            } else {
                trails = new ArrayList<Long>(trailCount);
                for (int i = 0; (i)< trailCount; i++) {
                    Long trail ;
                    long trailValue ;
                    if ((parcel .readInt()) < 0) {
                        trail = null;
                    } else {
                        trailValue = parcel .readLong();
                        trail = (trailValue);
                    }
                    trails.add(trail);
                }
            }
            waypoint .trails = trails;
            waypoint .type = parcel .readInt();
            waypoint .mainTrailDistance = parcel .readDouble();
            waypoint .waypointGlobalId = parcel .readString();
            waypoint .routeId = parcel .readLong();
            waypoint .routeGlobalId = parcel .readString();
            waypoint .id = parcel .readLong();
            ArrayList<Double> trailDistances ;
            int distanceCount = parcel .readInt();
            if ((distanceCount)<0) {
                trailDistances = null;
            } else {
                trailDistances = new ArrayList<Double>(distanceCount);
                for (int i = 0; (i)< distanceCount; i++) {
                    Double distance ;
                    if ((parcel .readInt()) < 0) {
                        distance = null;
                    } else {
                        distance = parcel .readDouble();
                    }
                    trailDistances.add(distance);
                }
            }
            waypoint .trailDistances = trailDistances;
            waypoint .waypointName = parcel .readString();
            waypoint .longitude = parcel .readDouble();
            // Registers the finished object under the key read from the parcel, so later
            // references to that key in this read return it.
            identityCollection .put(identity, (waypoint));
            return waypoint;
        }
    }

}
