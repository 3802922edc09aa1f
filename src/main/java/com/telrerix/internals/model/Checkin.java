/*
 * Location check-in with Room column mappings: local id, remote object id, owner, route, creation
 * time held both as a Date and as local ISO text, sync time, coordinates, optional elevation and
 * distance, and two messages. The class has no @Entity of its own; MyCheckin extends it as the
 * MyCheckins table. A LocationFix derived from the coordinates and creation time is built on
 * demand and cached outside the database.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.telrerix.util.FormatUtils;

import java.util.Date;

public class Checkin {

    /**
     * With autoGenerate, an id of 0 counts as unset on insert and Room assigns a new one.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;
    @ColumnInfo(name = "object_id")
    public String objectId;
    @ColumnInfo(index = true,name = "user_id")
    public String userId;
    @ColumnInfo(name="route_glob_id")
    public String routeGlobId;
    @ColumnInfo(name="date_created")
    public Date dateCreated;
    @ColumnInfo(name="date_created_local")
    public String dateCreatedLocal;
    @ColumnInfo(name = "date_synced")
    public Date dateSynced;
    @ColumnInfo(name="latitude")
    public double latitude;
    @ColumnInfo(name="longitude")
    public double longitude;
    /**
     * Boxed so a missing value stays null rather than 0; distance below is handled the same way.
     */
    @ColumnInfo(name="elevation")
    public Double elevation;
    @ColumnInfo(name="distance")
    public Double distance;
    @ColumnInfo(name="message")
    public String message;
    @ColumnInfo(name="locationMessage")
    public String locationMessage;

    @Ignore
    private LocationFix locationContext;

    /**
     * Copies every column except id, so the target keeps its own key; the cached locationContext
     * is left as is and may still hold old coordinates until resetLocationContext.
     */
    public void copyFrom(Checkin other) {
        this.objectId = other.objectId;
        this.userId = other.userId;
        this.routeGlobId = other.routeGlobId;
        this.dateCreated = other.dateCreated;
        this.dateCreatedLocal = other.dateCreatedLocal;
        this.dateSynced = other.dateSynced;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.elevation = other.elevation;
        this.distance = other.distance;
        this.message = other.message;
        this.locationMessage = other.locationMessage;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getDateCreatedLocal() {
        return dateCreatedLocal;
    }

    /**
     * Parses dateCreatedLocal through FormatUtils rather than returning dateCreated, so the two
     * agree only if both were set together.
     */
    public Date getDateCreatedLocalDate()
    {
        return FormatUtils.parseIsoDate(dateCreatedLocal);
    }

    public Date getDateSynced()
    {
        return dateSynced;
    }

    public Double getDistance() {
        return distance;
    }

    public Double getElevation() {
        return elevation;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Built once from latitude, longitude and the millis of dateCreated, then reused; dateCreated
     * must be set before the first call, or getTime throws NullPointerException.
     */
    public LocationFix getLocationContext() {
        if (locationContext == null) {
            locationContext = new LocationFix(latitude, longitude, dateCreated.getTime());
        }
        return locationContext;
    }

    public String getLocationMessage() {
        return locationMessage;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMessage() {
        return message;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRouteGlobId() {
        return routeGlobId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Clears the cache so the next getLocationContext rebuilds it from the current coordinates and
     * dateCreated.
     */
    public void resetLocationContext()
    {
        locationContext = null;
    }

    public void setDateCreated(Date date) {
        dateCreated = date;
    }

    public void setDateCreatedLocal(String dateCreatedLocal) {
        this.dateCreatedLocal = dateCreatedLocal;
    }

    public void setDateSynced(Date dateSynced)
    {
        this.dateSynced = dateSynced;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationMessage(String routeMessage) {
        this.locationMessage = routeMessage;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }


    public void setRouteGlobId(String routeGlobId) {
        this.routeGlobId = routeGlobId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
