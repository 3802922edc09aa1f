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
 * Room DAO for the MainRoutes table; RouteDaoImpl below carries out each query declared here.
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
	 * Removes every row with this parse_id; a null argument removes nothing.
	 */
	@Query("DELETE FROM MainRoutes WHERE parse_id=:routeId")
	void delete(String routeId);

	/**
	 * Returns null when no row has this parse_id.
	 * Returns null when no row matches; a null parseId never matches, because SQL equality with
	 * NULL is never true.
	 */
	@Query("SELECT * FROM MainRoutes WHERE parse_id=:routeId")
	MainRoute getByParseId(String routeId);

	/**
	 * Returns null when no row has this id.
	 */
	@Query("SELECT * FROM MainRoutes WHERE id=:id")
	MainRoute getById(long id);

	@Query("SELECT * FROM MainRoutes")
	List<MainRoute> getAll();

	/**
	 * One entry per row, in no guaranteed order.
	 */
	@Query("SELECT parse_id FROM MainRoutes")
	List<String> getAllParseIds();
}
