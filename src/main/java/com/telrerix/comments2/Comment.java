/*
 * Stores route comments in the "Comments" table, adding up and down vote counts to the fields of
 * BaseComment. The no-argument constructor serves Room. One constructor stamps a comment written
 * on the device with the current time. Another fills a comment from one entry of the server's JSON
 * comment snapshot.
 */
package com.telrerix.comments2;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.internals.model.BaseWaypoint;

import org.json.simple.JSONObject;

import java.util.Date;

/**
 * inheritSuperIndices makes Room also create the indices declared on BaseComment's columns for
 * this table.
 */
@Entity(tableName = "Comments", inheritSuperIndices = true)
public class Comment extends BaseComment {

    @ColumnInfo(name = "upVotes")
    private int upVotes = 0;

    @ColumnInfo(name = "downVotes")
    private int downVotes = 0;



    public int getDownVotes() {
        return downVotes;
    }

    public int getUpVotes() {
        return upVotes;
    }

    public void setDownVotes(int downVotes) {
        this.downVotes = downVotes;
    }

    public void setUpVotes(int upVotes) {
        this.upVotes = upVotes;
    }



    public Comment() {
    }

    /**
     * The current wall-clock time in milliseconds becomes dateWritten, and the superclass
     * constructor sets the new flag.
     */
    public Comment(BaseWaypoint route, String commentText, String authorName, String authorUid, double lat, double lon) {
        super(route.getRouteId(),
                route.getRouteGlobalId(),
                route.getId(),
                route.getWaypointGlobalId(),
                commentText,
                authorName,
                authorUid,
                lat,
                lon,
                new Date().getTime());
    }


    /**
     * Missing string keys become null. Missing coordinates become -200.0, which lies outside any
     * valid latitude or longitude. No flags are set, and updatedAt and createdAt stay null.
     */
    public Comment(BaseWaypoint route, JSONObject map) {
        super();
        setRouteId(route.getRouteId());
        setRouteGlobalId(route.getRouteGlobalId());
        setWaypointDbId(route.getId());
        setWaypointId(route.getWaypointGlobalId());

        setObjectId(ParseUtils.getStringFromMap(map, "objectID", null));
        setText(ParseUtils.getStringFromMap(map, "commentText", null));
        setUserName(ParseUtils.getStringFromMap(map, "writerName", null));
        setUserId(ParseUtils.getStringFromMap(map, "writerID", null));
        setLatitude(ParseUtils.getDoubleFromMap(map, "latitude", -200.0));
        setLongitude(ParseUtils.getDoubleFromMap(map, "longitude", -200.0));

        // This field arrives as seconds on the 2001 epoch; a missing key gives 0, which is stored
        // as 978307200000 ms rather than 0.
        setDateWrittenFromParse(ParseUtils.getLongFromMap(map, "dateWritten", 0L));

    }
}
