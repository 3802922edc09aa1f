/*
 * Room entity for one trail of a route, stored in the Trails table. Its points and their LatLng
 * copies live only in memory and are supplied through setPoints. The loop checks load the trail's
 * junctions from the app database on every call and look for junctions where the trail meets
 * itself. The lasso and detour tests then compare cumulative point distances to decide whether the
 * shorter way between two points runs around the loop. Most of these methods index points, so
 * setPoints must be called first.
 */
package com.telrerix.internals.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.logging.Log2;
import com.telrerix.util.GeoUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "Trails")
public class Trail {

    /**
     * Minimum difference between the two point indices of a self-junction for it to count as a
     * loop. It is compared with an index difference, not a distance.
     */
    @Ignore
    private final double minSpan = 10.0;

    /**
     * Distance in meters, compared with GeoUtils.distanceMeters results, within which two points
     * count as the same spot.
     */
    @Ignore
    private final double closeThreshold = 5.0;

    /**
     * Not persisted; stays null until setPoints is called.
     */
    @Ignore
    private List<TrailPoint> points;

    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private Long trailId;

    @ColumnInfo(index = true, name = "route_parse_id")
    @NonNull
    private String routeParseId;

    @ColumnInfo(index = true, name = "raw_id")
    private String rawId;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "is_primary")
    private boolean primary;

    @ColumnInfo(name = "color")
    private Integer color;

    @ColumnInfo(name = "line_width")
    private Integer lineWidth;

    @Ignore
    private List<LatLng> latLngs;

    public List<TrailPoint> getPoints() {
        return points;
    }

    /**
     * trailId stays null until Room assigns one on insert or setTrailId is called.
     */
    public Trail(@NonNull String routeParseId, String rawId, String name, boolean primary, Integer color, Integer lineWidth) {
        this.routeParseId = routeParseId;
        this.rawId = rawId;
        this.name = name;
        this.primary = primary;
        this.color = color;
        this.lineWidth = lineWidth;
    }

    public Integer getColor() {
        return color;
    }

    public Long getTrailId() {
        return trailId;
    }

    /**
     * Looks junctions up by the database id, so each call queries the app database and only finds
     * rows for a trail that has an id.
     */
    private List<TrailJunction> loadJunctions() {

        List<TrailJunction> junctions = AppComponentHolder.getComponent().getAppDatabase().trailJunctionDao().getByTrailId(getTrailId());

        return junctions;
    }

    /**
     * Returns the lower and higher point index of the first qualifying junction, or null if none
     * qualifies. A pair of distinct junctions qualifies when both have the same thisTrailRawId,
     * the first's this index equals the second's that index, and the first's two indices differ by
     * at least minSpan. One match adds two entries, so the size check after each inner step
     * returns at once. For example, tj1 with this=40 and that=5, paired with tj2 with that=40,
     * gives a span of 35 and the result [5, 40].
     */
    public List<Integer> findLoopIndices() {

        List<Integer> indices = new ArrayList<>();

        List<TrailJunction> junctions = loadJunctions();

        for (int i = 0; i < junctions.size(); i++) {
            TrailJunction tj1 = junctions.get(i);

            for (int j = 0; j < junctions.size(); j++) {
                if (j != i) {
                    TrailJunction tj2 = junctions.get(j);

                    // Are we looping onto the same trail?
                    if (tj1.getThisTrailRawId().equals(tj2.getThisTrailRawId())) {

                        //and we are looping from the cross-point of the same point?
                        if (tj1.getThisPointIndex() == tj2.getThatPointIndex()) {

                            int span = Math.abs(tj1.getThisPointIndex() - tj1.getThatPointIndex());

                            if (span >= minSpan) {

                                if (tj1.getThisPointIndex() < tj1.getThatPointIndex()) {
                                    indices.add(0, tj1.getThisPointIndex());
                                    indices.add(1, tj1.getThatPointIndex());
                                } else {
                                    indices.add(0, tj1.getThatPointIndex());
                                    indices.add(1, tj1.getThisPointIndex());
                                }


                            }
                        }
                    }
                }

                if (indices.size() > 1) {
                    return indices;
                }
            }
        }

        //no we don't loop
        return null;
    }

    public Integer getLineWidth() {
        return lineWidth;
    }

    public String getName() {
        return name;
    }

    public String getRawId() {
        return rawId;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    @NonNull
    public String getRouteParseId() {
        return routeParseId;
    }

    /**
     * Both points must lie within the loop bounds. d is their distance along the trail. alt is the
     * distance from the earlier point back to the loop start plus the distance from the later
     * point to the loop end. True means going around the loop is shorter. Example with the loop at
     * 100 and 900: points at 150 and 850 give d=700 and alt=100, so true; points at 300 and 500
     * give d=200 and alt=600, so false.
     */
    public boolean goesThroughLasso(TrailPoint wpt1, TrailPoint wpt2) {
        if (bothInRange(wpt1, wpt2)) {

            List<Integer> indices = findLoopIndices();
            // Cannot be null here, because bothInRange has already returned false when
            // findLoopIndices finds no loop.
            int index1 = indices.get(0);
            int index2 = indices.get(1);
            // When a loop index is past the end of points, the problem is logged and the method
            // falls through to return false.
            if (points.size() > index1) {

                if (points.size() > index2) {
                    TrailPoint i1p = points.get(index1);
                    TrailPoint i2p = points.get(index2);

                    double d = Math.abs(wpt1.getDistance() - wpt2.getDistance());

                    double alt = 0.0;

                    if (wpt1.getDistance() < wpt2.getDistance()) {
                        alt = (wpt1.getDistance() - i1p.getDistance()) + (i2p.getDistance() - wpt2.getDistance());
                    } else {
                        alt = (i2p.getDistance() - wpt1.getDistance()) + (wpt2.getDistance() - i1p.getDistance());
                    }

                    return !(d <= alt);
                } else {
                    Log2.error("Trail", "goThroughLassoOrigin(): trailId=" + rawId + ", routeParseId=" + routeParseId + ",  points.size() <= index1: " + points.size() + " <= " + index2);
                }
            } else {
                Log2.error("Trail", "goThroughLassoOrigin(): trailId=" + rawId + ", routeParseId=" + routeParseId + ", points.size() <= index0: " + points.size() + " <= " + index1);
            }
        }

        return false;
    }

    private boolean bothInRange(TrailPoint wpt1, TrailPoint wpt2) {

        List<Integer> indices = findLoopIndices();

        if (indices == null) {
            return false;
        }

        int p1i = wpt1.getPointIndex();
        int p2i = wpt2.getPointIndex();

        int i1 = indices.get(0);
        int i2 = indices.get(1);

        return p1i >= i1 && p1i <= i2 && p2i >= i1 && p2i <= i2;
    }

    /**
     * Compares the direct distance between two points with the distance around the rest of the
     * trail. That distance runs from the earlier point back to the trail start, plus from the
     * later point to the last point. For example, with the last point at 1000 and points at 100
     * and 800, direct is 700 and around is 300, so the result is true.
     */
    public boolean isDetour(TrailPoint wpt1, TrailPoint wpt2) {

        double directDistance = Math.abs(wpt1.getDistance() - wpt2.getDistance());

        double trailDistance = 0.0;

        if (wpt1.getDistance() < wpt2.getDistance()) {
            trailDistance = wpt1.getDistance() + (lastDistance() - wpt2.getDistance());
        } else {
            trailDistance = (lastDistance() - wpt1.getDistance()) + wpt2.getDistance();
        }

        return !(directDistance <= trailDistance);
    }

    /**
     * Cumulative distance of the final point, used as the trail's full length; it throws if points
     * is empty.
     */
    private double lastDistance() {
        return points.get(points.size() - 1).getDistance();
    }

    /**
     * Stricter than findLoopIndices. Both junctions must connect the trail to itself and have
     * exactly mirrored indices, and the points at those indices must be within closeThreshold
     * meters. For example, indices 3 and 20 with points 4 m apart pass. Those indices are read
     * from points, so the list must reach them.
     */
    public boolean hasLassoLoop() {

        List<TrailJunction> junctions = loadJunctions();

        for (int i = 0; i < junctions.size(); i++) {
            TrailJunction tj1 = junctions.get(i);
            for (int j = 0; j < junctions.size(); j++) {

                if (j != i) {
                    TrailJunction tj2 = junctions.get(j);

                    // ignore if junction 1 or 2 do not refer to points in the same trail
                    if (!tj1.getThisTrailRawId().equals(tj1.getThatTrailRawId())) {
                        continue;
                    }

                    if (!tj2.getThisTrailRawId().equals(tj2.getThatTrailRawId())) {
                        continue;
                    }

                    if (!tj1.getThisTrailRawId().equals(tj2.getThisTrailRawId())) {
                        continue;
                    }

                    //possible loop
                    if (tj1.getThisPointIndex() == tj2.getThatPointIndex()) {
                        if (tj1.getThatPointIndex() == tj2.getThisPointIndex()) {

                            int span = Math.abs(tj1.getThisPointIndex() - tj1.getThatPointIndex());

                            if (span >= minSpan) {

                                TrailPoint tp1 = points.get(tj1.getThisPointIndex());
                                TrailPoint tp2 = points.get(tj1.getThatPointIndex());

                                double d = GeoUtils.distanceMeters(tp1.getLatitude(), tp2.getLatitude(), tp1.getLongitude(), tp2.getLongitude());

                                if (d <= closeThreshold) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Compares the first and last point. The distance must be strictly below closeThreshold,
     * whereas hasLassoLoop also accepts a distance equal to it. Throws on empty points.
     */
    public boolean isClosedLoop () {
        TrailPoint tp1 = points.get(0);
        TrailPoint tp2 = points.get(points.size() - 1);

        double d = GeoUtils.distanceMeters(tp1.getLatitude(), tp2.getLatitude(), tp1.getLongitude(), tp2.getLongitude());
        if (d < closeThreshold) {
            return true;
        }
        return false;
    }

    /**
     * A stored trail has no hidden state: every trail of the route is drawn.
     */
    public boolean isVisible() {
        return true;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setTrailId(Long trailId) {
        this.trailId = trailId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The given list is stored as is, and latLngs is rebuilt from it in the same order. Changes
     * made to that list later are not reflected in latLngs, and a null list throws.
     */
    public void setPoints(List<TrailPoint> trailPoints) {
        this.points = trailPoints;

        this.latLngs = new ArrayList<>(trailPoints.size());
        for (TrailPoint tp: trailPoints) {
            this.latLngs.add(tp.getLatLng());
        }
    }
}
