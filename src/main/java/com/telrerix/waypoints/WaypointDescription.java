/*
 * Builds and caches display strings for one waypoint: a trail-position description, a
 * distance-from-user navigation text and an elevation line. Each public getter builds its string
 * once through a private builder and keeps it until clearCache runs or setWaypoint receives an
 * unequal waypoint. Both builders first call loadTrailPoints, which fetches the waypoint's
 * per-route distances from the store and picks out the main-route entry and the route entries used
 * for text. Navigation text also reads the live location fix, so it reflects the position at the
 * time it was last built.
 */
package com.telrerix.waypoints;

import android.content.Context;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.RouteTrailDistance;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailList;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.tools.LocationPermissionChecker;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains logic for generating different descriptions for a single waypoint point
 * based on trails information.
 *
 */
public class WaypointDescription {

    /**
     * The waypoint every cached text describes; replaced only through setWaypoint.
     */
    private BaseWaypoint waypoint;
    private String description, distanceText, fullDescription;
    /**
     * Each flag records that its string was built, so a null result is cached too and not rebuilt
     * on every call.
     */
    private boolean descriptionCached, fullDescriptionCached, distanceTextCached;

    /**
     * Raw per-route distances from the store; null or empty means loadTrailPoints will query the
     * store again.
     */
    private List<RouteTrailDistance> trailPoints;
    /**
     * Last main-route entry seen in trailPoints; null when the waypoint has no main-route
     * distance.
     */
    private RouteTrailDistance mainTrailPoint;
    /**
     * Main-route entries plus enabled custom-route entries, in store order; stays null rather than
     * empty when none qualify.
     */
    private List<RouteTrailDistance> filteredPoints;

    private SettingsHolder settings;
    private LocationService locationTracker;
    private WaypointStore waypointRepository;

    /**
     * Null means the full-navigation setting decides; once set it takes precedence, and clearCache
     * does not reset it.
     */
    private Boolean navigationOverride;

    /**
     * Dependencies are pulled from the app component here, so the component must be initialised
     * before any instance is created.
     */
    public WaypointDescription(BaseWaypoint w) {
        waypoint = w;

        settings = AppComponentHolder.getComponent().getSettings();
        locationTracker = AppComponentHolder.getComponent().getLocationService();
        waypointRepository = AppComponentHolder.getComponent().getWaypointStore();
    }

