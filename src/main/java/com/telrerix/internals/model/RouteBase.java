/*
 * Defines the columns and routing helpers that route entities share. Ids, name, description,
 * bounds and length are stored, while the quad tree snapper, the details list, elevation info and
 * two side segment lists live only in memory and must be set after loading. The snap methods look
 * up the nearest trail point through the snapper, some after first checking the details list or a
 * widened bounding box, and return null when what they need is absent. equals and hashCode both go
 * by parse id.
 */
package com.telrerix.internals.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.telrerix.waypoints.ElevationInfo;
import com.telrerix.waypoints.WaypointList;
import com.telrerix.waypoints.WaypointQuadTree;

@Entity
public abstract class RouteBase {
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    protected Long id;

    @ColumnInfo(name = "parse_id")
    protected String parseId;

    @ColumnInfo(name = "name")
    protected String name;

    @ColumnInfo(name = "description")
    private String description;

    /**
     * Only the quad tree's id is stored; the snapper itself is set separately through setSnapper.
     */
    @ColumnInfo(name = "quad_tree_id")
    private Long quadTreeId;

    @ColumnInfo(index = true, name = "object_id")
    private String objectId;

    /**
     * getBoundsCache builds its widened box from these bounds.
     */
    @ColumnInfo(name = "trail_bounds")
    private BoundingBox trailBounds;

    @ColumnInfo(name= "trail_length")
    private Double trailLength;

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setSideSegmentsB(WaypointList sideSegmentsB) {
        this.sideSegmentsB = sideSegmentsB;
    }

    public WaypointList getSideSegmentsA() {
        return sideSegmentsA;
    }

    public void setSideSegmentsA(WaypointList sideSegmentsA) {
        this.sideSegmentsA = sideSegmentsA;
    }

    public void setParseId(@NonNull String parseId) {
        this.parseId = parseId;
    }

    public void setSnapper(WaypointQuadTree snapper) {
        this.snapper = snapper;
    }

    public void setQuadTreeId(Long quadTreeId) {
        this.quadTreeId = quadTreeId;
    }

    public void setTrailBounds(BoundingBox trailBounds) {
        this.trailBounds = trailBounds;
    }

    public void setTrailLength(Double trailLength) {
        this.trailLength = trailLength;
    }

    public void setDetailsList(TrailList detailsList) {
        this.detailsList = detailsList;
    }

    /**
     * Every snap method returns null while this is null, and clearRouting sets it back to null.
     */
    @Ignore
    private WaypointQuadTree snapper;

    @Ignore
    private TrailList detailsList;

    @Ignore
    private WaypointList sideSegmentsA;

    @Ignore
    private WaypointList sideSegmentsB;

    /**
     * After this call, snaps return null until a snapper is set again. Side segments, elevation
     * info and the bounds cache are kept.
     */
    public void clearRouting() {
        snapper = null;
        detailsList = null;
    }

    /**
     * Copies the row id and the stored routing columns from another route. Parse id, name,
     * description, object id and all in-memory state stay as they are.
     */
    protected void copyBaseFrom(RouteBase proxy) {
        this.id = proxy.id;
        this.trailBounds = proxy.trailBounds;
        this.quadTreeId = proxy.quadTreeId;
        this.trailLength = proxy.trailLength;
    }

    // Returns null when no snapper is set.
    public TrailPoint snapToRoute(double latitude, double longitude) {
        if (snapper == null) {
            return null;
        }
        return snapper.nearest(latitude, longitude);
    }

    // Returns null unless a snapper and a details list with a primary entry are set.
    public TrailPoint snapWithSettings(double latitude, double longitude) {
        if (snapper == null || getDetailsList() == null || !getDetailsList().hasPrimary()) {
            return null;
        }
        return snapper.nearestMatching(getDetailsList(), latitude, longitude);
    }

