/*
 * Stores a user-made waypoint as a Room row and tracks whether it still needs syncing through the
 * isNew, isEdited and isDeleted flags. needSync combines those three flags, and clearSyncState
 * resets them. A waypoint is built either blank from a name and user, or from a stored
 * ParseObject. Its search text is built lazily from name, description and types.
 */
package com.telrerix.internals.model;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.telrerix.comments2.WaypointPhotoStore;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import com.telrerix.internals.backend.ParseUtils;

import java.util.Date;

@Entity(tableName = WaypointCustom.TABLE_NAME, inheritSuperIndices = true)
public class WaypointCustom extends BaseWaypoint implements Cloneable {
    public static final String TABLE_NAME = "CustomWaypoints";

    /**
     * Cache for getSearchColumn, not stored; it is built once, and a copy from getCopy, which is
     * what an edit changes, starts without it.
     */
    @Ignore
    protected String searchText;

    @ColumnInfo(name = "is_deleted")
    protected boolean isDeleted;

    /**
     * Not stored in the table, so after a reload from Room it reads false; it does travel through
     * a Parcel.
     */
    @Ignore
    protected boolean isLocationChanged;

    @ColumnInfo(name = "is_edited")
    protected boolean isEdited;

    @ColumnInfo(name = "is_new")
    protected boolean isNew;

    @ColumnInfo(name = "user_id", index = true)
    protected String userId;

    @ColumnInfo(name = "object_id", index = true)
    protected String objectId;

    @ColumnInfo(name = "date_written")
    protected long dateWritten;

    @Ignore
    private WaypointPhotoStore customPhotosStorage;

    /**
     * Leaves isLocationChanged as it is; only the three flags that needSync reads are reset.
     */
    public void clearSyncState() {
        isNew = false;
        isEdited = false;
        isDeleted = false;
    }

    /**
     * Falls back to returning this same instance if clone throws, so callers cannot assume the
     * result is a separate object. The copy is shallow, so lists such as types stay shared with
     * the original. The copy, which callers edit, builds its search text anew.
     */
    public WaypointCustom getCopy() {
        try {
            WaypointCustom copy = (WaypointCustom) clone();
            copy.searchText = null;
            return copy;
        } catch (Exception ex) {}
        return this;
    }

    public WaypointPhotoStore getCustomPhotosStorage() {
        return customPhotosStorage;
    }

    public long getDateWritten() {
        return dateWritten;
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    public String getSearchColumn() {
        if (searchText == null) {
            // Example: name "Spring", description "Fresh water" and types ["water"] give "spring
            // fresh water water".
            searchText = waypointName + " " + description + " " + TextUtils.join(" ", types);
            searchText = searchText.toLowerCase();
        }
        return searchText;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public boolean isLocationChanged() {
        return isLocationChanged;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean needSync() {
        return isNew || isDeleted || isEdited;
    }

    public void setCustomPhotosStorage(WaypointPhotoStore customPhotosStorage) {
        this.customPhotosStorage = customPhotosStorage;
    }

    public void setDateWritten(long dateWritten) {
        this.dateWritten = dateWritten;
    }

    public void setDeleted(boolean value) {
        isDeleted = value;
    }

    public void setEdited(boolean value) {
        isEdited = value;
    }

    /**
     * Elevation is cleared to null along with the move, and isLocationChanged is set; the sync
     * flags are left to the caller.
     */
    public void setLocation(LatLng location) {
        this.latitude = location.latitude;
        this.longitude = location.longitude;
        this.elevation = null;
        isLocationChanged = true;
    }

    public void setNew(boolean value) {
        isNew = value;
    }

    public void setObjectId(String value) {
        objectId = value;
    }

    public void setUserId(String value) {
        userId = value;
    }

    public WaypointCustom() {
        super();
    }

    /**
     * For a new waypoint, dateWritten is the current time in milliseconds and mainTrailDistance is
     * -1; the sync flags stay false until set.
     */
    public WaypointCustom(RouteBase routeCustom, String name, ParseUser user) {
        super(routeCustom);
        this.setWaypointName(name);
        this.setUserId(user.getObjectId());
        this.setDateWritten(System.currentTimeMillis());
        this.setMainTrailDistance(-1d);
    }

    public WaypointCustom(RouteBase route, ParseObject parseWaypoint) throws ParseException {
        super(route);
        this.setObjectId(parseWaypoint.getObjectId());
        this.setWaypointGlobalId(ParseUtils.getStringOrDefault(parseWaypoint, "waypoint_id", ""));
        // A missing waypoint_name becomes the four-letter text "null", not a null reference.
        this.setWaypointName(ParseUtils.getStringOrDefault(parseWaypoint, "waypoint_name", "null"));
        this.setDescription(ParseUtils.getStringOrDefault(parseWaypoint, "desc", ""));
        this.setTypes(ParseUtils.getStringList(parseWaypoint, "icon_set"));
        // Without date_written, dateWritten keeps its default of 0.
        Date dateWritten = ParseUtils.getDateOrNull(parseWaypoint, "date_written");
        if (dateWritten != null) {
            this.setDateWritten(dateWritten.getTime());
        }
        this.setElevationVerify(ParseUtils.getDoubleOrDefault(parseWaypoint, "elevation", 0d));
        ParseGeoPoint location = parseWaypoint.getParseGeoPoint("location");
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // fetchIfNeeded may load the user from the backend, so this constructor can block and can
        // throw ParseException.
        ParseUser parseUser = parseWaypoint.getParseUser("parseUser");
        parseUser.fetchIfNeeded();
        userId = parseUser.getObjectId();
    }
}
