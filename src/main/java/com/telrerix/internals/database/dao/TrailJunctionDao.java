/*
 * Declares the Room queries for TrailJunctions rows: insert one junction, list those on a trail,
 * and move or delete every junction whose this_route_id matches a route id.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.telrerix.internals.model.TrailJunction;

import java.util.List;

@Dao
public interface TrailJunctionDao {
	@Insert
	long insert(TrailJunction trailJunction);

	@Query("UPDATE TrailJunctions SET this_route_id=:destRouteId WHERE this_route_id=:sourceRouteId")
	void updateThisRouteId(long sourceRouteId, long destRouteId);

	@Query("SELECT * FROM TrailJunctions WHERE this_trail_id=:trailId")
	List<TrailJunction> getByTrailId(long trailId);

	@Query("DELETE FROM TrailJunctions WHERE this_route_id=:routeId")
	void deleteByRouteId(long routeId);
}