    /**
     * Works like snapWithSettings, but also passes a limit in meters to the quad tree.
     */
    public TrailPoint snapWithSettingsAndDistance(double latitude, double longitude, double distanceInMeters) {
        if (snapper == null || getDetailsList() == null || !getDetailsList().hasPrimary()) {
            return null;
        }
        return snapper.nearestMatchingWithin(getDetailsList(), latitude, longitude, distanceInMeters);
    }

    @Override
    public boolean equals(Object other) {
        // Only an instance of this route's class or one of its subclasses can be equal, and null
        // never is. Two such routes are then equal when their parse ids match, even if their row
        // ids differ.
        if (!getClass().isInstance(other)) {
            return false;
        }

        return parseId.equals(((RouteBase) other).parseId);
    }

    @Override
    public int hashCode() {
        // Hashes the parse id to match equals, with 0 for a null id.
        return parseId == null ? 0 : parseId.hashCode();
    }

    /**
     * Returns null without searching when the point falls outside the widened bounds from
     * getBoundsCache; note that containsPoint takes longitude first. Otherwise the quad tree looks
     * for the nearest point within distMeters.
     */
    public TrailPoint snapWithinBounds(double latitude, double longitude, double distMeters) {
        if (snapper == null) {
            return null;
        }
        BoundingBox boundsCache = getBoundsCache();
        if (!boundsCache.containsPoint(longitude, latitude)) {
            return null;
        }
        return snapper.nearestWithinRange(latitude, longitude, distMeters);
    }

    public TrailPoint snapWithinBoundsFallback(double latitude, double longitude, double distMeters) {
        if (snapper == null) {
            return null;
        }
        BoundingBox boundsCache = getBoundsCache();
        if (!boundsCache.containsPoint(longitude, latitude)) {
            return null;
        }
        return snapper.nearestWithinRange(latitude, longitude, distMeters);
    }

    /**
     * Built by getBoundsCache on first use and kept from then on, so a later setTrailBounds does
     * not change it.
     */
    @Ignore
    protected BoundingBox boundsCache;

    public String getDescription() {
        // Replaces a null description with an empty string and keeps that, so callers never get
        // null.
        if (description == null) {
            description = "";
        }
        return description;
    }

    public ElevationInfo getDetails() {
        return details;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    // Trail bounds widened by 30000, built on first use.
    public BoundingBox getBoundsCache() {
        if (boundsCache == null) {
            boundsCache = new BoundingBox(trailBounds);
            boundsCache.expandByMeters(30000);
        }
        return boundsCache;
    }

    @NonNull
    public String getParseId() {
        return parseId;
    }

    public WaypointQuadTree getSnapper() {
        return snapper;
    }

    public Long getQuadTreeId() {
        return quadTreeId;
    }

    public BoundingBox getTrailBounds() {
        return trailBounds;
    }

    public Double getTrailLength() {
        return trailLength;
    }

    public TrailList getDetailsList() {
        return detailsList;
    }

    public WaypointList getAllSegments() {
        // Starts a list tied to this route, then appends side segments A and then B, skipping
        // either one if it is null.
        WaypointList list = new WaypointList(this);
        if (sideSegmentsA != null) {
            list.addAll(sideSegmentsA);
        }
        if (sideSegmentsB != null) {
            list.addAll(sideSegmentsB);
        }
        return list;
    }

    /**
     * True when at least one side list is set and not empty.
     */
    public synchronized boolean hasSegments() {
        return ( sideSegmentsA != null && sideSegmentsA.size() > 0 ) ||
                ( sideSegmentsB != null && sideSegmentsB.size() > 0 );
    }

    public boolean hasSnapPoints() {
        // Routing is ready only with a non-empty details list whose first entry has points, plus a
        // snapper.
        return detailsList != null && detailsList.size() > 0 && detailsList.get(0).getPoints() != null && snapper != null;
    }

    public boolean isDetailsEnabled() {
        // Needs detailsList to be set before it is called.
        return detailsList.hasPrimary();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetails(ElevationInfo details) {
        this.details = details;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Elevation info, held in memory only and set through setDetails.
     */
    @Ignore
    private ElevationInfo details;
}
