/*
 * Models one article as a Room row in the Articles table, built either from every column value or
 * from a ParseObject fetched remotely. When built from a ParseObject, the related trail, region
 * and clone objects are reduced to their objectIds, and the remote title is split on slashes into
 * a folder and a display title. The local id is kept apart from the remote objectId, so a stored
 * row carries both.
 */
package com.telrerix.internals.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.parse.ParseObject;

import java.util.Date;

@Entity(tableName = "Articles")
public class Article {

    /**
     * Null until Room inserts the row; with autoGenerate on a boxed Long, a null value lets the
     * database pick the id, which is then set back through setLocalId.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private Long localId;

    @ColumnInfo(name = "objectId")
    private String objectId;

    @ColumnInfo(name = "global")
    private boolean global;

    @ColumnInfo(name = "trail")
    private String trailId;

    @ColumnInfo(name = "consolidatedApp")
    private String consolidatedApp;

    @ColumnInfo(name = "updatedAt")
    private Date updatedAt;

    @ColumnInfo(name = "createdAt")
    private Date createdAt;

    @ColumnInfo(name = "sortOrder")
    private int sortOrder;

    @ColumnInfo(name = "region")
    private String regionId;

    @ColumnInfo(name = "folder")
    private String folder = null;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "htmlText")
    private String htmlText;

    @ColumnInfo(name = "alert")
    private boolean alert;

    @ColumnInfo(name = "operatingSystem")
    private String operatingSystem;

    @ColumnInfo(name = "clone")
    private String cloneId;

    /**
     * Takes every stored column except localId, which stays null until setLocalId is called; title
     * and folder are stored exactly as passed, without the slash splitting that setTitle and
     * setFolder apply.
     */
    public Article(@NonNull String objectId, boolean global, String trailId, String consolidatedApp, Date updatedAt, Date createdAt, int sortOrder, String regionId, String folder, String title, String htmlText, boolean alert, String operatingSystem, String cloneId) {
        this.objectId = objectId;
        this.global = global;
        this.trailId = trailId;
        this.consolidatedApp = consolidatedApp;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.sortOrder = sortOrder;
        this.regionId = regionId;
        this.folder = folder;
        this.title = title;
        this.htmlText = htmlText;
        this.alert = alert;
        this.operatingSystem = operatingSystem;
        this.cloneId = cloneId;
    }

    public String getCloneId() { return cloneId; }

    public String getConsolidatedApp() {
        return consolidatedApp;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getFolder() {
        return folder;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public Long getLocalId() {
        return localId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getRegionId() {
        return regionId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public String getTrailId() {
        return trailId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isAlert() {
        return alert;
    }

    public boolean isGlobal() {
        return global;
    }

    /**
     * Keeps the text before the first slash, so "Gear/Packing/Tents" gives the folder "Gear".
     * Without a slash the folder keeps its current value, which is null on a fresh object; the
     * argument must not be null, since contains is called on it.
     */
    public void setFolder(String title) {
        if (title.contains("/")) {
            this.folder = title.substring(0, title.indexOf("/"));
        }
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    /**
     * Keeps the text after the last slash, so "Gear/Packing/Tents" becomes "Tents" and the middle
     * segments are dropped; a title with no slash is stored unchanged.
     */
    public void setTitle(String title) {
        if (title.contains("/")) {
            this.title = title.substring(title.lastIndexOf("/") + 1);
        } else {
            this.title = title;
        }
    }

    public Article(ParseObject object) {
        this.objectId = object.getObjectId();
        this.global = object.getBoolean("global");

        // Related objects are stored only as their objectId; when the pointer is absent, the id
        // field stays null.
        ParseObject trail = object.getParseObject("trail");
        if (trail != null) {
            this.trailId = trail.getObjectId();
        }

        this.consolidatedApp = object.getString("consolidatedApp");
        this.updatedAt = object.getUpdatedAt();
        this.createdAt = object.getCreatedAt();
        this.sortOrder = object.getInt("sortOrder");

        ParseObject region = object.getParseObject("region");
        if (region != null) {
            this.regionId = region.getObjectId();
        }

        // Both setters read the same raw title, so their order does not matter; the remote object
        // needs a title because each setter dereferences it.
        String title = object.getString("title");
        setFolder(title);
        setTitle(title);

        this.htmlText = object.getString("htmlText");
        this.alert = object.getBoolean("alert");
        this.operatingSystem = object.getString("operatingSystem");

        ParseObject clone = object.getParseObject("clone");
        if (clone != null) {
            this.cloneId = clone.getObjectId();
        }
    }
}
