/*
 * Declares the Room queries for Trails rows, which are grouped by route_parse_id: insert or update
 * one trail, and list, delete or re-point every trail of a route at once.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.Trail;

import java.util.List;

@Dao
public interface TrailDao {
	@Insert
	long insert(Trail trail);

	@Update
	void update(Trail trail);

	@Query("DELETE FROM Trails WHERE route_parse_id=:routeParseId")
	void deleteByRouteParseId(String routeParseId);

	@Query("SELECT * FROM Trails WHERE route_parse_id=:routeParseId")
	List<Trail> getByRouteParseId(String routeParseId);

	/**
	 * Moves every trail of one route onto another route_parse_id in a single statement.
	 */
	@Query("UPDATE Trails SET route_parse_id=:destRouteParseId WHERE route_parse_id=:sourceRouteParseId")
	void updateRouteParseId(String sourceRouteParseId, String destRouteParseId);
}