    /**
     * Build text description with names of distance-nearest trails.
     *
     */
    private String buildTrailDescription(BaseWaypoint w) {
        // Load trail points
        String desc = null, mainDesc = null, comp = null;
        loadTrailPoints();
        // No qualifying route entry gives a null description, which getDescription then caches.
        if ((filteredPoints == null) || (filteredPoints.size() == 0)) {
            return null;
        }

        for (int i = 0; i < filteredPoints.size(); i++) {
            RouteTrailDistance distance = filteredPoints.get(i);
            RouteBase route = distance.getRoute();
            double dist = distance.getDistance();
            Trail trail = distance.getTrail();

            // mainDesc is overwritten on each main-route entry, so if several qualify the last one
            // is used.
            if (route instanceof MainRoute) {
                double trailDist = FormatUtils.formatDistance(dist, trail.isPrimary(), 1);
                String unit = FormatUtils.getDistanceUnitName();

                // Waypoints on the trail by their own coordinates show only the distance unit and
                // mile value.
                if (w.getType() == BaseWaypoint.TYPE_ON_TRAIL) {
                    mainDesc = unit + " " + trailDist;
                } else {
                    Context context = AppComponentHolder.getComponent().getContext();

                    // Alternate-coordinate matches use the off-trail wording with the mile, unit
                    // and trail name.
                    if (w.getType() == BaseWaypoint.TYPE_ON_TRAIL_ALT_COORD) {
                        mainDesc = String.format(context.getString(R.string.off_mile_x_of_the_trailname),
                                unit, trailDist, trail.getName());
                    } else {
                        // Other types snap the waypoint's own coordinates to the route and measure
                        // the straight-line gap in meters.
                        TrailPoint pt = route.snapToRoute(w.getLatitude(), w.getLongitude());

                        if (pt != null) {
                            double absDistance = GeoUtils.distanceMeters(w.getLatitude(), pt.getLatitude(), w.getLongitude(), pt.getLongitude());
                            // A gap over 100 m is added to the text; 100 m or less is treated as
                            // on the trail and only names it.
                            if (absDistance > 100) {
                                double absDistFormatted = FormatUtils.formatDistance(absDistance, false, 1);
                                String absUnit = FormatUtils.getDistanceUnitPlural();
                                mainDesc = String.format(context.getString(R.string.x_miles_from_mile_y_of_trailname),
                                        absDistFormatted, absUnit, unit, trailDist, trail.getName());
                            } else {
                                mainDesc = unit + " " + trailDist + " (" + trail.getName() + ")";
                            }
                        } else {
                            // With no snapped point the text falls back to the bare unit and mile.
                            mainDesc = unit + " " + trailDist;
                        }
                    }
                }
            } else if (route instanceof CustomRoute) {
                // Custom route waypoint
                double trailDist = FormatUtils.formatDistance(dist, false, 1);
                String unit = FormatUtils.getDistanceUnitName();

                // Type 0 is the value WaypointTrailInfo.applyMainTrail sets when the match came
                // from the alternate coordinate, so these entries get the off-trail wording.
                if (w.getType() == 0) {
                    // Off-trail
                    Context context = AppComponentHolder.getComponent().getContext();
                    comp = String.format(context.getString(R.string.off_mile_x_of_the_trailname),
                            unit, trailDist, trail.getName());
                } else {
                    comp = unit + " " + trailDist + " (" + trail.getName() + ")";
                }
            }

            // Only custom route entries are added here; the main route text is appended after the loop.
            if (route instanceof CustomRoute) {
                // Custom-route lines are joined with newlines in store order.
                desc = (desc == null) ? comp : desc + "\n" + comp;
            }
        }

        // Custom lines come first and the main line last; for example two custom entries and one
        // main entry give three lines, and a main entry alone gives just mainDesc.
        if (desc == null) {
            desc = mainDesc;
        } else if (mainDesc != null) {
            desc += "\n" + mainDesc;
        }

        return desc;
    }

