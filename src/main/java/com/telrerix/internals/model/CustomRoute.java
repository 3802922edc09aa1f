/*
 * Holds a user's custom route as a Room row in the CustomRoutes table, adding to the shared route
 * columns an owner, a link to a main route, sync flags, ascent and descent totals, and a list of
 * pins kept as text. Pins go in through setPinCoordinates or setRawPins. They come out either
 * parsed back into LatLng values or snapped onto the route through the quad tree held by the base
 * class, so getSnappedPoints expects setSnapper to have been called first. Callers set the new and
 * edited flags, copyStateFrom copies them, and resetFlags clears them together with the deleted
 * flag.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import com.telrerix.waypoints.WaypointQuadTree;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The unique index on user_id and parse_id allows at most one row per owner and parse id, and
 * inheritSuperIndices also keeps indices declared on the base class.
 */
@Entity(
        indices = {@Index(value = {"user_id", "parse_id"}, unique = true)},
        inheritSuperIndices = true,
        tableName = "CustomRoutes"
)
public class CustomRoute extends RouteBase {

    // Row id of the main route this route was built from, taken from mainRoute.getId() in the full
    // constructor.
    @ColumnInfo(index = true, name = "main_route_id")
    private long mainRouteId;

    @ColumnInfo(name = "main_route_parse_id")
    private String mainRouteParseId;

    @ColumnInfo(index = true, name = "user_id")
    private String userId;

    // Set to true by the full constructor, and cleared by resetFlags along with the edited and
    // deleted flags.
    @ColumnInfo(name = "is_new")
    private boolean isNew;

    @ColumnInfo(name = "is_edited")
    private boolean isEdited;

    @ColumnInfo(name = "is_deleted")
    private boolean isDeleted;

    // Set true by the full constructor and read through the boxed getEnabled, which
    // CustomRouteList filters on.
    @ColumnInfo(name = "enabled")
    private boolean enabled;

    @ColumnInfo(name = "updated_at")
    private Date updatedAt;

    @ColumnInfo(name = "total_ascent")
    private double totalAscent;

    @ColumnInfo(name = "total_descent")
    private double totalDescent;

    // Each pin is stored as "latitude,longitude".
    @ColumnInfo(name = "pins")
    private List<String> pins;

    // Room builds rows through this constructor, since the other one is ignored. It leaves every
    // flag false and pins null, so pins must be filled before any pin getter runs.
    public CustomRoute() {}

    public void resetFlags() {
        isNew = false;
        isEdited = false;
        isDeleted = false;
    }

    public long getMainRouteId() {
        return mainRouteId;
    }

    public String getMainRouteParseId() {
        return mainRouteParseId;
    }

    // Splits the stored text at commas and parses the first part as latitude and the second as
    // longitude, so "47.5,-122.3" gives LatLng(47.5, -122.3). A pin without a comma, or with parts
    // that are not numbers, throws.
    public LatLng getPinAt(int index) {
        String[] parts = pins.get(index).split(",");
        double latitude = Double.parseDouble(parts[0]);
        double longitude = Double.parseDouble(parts[1]);
        return new LatLng(latitude, longitude);
    }

    // Parses each pin with getPinAt, so the result has the same size and order as the stored list.
    public List<LatLng> getPinCoordinates() {
        List<LatLng> pinPoints = new ArrayList<>(pins.size());
        for (int idx = 0; idx < this.pins.size(); ++idx) {
            pinPoints.add(getPinAt(idx));
        }
        return pinPoints;
    }

    // Snaps each pin to the nearest trail point from the base class's quad tree. A pin for which
    // nearest returns null is dropped, so the result can be shorter than the pin list.
    public List<TrailPoint> getSnappedPoints() {
        List<TrailPoint> pinPoints = new ArrayList<>(pins.size());
        WaypointQuadTree snapper = this.getSnapper();
        for (String pin : pins) {
            String[] parts = pin.split(",");
            double latitude = Double.parseDouble(parts[0]);
            double longitude = Double.parseDouble(parts[1]);
            TrailPoint trailPoint = snapper.nearest(latitude, longitude);
            if (trailPoint != null) {
                pinPoints.add(trailPoint);
            }
        }
        return pinPoints;
    }

    public List<String> getRawPins() {
        return pins;
    }

    // Copies the object id, the new and edited flags and the update time from another route. The
    // deleted and enabled flags and all other columns stay as they are.
    public void copyStateFrom(CustomRoute other) {
        this.setObjectId(other.getObjectId());
        this.setNew(other.isNew);
        this.setEdited(other.isEdited);
        this.setUpdatedAt(other.updatedAt);
    }

    public double getTotalAscent() {
        return totalAscent;
    }

    public double getTotalDescent() {
        return totalDescent;
    }

    public Date getUpdatedAt() {
        return updatedAt;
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

    public Boolean getEnabled() {
        return enabled;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setMainRouteId(long mainRouteId) {
        this.mainRouteId = mainRouteId;
    }

    public void setMainRouteParseId(String parseId) {
        this.mainRouteParseId = parseId;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    // Rebuilds the pin list, writing each point as latitude, a comma, then longitude in Java's
    // default double text. LatLng(47.5, -122.3) becomes "47.5,-122.3", which getPinAt reads back
    // to the same values.
    public void setPinCoordinates(List<LatLng> pinsIn) {
        pins = new ArrayList<>(pinsIn.size());
        for (LatLng pin : pinsIn) {
            String text = pin.latitude + "," + pin.longitude;
            pins.add(text);
        }
    }

    // Keeps the given list object itself, so later changes the caller makes to that list show up
    // here too.
    public void setRawPins(List<String> pins) {
        this.pins = pins;
    }

    public void setTotalAscent(double totalAscent) {
        this.totalAscent = totalAscent;
    }

    public void setTotalDescent(double totalDescent) {
        this.totalDescent = totalDescent;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // Builds a route owned by userId and tied to mainRoute, taking its row id and parse id, and
    // marks it enabled and new. The main route's Long id is unboxed into a long, so a main route
    // whose id is null throws here.
    @Ignore
    public CustomRoute(String userId,
                       String parseId,
                       RouteBase mainRoute,
                       String name,
                       String description) {
        super();
        this.userId = userId;
        this.mainRouteId = mainRoute.getId();
        this.mainRouteParseId = mainRoute.getParseId();
        this.parseId = parseId;
        this.name = name;
        this.setDescription(description);
        this.enabled = true;
        this.isNew = true;
    }
}
