/*
 * Read-only view of the current route session for waypoint code, built on a NavigationManager.
 * Nothing is cached here: every getter asks the manager again. So the answers follow whichever
 * route is opened at the moment of the call, and a route closed between two calls changes the
 * second answer.
 */
package com.telrerix.waypoints;

import android.net.Uri;

import com.telrerix.internals.model.CustomRouteList;
import com.telrerix.internals.model.MainRoute;

/**
 * Settings of the route session that waypoint texts and stores read: the opened route, its custom
 * routes and what the opened route allows. Reads them from the navigation manager on each call.
 */
public class SettingsHolder {
    private NavigationManager navigationManager;
    private Uri dynamicLinkUri;

    public SettingsHolder(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    /**
     * A copy of the custom routes; null until they are loaded.
     */
    public CustomRouteList getRoutes() {
        return navigationManager.getRoutes();
    }

    public CustomRouteList getCustomRoutes() {
        return navigationManager.getRoutes();
    }

    /**
     * The opened route, which holds the user's choices for it (direction, category, map type).
     */
    public MainRoute getUserSettings() {
        // Read fresh on each call, and null when no route is opened, which the checks below rely
        // on.
        return navigationManager.getFolder();
    }

    /**
     * Full navigation (ahead / behind along the trail) needs an opened route the user has access to.
     */
    public boolean isFullNavigationEnabled() {
        MainRoute route = navigationManager.getFolder();
        // The null check comes first: with no opened route, full navigation is off; with one, the
        // route must also report itself accessible.
        return route != null && route.isAccessible();
    }

    /**
     * Route comments exist only while a route is opened.
     */
    public boolean isCommentsEnabled() {
        return navigationManager.getFolder() != null;
    }

    /**
     * The elevation view needs the opened route's track.
     */
    public boolean isElevationAllowed() {
        return navigationManager.hasFolderTrack();
    }

    public void setDynamicLinkUri(Uri dynamicLinkUri) {
        this.dynamicLinkUri = dynamicLinkUri;
    }
}