    /**
     * Returns null when location is off, permission is missing, there is no usable fix or no
     * comparable distance is found; away selects the fixed away word instead of ahead or behind.
     */
    private String buildNavigationText(BaseWaypoint w, boolean away, boolean includeElevation) {
        if (!locationTracker.isEnabled() ||
                !LocationPermissionChecker.hasPermission(AppComponentHolder.getComponent().getContext())) {
            return null;
        }

        loadTrailPoints();
        LocationFix fix = locationTracker.getLocation();
        // A fix at exactly 0,0 is treated as no fix.
        if ((fix == null) || ((fix.getLatitude() == 0.0) && (fix.getLongitude() == 0.0))) {
            return null;
        }

        double mainNavDistance = -1, closeNavDistance = -1;
        ElevationChange elevation = null;
        boolean canReusePointName = false;
        boolean foundDistance = false;

        if (filteredPoints == null) {
            return null;
        }

        // The user's nearest trail point and the waypoint's main-route entry have comparable
        // along-trail distances only when both trails are primary or they are the same trail.
        TrailPoint closest = fix.getNearestTrailFor(true);
        if ((closest != null) && (mainTrailPoint != null)) {
            long mainTrailId = mainTrailPoint.getTrail().getTrailId();
            long closeTrailId = closest.getTrailId();

            TrailList trails = mainTrailPoint.getRoute().getDetailsList();
            boolean firstTrailIsPrimary = trails.getTrailById(mainTrailId).isPrimary();
            Trail closeTrail = trails.getTrailById(closeTrailId);
            // A nearest trail missing from the main route's list counts as non-primary.
            boolean secondTrailIsPrimary = closeTrail != null ? trails.getTrailById(closeTrailId).isPrimary() : false;

            canReusePointName = firstTrailIsPrimary && secondTrailIsPrimary;

            if (canReusePointName || (mainTrailId == closeTrailId)) {
                mainNavDistance = mainTrailPoint.getDistance();
                closeNavDistance = closest.getDistance();
                foundDistance = true;

                if (includeElevation) {
                    // Elevation change is measured from the user's point to the waypoint snapped
                    // with the route's settings.
                    elevation = TrailSegments.measureRoute(
                            closeTrail,
                            closest,
                            mainTrailPoint.getRoute().snapWithSettings(w.getLatitude(), w.getLongitude()));
                }
            }
        }

        // Fallback pairs an enabled custom route with a nearby trail of the user that has the same
        // trail id; the first match in filteredPoints order wins.
        if (!foundDistance && hasNonMainTrail()) {
            List<TrailPoint> closest1 = fix.getNearbyTrails(true);
            if ((closest1 != null) && (closest1.size() > 0)) {
                for (RouteTrailDistance filter : filteredPoints) {
                    if (filter.getRoute() instanceof CustomRoute) {
                        RouteBase trail = filter.getRoute();
                        TrailPoint closestCustomPointLoc = trail.snapToRoute(w.getLatitude(), w.getLongitude());

                        for (TrailPoint testNearest : closest1) {
                            if (filter.getTrail().getTrailId() == testNearest.getTrailId()) {
                                closeNavDistance = testNearest.getDistance();
                                mainNavDistance = filter.getDistance();

                                if (includeElevation) {
                                    elevation = TrailSegments.measureRoute(filter.getTrail(), testNearest, closestCustomPointLoc);
                                }

                                foundDistance = true;
                                break;
                            }
                        }

                        if (foundDistance) {
                            break;
                        }
                    }
                }
            }
        }

        // A town guide pointing at another waypoint replaces the distance text with the town's
        // name even when a distance was found; a guide equal to the waypoint's own id is ignored.
        if (w instanceof DefaultWaypoint) {
            String townGuide = ((DefaultWaypoint)w).getTownGuide();
            if ((townGuide != null) && (!townGuide.equals(w.getWaypointGlobalId()))) {
                Context context = AppComponentHolder.getComponent().getContext();
                return context.getString(R.string.town) + ": " + getWaypointNameById(townGuide);
            }
        }

        if (foundDistance) {
            Context context = AppComponentHolder.getComponent().getContext();

            // Distances are in meters; for example a waypoint at 5000 and a user at 3200 give a
            // delta of 1800, later formatted in the display unit.
            double delta = Math.abs(mainNavDistance - closeNavDistance);
            if (delta < 161) {
                // Distance is < 0.1 mi
                return context.getString(R.string.nearby);
            }

            String direction;
            if (away) {
                direction = context.getString(R.string.away);
            } else {
                SettingsHolder settings = AppComponentHolder.getComponent().getSettings();
                boolean dynamicDirection = settings.getUserSettings().isDirectionUnset();

                // When the waypoint's distance is larger the word is ahead, except behind when
                // both trails are primary and the direction setting is set; the words swap when
                // the waypoint's distance is smaller or equal.
                if (mainNavDistance > closeNavDistance) {
                    if (canReusePointName && (!canReusePointName || !dynamicDirection)) {
                        direction = context.getString(R.string.behind);
                    } else {
                        direction = context.getString(R.string.ahead);
                    }
                } else {
                    if (canReusePointName && (!canReusePointName || !dynamicDirection)) {
                        direction = context.getString(R.string.ahead);
                    } else {
                        direction = context.getString(R.string.behind);
                    }
                }
            }

            String res = FormatUtils.formatDistance(delta, false, 1) + " " +
                    FormatUtils.getDistanceAbbreviation() + " " + direction;

            // Ascent and descent are appended only when positive; both zero leaves the text
            // unchanged.
            if (elevation != null) {
                String elev = "";
                if (elevation.getAscent() > 0) {
                    elev = context.getString(R.string.ascent) + " " + FormatUtils.formatElevation(elevation.getAscent());
                }
                if (elevation.getDescent() > 0) {
                    if (elev.length() > 0) {elev += ", ";}
                    elev += context.getString(R.string.descent) + " " + FormatUtils.formatElevation(elevation.getDescent());
                }
                if (elev.length() > 0) {
                    res += " (" + elev + ")";
                }
            }

            return res;
        }

        return null;
    }

    /**
     * Returns null when the store has no waypoint with that id.
     */
    private static String getWaypointNameById(String guid) {
        BaseWaypoint townWaypoint =
                AppComponentHolder.getComponent().getWaypointStore().getWaypointById(guid);
        if (townWaypoint != null) {
            return townWaypoint.getWaypointDisplayName();
        }
        return null;
    }

