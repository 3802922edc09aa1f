/*
 * Declares the Room database that stores routes, trails, points, junctions, quad-tree nodes,
 * waypoints, comments, notes, regions, downloads, articles, zip files and entries, user, hiker and
 * follower records, check-ins and purchases. Room generates the concrete subclass and an
 * implementation behind each abstract DAO accessor, and each accessor returns a different DAO
 * type. Column values that Room cannot store directly pass through the converters registered on
 * the class. RouteStatements gets this database from AppComponentHolder, both to compile raw SQL
 * statements and to reach its quad-tree node and point DAOs.
 */
package com.telrerix.internals.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.telrerix.comments2.Comment;
import com.telrerix.comments2.UserNote;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.zip.ZipEntry;
import com.telrerix.zip.ZipFile;
import com.telrerix.internals.database.dao.ArticleDao;
import com.telrerix.internals.database.dao.CommentDao;
import com.telrerix.internals.database.dao.CustomRouteDao;
import com.telrerix.internals.database.dao.CustomWaypointDao;
import com.telrerix.internals.database.dao.RouteDao;
import com.telrerix.internals.database.dao.WaypointDao;
import com.telrerix.internals.database.dao.DownloadDao;
import com.telrerix.internals.database.dao.FollowerDao;
import com.telrerix.internals.database.dao.HikerCheckinDao;
import com.telrerix.internals.database.dao.HikerDao;
import com.telrerix.internals.database.dao.MyCheckinDao;
import com.telrerix.internals.database.dao.UserNoteDao;
import com.telrerix.internals.database.dao.PointDao;
import com.telrerix.internals.database.dao.PurchaseInfoDao;
import com.telrerix.internals.database.dao.QuadTreeNodeDao;
import com.telrerix.internals.database.dao.RegionDao;
import com.telrerix.internals.database.dao.TrailDao;
import com.telrerix.internals.database.dao.TrailJunctionDao;
import com.telrerix.internals.database.dao.UserPendingRelDao;
import com.telrerix.internals.database.dao.UserProfileDao;
import com.telrerix.internals.database.dao.UserDao;
import com.telrerix.internals.database.dao.ZipEntryDao;
import com.telrerix.internals.database.dao.ZipFileDao;
import com.telrerix.internals.model.Article;
import com.telrerix.internals.model.BoundingBox;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.internals.model.PurchaseRecord;
import com.telrerix.internals.model.QuadTreeNode;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.TrailJunction;
import com.telrerix.internals.model.TrailPoint;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserFollower;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.internals.model.WaypointCustom;

@TypeConverters({Converters.class, BoundingBox.class})
@Database(entities = {MainRoute.class, CustomRoute.class, Trail.class, TrailPoint.class,
                        TrailJunction.class, QuadTreeNode.class, DefaultWaypoint.class,
                        WaypointCustom.class, Comment.class, UserNote.class, Region.class,
                        DownloadRecord.class, Article.class, ZipFile.class, ZipEntry.class,
                        UserProfilePrivate.class, UserHiker.class, UserFollower.class,
                        MyCheckin.class, HikerCheckin.class, UserPendingRel.class, User.class,
                        PurchaseRecord.class},
          version = 15)
public abstract class AppDatabase extends RoomDatabase
{
    // Accessor names do not match the DAO types they return; callers must pick by return type,
    // since for example settingsDao yields WaypointDao and nodeDao yields PointDao.
    public abstract RouteDao alertDao();
    // TrailDao comes from profileDao, while trailDao further down returns CommentDao.
    public abstract TrailDao profileDao();
    public abstract TrailJunctionDao trailJunctionDao();
    public abstract UserPendingRelDao userPendingRelDao();
    public abstract PurchaseInfoDao purchaseInfoDao();
    // metaDao returns RegionDao, and the zip tables are reached through pendingDao (ZipFileDao)
    // and syncDao (ZipEntryDao).
    public abstract RegionDao metaDao();
    public abstract ZipFileDao pendingDao();
    public abstract HikerDao hikerDao();
    public abstract HikerCheckinDao hikerCheckinDao();
    public abstract ZipEntryDao syncDao();
    public abstract CommentDao trailDao();
    // logDao returns UserNoteDao, and nodeDao returns PointDao, which RouteStatements.loadRoute
    // hands to each quad-tree node it loads.
    public abstract UserNoteDao logDao();
    public abstract PointDao nodeDao();
    // userDao returns DownloadDao, and UserDao itself comes from usersDao.
    public abstract DownloadDao userDao();
    public abstract QuadTreeNodeDao quadTreeNodeDao();
    public abstract MyCheckinDao myCheckinDao();
    public abstract UserDao usersDao();
    // routeDao returns ArticleDao, while RouteDao comes from alertDao at the top of the list.
    public abstract ArticleDao routeDao();
    public abstract WaypointDao settingsDao();
    // backendDao returns CustomRouteDao and gpxDao returns CustomWaypointDao.
    public abstract CustomRouteDao backendDao();
    public abstract CustomWaypointDao gpxDao();
    public abstract UserProfileDao userProfileDao();
    public abstract FollowerDao followerDao();
}
