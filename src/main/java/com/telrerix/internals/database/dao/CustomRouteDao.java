/*
 * Room queries over the CustomRoutes table: single-row insert, update and delete, a full wipe, and
 * lookups by main route, parse id or pending-change flags.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telrerix.internals.model.CustomRoute;

import java.util.List;

@Dao
public interface CustomRouteDao {

    @Insert
    long insert(CustomRoute route);

    @Query("DELETE FROM CustomRoutes")
    void deleteAll();

    @Delete
    void delete(CustomRoute route);

    @Update
    void update(CustomRoute route);

    @Query("SELECT * FROM CustomRoutes WHERE main_route_id=:mainRouteId")
    List<CustomRoute> findByMainRouteId(long mainRouteId);

    /**
     * Gives the id of any one row of this user with is_new, is_edited or is_deleted set, or null
     * when there is none.
     */
    @Query("SELECT id FROM CustomRoutes WHERE user_id=:userId AND (is_new OR is_edited OR is_deleted) LIMIT 1")
    Long findNewOrEditedId(String userId);

    @Query("SELECT * FROM CustomRoutes WHERE user_id=:userId AND (is_new OR is_edited OR is_deleted)")
    List<CustomRoute> findChangedByUser(String userId);

    @Query("SELECT * FROM CustomRoutes WHERE parse_id=:routeId")
    CustomRoute findByParseId(String routeId);
}
