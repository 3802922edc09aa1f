/*
 * Room entity for the user's private waypoint notes in table UserNotes, created either locally for
 * a waypoint or from a downloaded backend object.
 */
package com.telrerix.comments2;

import androidx.room.Entity;

import com.telrerix.internals.model.BaseWaypoint;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

/**
 * Private note written by the user for a waypoint.
 */
@Entity(tableName = "UserNotes", inheritSuperIndices = true)
public class UserNote extends BaseComment {
    public UserNote() {
        super();
    }

    public UserNote(BaseWaypoint waypoint, String valueName,
                    String userName, String userId, double lat, double lng) {
        // Takes the route and waypoint ids from the waypoint and stamps the current time as the
        // written date.
        super(waypoint.getRouteId(), waypoint.getRouteGlobalId(),
                waypoint.getId(), waypoint.getWaypointGlobalId(),
                valueName, userName, userId, lat, lng, (new Date()).getTime());
    }

    public UserNote(BaseWaypoint waypoint, ParseObject object)
            throws ParseException {
        super(waypoint, object);

        ParseUser user = object.getParseUser("user");
        // May load the user from the backend, throwing ParseException on failure, so the name and
        // id read next come from loaded data.
        user.fetchIfNeeded();
        setUserName(user.getUsername());
        setUserId(user.getObjectId());
    }

}
