/*
 * Caches, for one custom waypoint, the values its card derives on first bind: route, distance
 * text, direction text, type text and whether it has photos. Every field except the waypoint
 * starts null, and ItemViewWaypointItem.bindData treats null as "not computed yet". bindData fills
 * each field in and reuses it on later binds.
 */
package com.telrerix.ui.fragments.userprofile;

import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.WaypointCustom;

public class WaypointViewData {
    private WaypointCustom waypoint;
    private RouteBase route;
    private String distance;
    private String direction;
    private String type;
    /**
     * This field is boxed so null can mean "not yet counted". setHasPhoto takes a primitive, so
     * once set the field is never null again.
     */
    private Boolean hasPhoto;

    public WaypointViewData(WaypointCustom waypoint) {
        this.waypoint = waypoint;
    }

    public String getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }

    public RouteBase getRoute() {
        return route;
    }

    public String getType() {
        return type;
    }

    public WaypointCustom getWaypoint() {
        return waypoint;
    }

    public Boolean getHasPhoto() {
        return hasPhoto;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setHasPhoto(boolean value) {
        hasPhoto = value;
    }

    public void setRoute(RouteBase route) {
        this.route = route;
    }

    public void setType(String type) {
        this.type = type;
    }

}
