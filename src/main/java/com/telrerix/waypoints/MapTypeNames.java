/*
 * Turns direction strings and map types into display labels. External maps get an id derived from
 * their name's hash, and getMapTypeName finds a name again by recomputing that id for each entry
 * of the fixed list. Ids of 4 or below go to the Google map type names instead.
 */
package com.telrerix.waypoints;

import android.content.Context;

import com.telrerix.R;
import com.google.android.gms.maps.GoogleMap;

/** Map and direction names */
public final class MapTypeNames {

	// do not localize these
	private final static String [] mapTypeNames = {
			"USGS National Map",
			"USGS Satellite",
			"OpenTopoMap",
			"LINZ NZ Aerial",
			"LINZ Topo50 Maps",
			"Map1.eu",
			"NR Canada",
			"OpenCycleMap",
			"OpenCycleMap Landscape",
			"OpenStreetMap",
			"OpenTopoMap.org Topo"};

	/**
	 * Matching is exact and case-sensitive; unknown directions come back unchanged, and a null
	 * direction throws NullPointerException in the String switch.
	 */
	public static String localizeDirection(Context context, String direction) {
		switch (direction) {
			case "Northbound":
				return context.getString(R.string.northbound);
			case "Southbound":
				return context.getString(R.string.southbound);
			case "Westbound":
				return context.getString(R.string.westbound);
			case "Eastbound":
				return context.getString(R.string.eastbound);
			case "Clockwise":
				return context.getString(R.string.clockwise);
			case "Counterclockwise":
				return context.getString(R.string.counterclockwise);
		}
		return direction;
	}

	/**
	 * Returns null when an external id matches no listed name, or when a Google id is not one of
	 * the four handled types.
	 */
	public static String getMapTypeName(Context context, int mapTypeId) {
		String foundTypeName = null;
		if (isExternalMapId(mapTypeId)) {
			for (String typeName : mapTypeNames) {
				if (mapTypeId == mapTypeId(typeName)) {
					return localizeMapName(context, typeName);
				}
			}
		} else {
			foundTypeName = getGoogleMapName(context, mapTypeId);
		}
		return foundTypeName;
	}

	/** Generated type id for new map */
	public static int mapTypeId(String name) {
		// E.g. a hashCode of -7 gives 4 + 7 = 11, which isExternalMapId treats as external.
		return 4 + Math.abs(name.hashCode());
	}

	public static String localizeMapName(Context context, String name) {
		switch (name) {
			case "USGS National Map":
				return context.getString(R.string.topo_feet_map_type);

			case "OpenTopoMap":
				return context.getString(R.string.topo_meters_map_type);

			case "USGS Satellite":
				return context.getString(R.string.satellite_map_type);

			case "NR Canada":
				return context.getString(R.string.nr_canada);

			case "Map1.eu":
				return context.getString(R.string.map1_eu);

			case "OpenTopoMap.org Topo":
				return context.getString(R.string.open_topo_map_org_topo);

			// Both cycle map names share one label.
			case "OpenCycleMap":
			case "OpenCycleMap Landscape":
				return context.getString(R.string.open_cycle_map);

			case "LINZ NZ Aerial":
				return context.getString(R.string.linz_nz_aerial);

			case "LINZ Topo50 Maps":
				return context.getString(R.string.linz_topo50_maps);

			case "OpenStreetMap":
				return context.getString(R.string.openstreetmap_map_type);
		}
		// Names not in the switch come back unchanged.
		return name;
	}

	public static String getGoogleMapName(Context context, int mapTypeId) {
		switch (mapTypeId) {
			case GoogleMap.MAP_TYPE_NORMAL:
				return context.getString(R.string.google_street_map);
			case GoogleMap.MAP_TYPE_SATELLITE:
				return context.getString(R.string.google_satellite_map);
			case GoogleMap.MAP_TYPE_TERRAIN:
				return context.getString(R.string.google_terrain_map);
			case GoogleMap.MAP_TYPE_HYBRID:
				return context.getString(R.string.google_hybrid_map);
		}
		return null;
	}

	public static boolean isExternalMapId(int mapTypeId) {
		return mapTypeId>4;
	}
}
