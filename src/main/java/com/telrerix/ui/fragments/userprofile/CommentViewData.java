/*
 * Pairs one comment with the route and waypoint looked up for it, so a row view resolves them once
 * and reuses them on later binds. Route and waypoint start null and are filled in by
 * ItemViewCommentItem.bindData.
 */
package com.telrerix.ui.fragments.userprofile;

import com.telrerix.comments2.BaseComment;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.RouteBase;

public class CommentViewData {
    private BaseComment comment;
    private RouteBase route;
    private BaseWaypoint waypoint;

    public CommentViewData(BaseComment comment) {
        this.comment = comment;
    }

    public BaseComment getComment() {
        return comment;
    }

    public RouteBase getRoute() {
        return route;
    }

    public BaseWaypoint getWaypoint() {
        return waypoint;
    }

    public void setRoute(RouteBase route) {
        this.route = route;
    }

    public void setWaypoint(BaseWaypoint waypoint) {
        this.waypoint = waypoint;
    }

}
