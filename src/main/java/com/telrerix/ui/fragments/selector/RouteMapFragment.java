/*
 * Draws a map marker for each route that has a position, taken from one region or from all routes,
 * and fits the camera around them. newInstance stores the region id and an optional route id as
 * arguments. initViews reads them to choose the route list and the highlighted route, and loads
 * the icons. onMapReady then draws the markers once the map exists. Each marker's snippet holds
 * the route's parse id, which a tap uses to open route details through the controller.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.ViewGroup;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.RouteList;
import com.telrerix.logging.Log2;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class RouteMapFragment extends BaseMapFragment
{

	/**
	 * Routes to draw as markers; chosen in initViews and only read by showMarkers.
	 */
	private RouteList routes;
	/**
	 * Route drawn with a large icon; showMarkers compares it by reference, not by id.
	 */
	private MainRoute selectedRoute;

	private BitmapDescriptor redMarker;
	private BitmapDescriptor greenMarker;
	private BitmapDescriptor greenLargeMarker;
	private BitmapDescriptor purpleBundleMarker;
	private BitmapDescriptor purpleBundleLargeMarker;
	private BitmapDescriptor greenBundleMarker;
	private BitmapDescriptor purpleMarker;

	/**
	 * Fetches each icon from the shared cache; if a call fails, the error is logged and the icons
	 * not yet loaded stay null.
	 */
	private void loadMarkerIcons()
	{
		try
		{
			MarkerIconCache cache = AppComponentHolder.getComponent().getMarkerIconCache();

			redMarker = cache.getMapIcon(R.drawable.ic_purchase_red, false);

			greenMarker = cache.getMapIcon(R.drawable.ic_purchase_green, false);
			greenLargeMarker = cache.getMapIcon(R.drawable.ic_purchase_green_large, true);

			purpleBundleMarker = cache.getMapIcon(R.drawable.ic_purchase_bundle_purple, false);
			purpleBundleLargeMarker = cache.getMapIcon(R.drawable.ic_purchase_bundle_purple, true);

			greenBundleMarker = cache.getMapIcon(R.drawable.ic_purchase_bundle_green, false);

			purpleMarker = cache.getMapIcon(R.drawable.ic_purchase_purple, false);
		} catch (Exception ex)
		{
			Log2.error(ex);
		}
	}

	/**
	 * The snippet carries the parse id set in showMarkers and is resolved against the data store's
	 * full route list; returning true consumes the tap, so the map skips its default handling.
	 */
	private boolean onMarkerClick(Marker marker) {
		String id = marker.getSnippet();
		MainRoute item = getDataStore().getRoutes().findByName(id);
		getController().showRouteDetails(item, true);
		return true;
	}

	/**
	 * The region must be non-null because its id is read unconditionally; without a route, no
	 * route id is stored, and initViews then takes the data store's selected route for
	 * highlighting.
	 */
	public static RouteMapFragment newInstance(Region region, RouteBase route)
	{
		RouteMapFragment f = new RouteMapFragment();

		Bundle args = new Bundle();
		args.putString("regionId", region.getRegionId());
		if (route != null)
			args.putString("routeId", route.getParseId());

		f.setArguments(args);
		return f;
	}

	/**
	 * Replaces all markers and tracks the smallest and largest latitude and longitude drawn,
	 * starting from values just outside the valid range so the first position overwrites all four.
	 */
	private void showMarkers()
	{
		clearMarkers();

		double maxLat = -90;
		double minLat = 90;
		double maxLng = -180;
		double minLng = 180;

		boolean defaultCamera = true;

		for (MainRoute r : routes)
		{
			LatLng pos = r.getLatLng();
			if (pos == null)
				continue;

			BitmapDescriptor marker;
			// Free routes get green icons, then bundle, selection and emptiness are applied in
			// that order, so an empty route shows the purple bundle icon even when selected.
			if (r.isAccessible() && !r.hasValidPrice())
			{
				// Free route
				marker = greenMarker;
				// A bundle needs more than one child route and the text 'special' anywhere in its
				// parse id, ignoring case.
				boolean isBundleRoute = (r.getChildRoutes().size() > 1) &&
						r.getParseId().toLowerCase().contains("special");


				if (isBundleRoute)
					marker = greenBundleMarker;

				// Selected route
				if (r == selectedRoute)
				{
					marker = greenLargeMarker;
					if (isBundleRoute)
						marker = purpleBundleLargeMarker;
				}

				// Empty route
				if (Boolean.TRUE.equals(r.getEmpty()))
				{
					marker = purpleBundleMarker;
				}
			} else
			{
				// Paid route
				if (r.hasValidPrice())
				{
					marker = redMarker;
				} else
				{
					marker = redMarker;

					// Bundle route
					if (r.getChildRoutes().size() > 1)
						marker = purpleBundleMarker;
				}
			}

			Marker mark = getGoogleMap().addMarker(
					new MarkerOptions()
							.position(pos)
							.title(r.getName())
							.snippet(r.getParseId())
							.icon(marker)
			);
			addMarker(mark);

			// Track camera bounds
			if (pos.latitude > maxLat)
				maxLat = pos.latitude;
			if (pos.latitude < minLat)
				minLat = pos.latitude;
			if (pos.longitude > maxLng)
				maxLng = pos.longitude;
			if (pos.longitude < minLng)
				minLng = pos.longitude;

			defaultCamera = false;
		}

		// Set default camera
		if ((minLat == 90) || (minLng == 180) || (maxLat == -90) || (maxLng == -180))
		{
			maxLat = 49.07440185546875;
			minLat = 32.5797004699707;
			maxLng = -116.40249633789062;
			minLng = -123.26640319824219;
			defaultCamera = true;
		}

		if (!defaultCamera)
		{
			// Only latitude is padded, by 20% of the span on each side: a span from 34 to 36 gives
			// 0.4, so the bounds become 33.6 to 36.4.
			double padding = Math.abs(minLat - maxLat) * 0.1d * 2;
			minLat -= padding;
			maxLat += padding;
		}

		LatLngBounds.Builder camera = new LatLngBounds.Builder();

		LatLng sw = new LatLng(minLat, minLng);
		LatLng ne = new LatLng(maxLat, maxLng);

		camera.include(sw);
		camera.include(ne);

		saveBounds(camera.build());
		fitMapToBounds();
	}

	@Override
	protected void initViews(ViewGroup container)
	{
		super.initViews(container);

		// Icons load here, before the routes are chosen, so showMarkers, called later from
		// onMapReady, has them ready.
		loadMarkerIcons();

		String regionId;

		// Determine routes list
		if (getArguments() != null)
		{
			// Map of routes
			String routeId = getArguments().getString("routeId");
			regionId = getArguments().getString("regionId");

			// With a region id the list is that region's trails; without one it is the data
			// store's full route list.
			if (regionId != null)
			{
				Region region = getDataStore().getRouteContentUpdater().findByRegionId(regionId);
				routes = region.getTrails();
			}
			else
				routes = getDataStore().getRoutes();

			if (routeId != null)
			{
				// When the route has children, the map shows those children plus the route itself
				// instead of the whole region.
				selectedRoute = routes.findByName(routeId);
				if (selectedRoute.hasChildRoutes()) {
					routes = selectedRoute.getChildRoutes();
					routes.add(selectedRoute);
				}
			}
			else
				selectedRoute = getDataStore().getSelectedRoute();
		} else
		{
			// Root map - All routes
			routes = getDataStore().getRoutes();
		}
	}

	@Override
	protected GoogleMap.OnMarkerClickListener createMarkerClickListener() {
		return marker -> onMarkerClick(marker);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		super.onMapReady(map);
		// Markers need both the map and the routes from initViews, so they are drawn only
		// here.
		showMarkers();
	}

}
