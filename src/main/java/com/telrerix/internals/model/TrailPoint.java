/*
 * Room entity for one point of a trail, stored in the Points table with position, elevation,
 * cumulative distance and point index. The full constructor passes raw values through the private
 * verified setters, which bound and round them; the public setters store values as given. latLng
 * and label are kept only in memory, and latLng is built lazily from the stored coordinates.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.telrerix.util.GeoUtils;
import com.google.android.gms.maps.model.LatLng;

//Points for Trails
@Entity(tableName = "Points")
public class TrailPoint {

    /**
     * Built by getLatLng on its first call. setLatitude and setLongitude do not clear it, so a
     * value already built keeps the earlier coordinates.
     */
    @Ignore
    private LatLng latLng;

    @Ignore
    private String label;

    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private Long pointId; //internal id

    @ColumnInfo(index = true, name = "trail_id")
    private long trailId;

    @ColumnInfo(index = true, name = "route_id")
    private long routeId;

    @ColumnInfo(name = "latitude")
    private double latitude;

    @ColumnInfo(name = "longitude")
    private double longitude;

    @ColumnInfo(name = "elevation")
    private double elevation;

    /**
     * Distance along the trail up to this point. Trail compares these values to measure stretches
     * and takes the last point's value as the trail's full length.
     */
    @ColumnInfo(name = "distance")
    private double distance;

    @ColumnInfo(name = "point_index")
    private int pointIndex;

    @ColumnInfo(index = true, name = "node_id")
    private Long nodeId;

    @Ignore
    public TrailPoint() {

    }

    /**
     * Coordinates and elevation are checked and rounded here. Out-of-range input ends up as 0.0,
     * and a latitude of 47.1234567 is stored as 47.12346.
     */
    public TrailPoint(long routeId, long trailId, double latitude, double longitude, double elevation, double distance, int pointIndex) {
        this.routeId = routeId;
        this.trailId = trailId;
        setLatitudeVerified(latitude);
        setLongitudeVerified(longitude);
        setElevationVerified(elevation);
        this.distance = distance;
        this.pointIndex = pointIndex;
    }

    public double getDistance() {
        return distance;
    }

    public double getElevation() {
        return elevation;
    }

    public Long getPointId() {
        return pointId;
    }

    public LatLng getLatLng() {
        if(latLng == null) {
            latLng = new LatLng(latitude, longitude);
        }

        return latLng;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Points are equal when latitude and longitude match exactly, regardless of id, trail or
     * distance. Any other object falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TrailPoint) {
            TrailPoint otc = (TrailPoint)obj;
            return latitude == otc.latitude && longitude == otc.longitude;
        }

        return super.equals(obj);
    }

    public double getLongitude() {
        return longitude;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getLabel() {
        return label;
    }

    public long getRouteId() {
        return routeId;
    }

    public long getTrailId() {
        return trailId;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "trailId: " + trailId + " lat: " + getLatitude() + " lng: " + getLongitude() + " elevation: " + getElevation() + " distance: " + getDistance() + " pointIndex: " + getPointIndex();
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setTrailId(long trailId) {
        this.trailId = trailId;
    }

    private static double round(double value, int place) {
        double shift = Math.pow(10, place);
        return (double) Math.round(value * shift) / shift;
    }

    /**
     * Keeps whole meters strictly between -300 and 28500; any other value becomes 0.0.
     */
    private void setElevationVerified(double elevation) {
        // if not real, set it to 0
        if (elevation > -300.0 && elevation < 28500.0){
            this.elevation = round(elevation, 0);
        } else {
            this.elevation = 0.0;
        }
    }

    private void setLatitudeVerified(double latitude) {
        // if not real, set it to 0
        if (latitude >= -90.0 && latitude <= 90.0){
            this.latitude = round(latitude, 5);
        } else {
            this.latitude = 0.0;
        }
    }

    private void setLongitudeVerified(double longitude) {
        // if not real, set it to 0
        if (longitude >= -180.0 && longitude <= 180.0) {
            this.longitude = round(longitude, 5);
        } else {
            this.longitude = 0.0;
        }
    }

    /**
     * The threshold is inclusive. Arguments are passed in the latitude, latitude, longitude,
     * longitude order that Trail also uses with GeoUtils.distanceMeters.
     */
    public boolean isWithinDistance(double lat, double lng, double thresholdMeters) {
        double distance = GeoUtils.distanceMeters(latitude, lat, longitude, lng);
        return distance <= thresholdMeters;
    }

}
