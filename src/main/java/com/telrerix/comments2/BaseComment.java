/*
 * Models one comment as a Room entity and carries everything a comment needs. It links the comment
 * to its route and waypoint twice: by local row id and by global id. Three status flags (new,
 * edited, deleted) mark local changes still waiting to be sent to the server: hasPendingChanges
 * reports them and clearStatusFlags resets them after a push. One constructor is for a comment
 * written on the device and sets the new flag. Another builds a comment from a Parse server object
 * and leaves every flag false.
 */
package com.telrerix.comments2;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.internals.model.BaseWaypoint;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.Date;

/**
 * Columns declared here, and the indices on route_id, waypoint_db_id, object_id, text and user_id,
 * belong to each subclass's table; Comment opts into the indices through inheritSuperIndices.
 */
@Entity
public abstract class BaseComment {

    /**
     * Boxed so a row not yet inserted can hold null, which Room's autoGenerate treats as "assign a
     * new key"; CommentRepository writes the generated key back with setId after insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private Long id;

    /**
     * Local row id of the route; CommentSyncer rewrites it with the route's own id before
     * inserting a fetched comment.
     */
    @ColumnInfo(name = "route_id", index = true)
    private long routeId;

    @ColumnInfo(name = "route_global_id")
    private String routeGlobalId;

    /**
     * Local row id of the waypoint, as opposed to waypointId; the repository's route comment query
     * filters on it.
     */
    @ColumnInfo(name = "waypoint_db_id", index = true)
    private long waypointDbId;

    /**
     * Global waypoint id; CommentSyncer.mergeComments uses it to find the local waypoint of a
     * fetched comment.
     */
    @ColumnInfo(name = "waypoint_id")
    private  String waypointId;

    /**
     * Server object id; fetched comments are matched against stored ones by this value, and
     * removed ones are deleted by it.
     */
    @ColumnInfo(name = "object_id", index = true)
    private String objectId;

    @ColumnInfo(name = "text", index = true)
    private String text;

    @ColumnInfo(name = "userName")
    private String userName;

    @ColumnInfo(name = "user_id", index = true)
    private  String userId;

    @ColumnInfo(name = "latitude")
    private double latitude;

    @ColumnInfo(name = "longitude")
    private double longitude;

    /**
     * Milliseconds since the Unix epoch, as getDateWrittenDate and the constructors that pass
     * Date.getTime() show.
     */
    @ColumnInfo(name = "dateWritten")
    private long dateWritten;

    /**
     * Server timestamps, filled only by the ParseObject constructor or by sync merges; comments
     * built from a JSON map leave them null.
     */
    @ColumnInfo(name = "updatedAt")
    private Date updatedAt;

    @ColumnInfo(name = "createdAt")
    private Date createdAt;

    /**
     * Soft delete: the row stays in place, carrying this flag, until the push removes it from the
     * server.
     */
    @ColumnInfo(name = "is_deleted")
    private boolean deleted;

    @ColumnInfo(name = "is_edited")
    private boolean edited;

    @ColumnInfo(name = "is_new")
    private boolean isNew;

    public BaseComment() {
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRouteGlobalId(String routeGlobalId) {
        this.routeGlobalId = routeGlobalId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWaypointDbId(long waypointDbId) {
        this.waypointDbId = waypointDbId;
    }

    public void setWaypointId(String waypointId) {
        this.waypointId = waypointId;
    }

    /**
     * Run after a successful upload, so hasPendingChanges turns false for the stored row.
     */
    public void clearStatusFlags() {
        isNew = false;
        edited = false;
        deleted = false;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public long getDateWritten() {
        return dateWritten;
    }

    /**
     * Builds a new Date on each call, so changing the returned object does not affect the stored
     * value.
     */
    public Date getDateWrittenDate() {
        return new Date(dateWritten);
    }

    public Long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRouteGlobalId() {
        return routeGlobalId;
    }

    public long getRouteId() {
        return routeId;
    }

    public String getText() {
        return text;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getWaypointDbId() {
        return waypointDbId;
    }

    public String getWaypointId() {
        return waypointId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isEdited() {
        return edited;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * True if any of the three flags is set, that is, if the row still has something to send to
     * the server.
     */
    public boolean hasPendingChanges() {
        return isNew || deleted || edited;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDateWritten(long dateWritten) {
        this.dateWritten = dateWritten;
    }

    // converts seconds since 2001-01-01 UTC to milliseconds since the Unix epoch
    public void setDateWrittenFromParse(long dateWritten) {
        // Shifts the epoch, then scales to milliseconds; for example, 1 becomes (1 + 978307200) *
        // 1000 = 978307201000, and 0 becomes 978307200000, not 0.
        this.dateWritten = (dateWritten + 978307200L) * 1000L;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * For a comment written on the device: the id stays null so Room generates one, there are no
     * server timestamps yet, and the new flag marks it for upload.
     */
    public BaseComment(long routeId,
                       String routeGlobalId,
                       long waypointDbId,
                       String waypointId,
                       String commentText,
                       String authorName,
                       String authorUid,
                       double lat,
                       double lon,
                       long timestamp) {
        this.routeId = routeId;
        this.routeGlobalId = routeGlobalId;
        this.waypointDbId = waypointDbId;
        this.waypointId = waypointId;
        this.text = commentText;
        this.userName = authorName;
        this.userId = authorUid;
        this.latitude = lat;
        this.longitude = lon;
        this.dateWritten = timestamp;
        isNew = true;
    }

    /**
     * The first parameter is a waypoint; its ids fill the route and waypoint fields. Missing
     * writer name and id become empty strings. Location and dateWritten are read directly. All
     * status flags stay false, so the row does not count as a pending change.
     */
    public BaseComment(BaseWaypoint route, ParseObject object) {
        setRouteId(route.getRouteId());
        setRouteGlobalId(route.getRouteGlobalId());
        setWaypointDbId(route.getId());
        setWaypointId(route.getWaypointGlobalId());

        setObjectId(object.getObjectId());
        setText(object.getString("commentText"));
        setUserName(ParseUtils.getStringOrDefault(object, "writerName", ""));
        setUserId(ParseUtils.getStringOrDefault(object, "writerID", ""));

        ParseGeoPoint point = object.getParseGeoPoint("location");
        setLatitude(point.getLatitude());
        setLongitude(point.getLongitude());

        // The Parse date is already a Date, so no epoch shift is needed, unlike the seconds value
        // handled by setDateWrittenFromParse.
        setDateWritten(object.getDate("dateWritten").getTime());
        setUpdatedAt(object.getUpdatedAt());
        setCreatedAt(object.getCreatedAt());
    }


}