    /**
     * Expects filteredPoints to be non-null; buildNavigationText checks that before calling.
     */
    private boolean hasNonMainTrail() {
        for (RouteTrailDistance d : filteredPoints) {
            if (d.getRoute() instanceof CustomRoute) {
                return true;
            }
        }
        return false;
    }

    private void loadTrailPoints() {
        // A non-empty list short-circuits, so the store is hit once per cache period; an empty
        // result is queried again on the next call.
        if ((trailPoints != null) && (trailPoints.size() > 0)) {
            return;
        }

        trailPoints = waypointRepository.getWaypointDistances(waypoint);
        if (trailPoints.size() > 0) {
            for (RouteTrailDistance t : trailPoints) {
                if (t.getRoute() instanceof MainRoute) {
                    mainTrailPoint = t;
                }

                if (isFilteredPoint(t)) {
                    if (filteredPoints == null) {
                        filteredPoints = new ArrayList<>();
                    }
                    filteredPoints.add(t);
                }
            }
        }
    }

    /**
     * Main-route entries always qualify; custom-route entries only when the route is enabled.
     */
    private boolean isFilteredPoint(RouteTrailDistance distance) {
        return (distance.getRoute() instanceof MainRoute) ||
                (distance.getRoute() instanceof CustomRoute) && ((CustomRoute) distance.getRoute()).getEnabled();
    }

    /**
     * The next getter call rebuilds from the store and the current location.
     */
    public void clearCache() {
        description = fullDescription = distanceText = null;
        descriptionCached = fullDescriptionCached = distanceTextCached = false;
        trailPoints = null;
        mainTrailPoint = null;
        filteredPoints = null;
    }

    /**
     * Built once per cache period, independent of later store changes.
     */
    public String getDescription() {
        if (!descriptionCached) {
            description = buildTrailDescription(waypoint);
            descriptionCached = true;
        }

        return description;
    }

    /**
     * Cached regardless of includeElevation, so a later call with the other flag returns the first
     * result.
     */
    public String getDistanceText(boolean includeElevation) {
        if (!distanceTextCached) {
            distanceText = buildNavigationText(waypoint, false, includeElevation);
            distanceTextCached = true;
        }

        return distanceText;
    }

    public String getNavigationText(boolean includeElevation) {
        // Show navigation info
        boolean withFullNavigation = navigationOverride != null ? navigationOverride : settings.isFullNavigationEnabled();

        // Full mode always builds with away set and caches separately from getDistanceText;
        // otherwise it delegates there.
        if (withFullNavigation) {
            if (!fullDescriptionCached) {
                fullDescription = buildNavigationText(waypoint, withFullNavigation, includeElevation);
                fullDescriptionCached = true;
            }

            return fullDescription;
        } else {
            return getDistanceText(includeElevation);
        }
    }

    public String getElevationText() {
        Integer elevation = FormatUtils.toElevationUnits(waypoint.getElevation());
        // Null or -1 from the unit conversion means unknown elevation, so no text is shown.
        if ((elevation == null) || (elevation == -1)) {
            return null;
        }

        Context context = AppComponentHolder.getComponent().getContext();
        String field = context.getResources().getString(R.string.elevation);
        String units = FormatUtils.getElevationUnitName();

        return field + ": " + elevation + " " + units;
    }

    public BaseWaypoint getWaypoint() {
        return waypoint;
    }

    /**
     * Relies on BaseWaypoint.equals to decide whether cached texts still apply.
     */
    protected boolean isWaypointChanged(BaseWaypoint newWaypoint) {
        return !waypoint.equals(newWaypoint);
    }

    /**
     * Sets temporary flag to switch between waypoint and navigation modes. Descriptions
     * must be recached manually.
     *
     * @param withNavigation set 'true' to force navigation report.
     */
    public void setNavigationOverride(boolean withNavigation) {
        navigationOverride = withNavigation;
    }

    //
    // SETTERS/GETTERS
    //

    public void setWaypoint(BaseWaypoint w) {
        // An equal waypoint is still stored but keeps the old cached texts.
        if (isWaypointChanged(w)) {
            clearCache();
        }

        waypoint = w;
    }
}
