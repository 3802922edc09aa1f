/*
 * Abstract Room entity base for a waypoint tied to a route. It holds position, name, description,
 * elevation, type and a set of trail ids, each with a distance. The package-private *Verify
 * setters bound raw input to plausible ranges and round it, while the public setters store values
 * as given. addTrailInfo builds trails and trailDistances as parallel lists, and
 * getTrailDistanceById reads them back by position. Equality and hashing use only
 * waypointGlobalId.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.telrerix.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

@Entity
abstract public class BaseWaypoint {

    public static final int TYPE_OFF_TRAIL = -1;
    public static final int TYPE_ON_TRAIL = 1;
    public static final int TYPE_ON_TRAIL_ALT_COORD = 0;

    public static final String COLUMN_NAME_ELEVATION = "elevation";

    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    protected long id; //internal id

    @ColumnInfo(name = "type")
    protected int type;

    @ColumnInfo(name = "waypoint_name")
    protected String waypointName;

    @ColumnInfo(name = "description")
    protected String description;

    @ColumnInfo(name = "longitude")
    protected double longitude;

    @ColumnInfo(name = "latitude")
    protected double latitude;

    @ColumnInfo(index = true, name = "waypoint_glob_id")
    protected String waypointGlobalId;

    @ColumnInfo(index = true, name = "route_id")
    protected long routeId;

    @ColumnInfo(index = true, name = "route_glob_id")
    protected String routeGlobalId;

    @ColumnInfo(name = COLUMN_NAME_ELEVATION)
    protected Double elevation;

    /**
     * trails and trailDistances are parallel lists: the distance at index i belongs to the trail
     * id at index i, so code that changes one list must change the other in step.
     */
    @ColumnInfo(name = "trails")
    protected List<Long> trails; //Trail ids

    @ColumnInfo(name = "trails_dstances")
    protected List<Double> trailDistances; //Associated distances for trails

    @ColumnInfo(name = "main_trail_distance")
    protected double mainTrailDistance; //Main trail distance, -1.0 if negative was given

    @ColumnInfo(name = "types")
    protected List<String> types;

    /**
     * Each subclass names the column it is searched by; the value is not used anywhere in this
     * class.
     */
    abstract public String getSearchColumn();

    /**
     * Rounds half up to the given number of decimals by scaling. For example, round(12.345678, 5)
     * scales to 1234567.8, rounds to 1234568 and divides back to 12.34568.
     */
    private static double round(double value, int place) {
        double shift = Math.pow(10, place);
        return (double) Math.round(value * shift) / shift;
    }

    public void setWaypointGlobalId(String globalId) {
        this.waypointGlobalId = globalId;
    }

    public void setRouteGlobalId (String routeGlobalId) {
        this.routeGlobalId = routeGlobalId;
    }

    // derived classes can override
    public LatLng getAltCoordinate() {
        // The base class returns null here and 0.0 from the two accessors below, so callers must
        // expect these values for any subclass that does not override them.
        return null;
    }

    public double getAltCoordinateLat() {
        return 0.0;
    }

    public double getAltCoordinateLng() {
        return 0.0;
    }

    /**
     * Both lists are created on first use, even when trailId is null. A null trailId, or one
     * already present, adds nothing, so the first distance recorded for a trail is kept. Adding
     * the id and distance together keeps the lists the same length; a null distance is still
     * added.
     */
    public void addTrailInfo(Long trailId, Double trailDistance) {
        if (trails == null) {
            trails = new ArrayList<>(1);
        }

        if (trailDistances == null) {
            trailDistances = new ArrayList<>(1);
        }

        if (trailId != null && !trails.contains(trailId)) {
            trails.add(trailId);
            trailDistances.add(trailDistance);
        }
    }

    public String getDescription() {
        return description;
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

    public double getLongitude() {
        return longitude;
    }

    public double getMainTrailDistance() {
        return mainTrailDistance;
    }

    public String getRouteGlobalId() {
        return routeGlobalId;
    }

    public long getRouteId() {
        return routeId;
    }

    /**
     * Scans trails in order and returns the distance at the first matching position. Returns -1.0
     * when trails is null or the id is not present.
     */
    public double getTrailDistanceById(long id) {

        if (trails != null) {
            for (int i=0; i<trails.size(); i++) {
                long trlId = trails.get(i);
                if (trlId == id) {
                    return trailDistances.get(i);
                }
            }
        }

        return -1.0;
    }

    public List<Double> getTrailDistances() {
        return trailDistances;
    }

    public List<Long> getTrails() {
        return trails;
    }

    public int getType() {
        return type;
    }

    public List<String> getTypes() {
        return types;
    }

    public String getWaypointDisplayDescription() {
        return description;
    }

    public String getWaypointDisplayName() {
        return waypointName;
    }

    public String getWaypointGlobalId() {
        return waypointGlobalId;
    }

    public String getWaypointName() {
        return waypointName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    /**
     * Accepts only values strictly between -300 and 28500 and rounds them to whole meters, so
     * 1234.6 becomes 1235.0. Anything outside that range, such as 30000, is stored as 0.0 rather
     * than rejected.
     */
    void setElevationVerify(double elevation) {
        // if not real, set it to 0
        if (elevation > -300.0 && elevation < 28500.0) {
            this.elevation = round(elevation, 0);
        } else {
            this.elevation = 0.0;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * The range -90 to 90 is inclusive and values are rounded to five decimals. Out-of-range input
     * becomes 0, which reads the same as a real zero latitude.
     */
    void setLatitudeVerify(double latitude) {
        // if not real, set it to 0
        if (latitude >= -90.0 && latitude <= 90.0){
            this.latitude = round(latitude, 5);
        } else {
            this.latitude = 0;
        }
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Same rule as for latitude, with the inclusive range -180 to 180.
     */
    void setLongitudeVerify(double longitude) {
        // if not real, set it to 0
        if (longitude >= -180.0 && longitude <= 180.0) {
            this.longitude = round(longitude, 5);
        } else {
            this.longitude = 0;
        }
    }

    /**
     * Every negative input collapses to -1.0. For example, -3.0 becomes -1.0, while 0.0 and 12.5
     * are kept as given.
     */
    public void setMainTrailDistance(double mainTrailDistance) {
        if (mainTrailDistance >= 0.0) {
            this.mainTrailDistance = mainTrailDistance;
        } else {
            this.mainTrailDistance = -1.0;
        }
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setTrailDistances(List<Double> trailDistances) {
        this.trailDistances = trailDistances;
    }

    public void setTrails(List<Long> trails) {
        this.trails = trails;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public void setWaypointName(String waypointName) {
        this.waypointName = waypointName;
    }

    /**
     * A null or empty name is stored as the empty string; any other name is trimmed first.
     */
    void setWaypointNameVerify(String waypointName) {
        if (!StringUtils.isNullOrEmpty(waypointName)) {
            this.waypointName = waypointName.trim();
        } else {
            this.waypointName = "";
        }
    }

    public BaseWaypoint () {
    }

    /**
     * Links the waypoint to its route by copying the route's id and parse id. All other fields
     * keep their defaults until set.
     */
    public BaseWaypoint (RouteBase route) {
        routeId = route.getId();
        routeGlobalId = route.getParseId();
    }

    @Override
    public boolean equals(Object obj) {
        // obj must be an instance of this object's runtime class, so a subclass instance can pass
        // but a superclass instance cannot. The result is false whenever this waypoint's
        // waypointGlobalId is null, whatever the other object holds.
        if (getClass().isInstance(obj)) {
            BaseWaypoint wp = (BaseWaypoint) obj;
            if (waypointGlobalId != null) {
                return waypointGlobalId.equals(wp.waypointGlobalId);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal waypoints share a non-null global id and therefore a hash,
        // and a null id hashes to 0.
        return waypointGlobalId != null ? waypointGlobalId.hashCode() : 0;
    }

}
