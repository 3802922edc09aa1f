package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.MainRoute;

import java.util.List;

/**
 * Room DAO for MainRoutes; rows are addressed either by local id or by parse_id.
 */
@Dao
public interface RouteDao {
	@Insert
	long insert(MainRoute route);

	@Update
	void update(MainRoute route);

	@Delete
	void deleteRoute(MainRoute route);

	/**
	 * Deletes by parse_id without loading the entity, unlike deleteRoute, which matches on the
	 * primary key.
	 */
	@Query("DELETE FROM MainRoutes WHERE parse_id=:routeId")
	void delete(String routeId);

	/**
	 * Returns null when no row has this parse_id.
	 */
	@Query("SELECT * FROM MainRoutes WHERE parse_id=:routeId")
	MainRoute getByParseId(String routeId);

	@Query("SELECT * FROM MainRoutes WHERE id=:id")
	MainRoute getById(long id);

	@Query("SELECT * FROM MainRoutes")
	List<MainRoute> getAll();

	@Query("SELECT parse_id FROM MainRoutes")
	List<String> getAllParseIds();
}
