/*
 * Builds display texts about the trail positions nearest a latitude and longitude. Each refresh()
 * clears the texts, rereads the route from NavigationManager and asks it for nearby route
 * candidates. The best candidate becomes the start text and the fallback the end text. When a
 * waypoint category is selected and the fallback is close enough, a distance to a waypoint and a
 * "next" label are added too. The constructor and setLocation() both trigger refresh().
 */
package com.telrerix.waypoints;

import android.content.Context;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.ui.helpers.MapUtils;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.GeoUtils;

import java.util.List;

/**
 * Builds nearby trail texts for a location
 */
public class NearbyTrailText {
	private double latitude;
	private double longitude;
	private NavigationManager mapData;
	private Context context;

	/**
	 * Read from mapData.getFolder() on every clearTexts(), so formatDistance and buildNextText see
	 * the route of the current refresh.
	 */
	private MainRoute route;
	private String distanceText;
	private String startText;
	private String endText;
	private String nextText;
	private RouteCandidateList nearbyPoints;

	public NearbyTrailText(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;

		// The component must be set up before construction, since refresh() runs right away with
		// these.
		mapData = AppComponentHolder.getComponent().getNavigationManager();
		context = AppComponentHolder.getComponent().getContext();
		refresh();
	}

	/**
	 * Only called from refresh() after the selected category was checked to be non-null.
	 */
	private String formatDistance(RouteCandidate candidate) {
		WaypointCategory category = route.getSelectedCategory();
		if (!candidate.getKind().hasSegments()) {
			return null;
		}

		WaypointList waypoints = candidate.getKind().getAllSegments().filterByTypes(category.getTags());

		// only the primary trail of the main route uses all waypoints of known type
		if (!(candidate.getKind() instanceof MainRoute && candidate.isPrimary())) {
			waypoints = waypoints.filterByTrail(candidate.getTrail());
		} else {
			waypoints = waypoints.withKnownType();
		}

		waypoints = waypoints.withoutHiddenTypes();

		BaseWaypoint nearest = waypoints.findAtDistance(candidate.getPoint().getDistance());

		if (nearest == null) {
			return null;
		}


		// Measured along the same trail as the candidate point, either main-trail distance or the
		// distance for the candidate's trail id.
		double nearestDistance;
		if (candidate.getKind() instanceof MainRoute && candidate.isPrimary()) {
			nearestDistance = nearest.getMainTrailDistance();
		} else {
			nearestDistance = nearest.getTrailDistanceById(candidate.getTrail().getTrailId());
		}

		double distance = Math.abs(candidate.getPoint().getDistance() - nearestDistance);
		double numberInUnit;
		String unitName;
		// Short distances are shown as a whole number in elevation units, longer ones in the
		// distance unit; the whole number is stored in a double, so the text reads like "42.0 "
		// plus the unit name.
		if ((FormatUtils.isImperial() && distance<161) || (!FormatUtils.isImperial() && distance<100)){
			unitName = FormatUtils.getElevationUnitName();
			numberInUnit = FormatUtils.toElevationUnits(distance).intValue();
		} else {
			unitName = FormatUtils.getDistanceAbbreviation();
			numberInUnit = FormatUtils.formatDistance(distance, false, 1);
		}
		return numberInUnit + " " + unitName;
	}

	private String buildNextText() {
		WaypointCategory category = route.getSelectedCategory();

		List<String> tags = category.getTags();
		// No tags means no label, and refresh() then leaves nextText null.
		if (tags.size() == 0) {
			return null;
		}

		StringBuilder nextWayPoints = new StringBuilder(context.getString(R.string.next) + " ");
		if (tags.size() > 1) {
			for (int i=0; i<tags.size(); ++i) {
				if (i>0) {
					nextWayPoints.append("/");
				}
				String type = tags.get(i);
				nextWayPoints.append(MapUtils.getLocalizedTitle(context, type));
			}
		} else {
			nextWayPoints.append(MapUtils.getLocalizedTitle(context, tags.get(0)));
		}
		nextWayPoints.append(":");
		// Lowercases the whole label including the "next" prefix, e.g. tags a and b give next a/b:
		// in lower case.
		return nextWayPoints.toString().toLowerCase();
	}

	private void clearTexts() {
		startText = null;
		endText = null;
		nextText = null;
		distanceText = null;
		nearbyPoints = null;

		route = mapData.getFolder();
	}

	public String getEndText() {
		return endText;
	}

	public String getStartText() {
		return startText;
	}

	public String getDistanceText() {
		return distanceText;
	}

