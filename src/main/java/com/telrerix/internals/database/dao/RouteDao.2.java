package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.MainRoute;

import java.util.List;

/**
 * Room DAO for the MainRoutes table; RouteDaoImpl below carries out each query declared here.
 */
@Dao
public interface RouteDao {
    @Query("SELECT * FROM MainRoutes")
    List<MainRoute> getAll();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM MainRoutes WHERE id=:mainRouteId")
    MainRoute getById(long mainRouteId);

    /**
     * Returns null when no row matches; a null parseId never matches, because SQL equality with
     * NULL is never true.
     */
    @Query("SELECT * FROM MainRoutes WHERE parse_id=:parseId")
    MainRoute getByParseId(String parseId);

    /**
     * Removes every row with this parse_id; a null argument removes nothing.
     */
    @Query("DELETE FROM MainRoutes WHERE parse_id=:parseId")
    void delete(String parseId);

    @Delete
    void deleteRoute(MainRoute mainRoute);

    @Insert
    long insert(MainRoute route);

    @Update
    void update(MainRoute route);

    /**
     * One entry per row, in no guaranteed order.
     */
    @Query("SELECT parse_id FROM MainRoutes")
    List<String> getAllParseIds();
}
