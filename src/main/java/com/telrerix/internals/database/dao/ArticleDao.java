/*
 * Declares the Room queries over the Articles table: articles that are global, tied to one trail
 * or tied to one region, each optionally narrowed to alerts, plus per-trail and per-region counts,
 * lookup by object id, and single-row insert and delete.
 */
package com.telrerix.internals.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.telrerix.internals.model.Article;

import java.util.List;

@Dao
public interface ArticleDao {

    /**
     * A bare column in WHERE is read by SQLite as a truth value, so a row matches when global is
     * non-zero and is left out when it is 0 or NULL.
     */
    @Query("SELECT * FROM Articles WHERE global")
    List<Article> getGlobalArticles();

    @Query("SELECT * FROM Articles WHERE global AND alert")
    List<Article> getGlobalAlertArticles();

    @Query("SELECT * FROM Articles WHERE trail=:routeId")
    List<Article> getArticlesByTrail(String routeId);

    @Query("SELECT * FROM Articles WHERE trail=:routeId AND alert")
    List<Article> getAlertArticlesByTrail(String routeId);

    @Query("SELECT COUNT(*) FROM Articles WHERE trail=:routeId")
    Integer countByTrail(String routeId);

    @Query("SELECT * FROM Articles WHERE region=:regionId")
    List<Article> getArticlesByRegion(String regionId);

    @Query("SELECT * FROM Articles WHERE region=:regionId AND alert")
    List<Article> getAlertArticlesByRegion(String regionId);

    @Query("SELECT COUNT(*) FROM Articles WHERE region=:regionId")
    Integer countByRegion(String regionId);

    @Query("SELECT * FROM Articles WHERE objectId=:objectId")
    Article getArticleByObjectId(String objectId);

    @Insert
    long insert(Article article);

    @Delete
    void delete(Article article);
}