	/**
	 * Near the trail, only the distance along the trail is shown, plus the trail name for
	 * non-primary or CustomRoute candidates; farther away, the offset and the trail position go
	 * into a string resource.
	 */
	public String describePoint(RouteCandidate candidate) {

		String elevationUnits = FormatUtils.getDistanceUnitName();
		String miOrKm = FormatUtils.getDistanceAbbreviation();
		double distance = FormatUtils.formatDistance(candidate.getPoint().getDistance(),
				candidate.isPrimary(), 1);
		String describePoint;

		if (candidate.isWithinTenthMile()) {
			describePoint = elevationUnits + " " + distance;
			if (!candidate.isPrimary() || candidate.getKind() instanceof CustomRoute) {
				describePoint += " (" + candidate.getTrail().getName() + ")";
			}
		} else {
			double miles = FormatUtils.formatDistance(candidate.getDistance(), false, 1);
			String trailName = candidate.getKind().getDetailsList().getTrailById(
					candidate.getPoint().getTrailId()).getName();
			// Null when the trail has no name or the formatted offset is -1.
			if (trailName != null && miles != -1) {
				describePoint = String.format(context.getString(R.string.x_miles_from_mile_y_of_trailname),
						miles, miOrKm, elevationUnits, distance, trailName);
			} else {
				describePoint = null;
			}
		}
		return describePoint;
	}

	/** Describe position of RouteCandidate relatively of given position */
	public String describePointWithDirection(RouteCandidate candidate,
											 double fromLatitude, double fromLongitude) {
		String elevationUnits = FormatUtils.getDistanceUnitName();
		String miOrKm = FormatUtils.getDistanceAbbreviation();
		double distance = FormatUtils.formatDistance(candidate.getPoint().getDistance(),
				candidate.isPrimary(), 1);
		String describePoint;

		if (candidate.isWithinTenthMile()) {
			describePoint = elevationUnits + " " + distance;
			if (!candidate.isPrimary() || candidate.getKind() instanceof CustomRoute) {
				describePoint += " (" + candidate.getTrail().getName() + ")";
			}
		} else {
			double miles = FormatUtils.formatDistance(candidate.getDistance(), false, 1);
			// Gets the candidate point's coordinates first and the given position second.
			String direction = GeoUtils.compassDirection(candidate.getPoint().getLatitude(),
					candidate.getPoint().getLongitude(),
					fromLatitude,
					fromLongitude);
			String trailName = candidate.getKind().getDetailsList().getTrailById(
					candidate.getPoint().getTrailId()).getName();
			if (trailName != null && miles != -1) {
				describePoint = String.format(context.getString(R.string.x_miles_direction_from_mile_y_of_trailname),
						miles, miOrKm, direction, elevationUnits, distance, trailName);
			} else {
				describePoint = null;
			}
		}
		return describePoint;
	}

	public String getNextText() {
		return nextText;
	}

	public RouteCandidateList getNearbyPoints() {
		return nearbyPoints;
	}

	public boolean hasNearbyPoints() {
		return nearbyPoints!=null && nearbyPoints.size()>0;
	}

	public void setLocation(double latitude, double longitude) {
		// Exact comparison, so only a changed coordinate triggers refresh().
		if (this.latitude != latitude || this.longitude != longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
			refresh();
		}
	}


	public void refresh() {
		clearTexts();

		// A location of exactly 0,0 is treated as unset and leaves all texts null.
		if ((latitude != 0 || longitude != 0) &&
				mapData.getFolder() != null) {

			nearbyPoints = mapData.findNearestRoutePoint(latitude, longitude);
			if (nearbyPoints != null && nearbyPoints.size()>0) {

				RouteCandidate bestPoint = nearbyPoints.chooseBest();
				if (bestPoint != null) {
					startText = describePointWithDirection(bestPoint, latitude, longitude);
					RouteCandidate fallbackPoint = nearbyPoints.chooseFallback();

					if (fallbackPoint != null) {
						endText = describePointWithDirection(fallbackPoint, latitude, longitude);

						// Double.compare puts NaN above every number, so a NaN distance skips the
						// waypoint texts as well as any distance of 40000 or more.
						if (route.getSelectedCategory() != null
								&& Double.compare(fallbackPoint.getDistance(), 10 * 4000) < 0) {
							distanceText = formatDistance(fallbackPoint);
							if (distanceText != null) {
								// Only built when a waypoint distance was found, so nextText never
								// appears without distanceText.
								nextText = buildNextText();
							}
						}
					}
				}
			}
		}
	}
}
