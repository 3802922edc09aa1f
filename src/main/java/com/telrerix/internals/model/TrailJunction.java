/*
 * Room entity in the TrailJunctions table. It records where a point of one trail meets a point of
 * another trail, by point index on each side. Only the "this" side carries route and trail
 * database ids; the other trail is known only by its raw id and point index. A row whose
 * thisTrailRawId equals thatTrailRawId marks a trail meeting itself, which is what Trail's loop
 * checks look for.
 */
package com.telrerix.internals.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

//Trail and point information for each junction
@Entity(tableName = "TrailJunctions")
public class TrailJunction {

    /**
     * With a primitive long and autoGenerate, Room treats 0 as unset, so a new junction receives
     * its id on insert.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long junctionId;

    @ColumnInfo(name = "this_point_index")
    private int thisPointIndex;//Point Index of this trail for junction

    @ColumnInfo(name = "that_point_index")
    private int thatPointIndex;//Point Index of connecting trail for junction

    @ColumnInfo(index = true, name = "this_route_id")
    private Long thisRouteId;

    @ColumnInfo(index = true, name = "this_trail_id")
    private Long thisTrailId;

    @ColumnInfo(name = "this_trail_raw_id")
    private String thisTrailRawId;

    @ColumnInfo(name = "that_trail_raw_id")
    private String thatTrailRawId;

    public TrailJunction(int thisPointIndex, int thatPointIndex, Long thisRouteId, Long thisTrailId, String thisTrailRawId, String thatTrailRawId) {
        this.thisPointIndex = thisPointIndex;
        this.thatPointIndex = thatPointIndex;
        this.thisRouteId = thisRouteId;
        this.thisTrailId = thisTrailId;
        this.thisTrailRawId = thisTrailRawId;
        this.thatTrailRawId = thatTrailRawId;
    }

    public long getJunctionId() {
        return junctionId;
    }

    public int getThatPointIndex() {
        return thatPointIndex;
    }

    public String getThatTrailRawId() {
        return thatTrailRawId;
    }

    public int getThisPointIndex() {
        return thisPointIndex;
    }

    public Long getThisRouteId() {
        return thisRouteId;
    }

    public Long getThisTrailId() {
        return thisTrailId;
    }

    public String getThisTrailRawId() {
        return thisTrailRawId;
    }

    public void setJunctionId(long junctionId) {
        this.junctionId = junctionId;
    }
}
