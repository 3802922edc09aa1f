/*
 * Describes a region as a Room row in the Regions table: display text, location, sort order, the
 * parse ids of its trails, and remote and local dates for its preview image and icon. The trails
 * themselves are not stored. addTrails picks matching routes out of a loaded list into an
 * in-memory list, and findContainingTrails and getIncludedWithText search that list to build
 * purchase text for a route. save queues a write of the row on the database's transaction
 * executor, but only once the row has an id. The two sync methods call save after copying a remote
 * date into its local field.
 */
package com.telrerix.internals.model;

import android.content.Context;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.RegionDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

@Entity(tableName = "Regions")
public class Region {

    /**
     * Room builds rows through this constructor; trails starts as an empty list, and trailIds
     * stays null until it is set.
     */
    public Region() {}

    /**
     * Runs only inside the task that save queues, so it executes on the transaction executor and
     * not on the caller's thread.
     */
    private void persist(RegionDao dao) {
        dao.update(this);
    }

    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private Long id;

    @ColumnInfo(name = "objectId")
    private String objectId;

    @ColumnInfo(name = "consolidatedApp")
    private String consolidatedApp;

    @ColumnInfo(name = "region_id")
    private String regionId;

    @ColumnInfo(name = "displayName")
    private String displayName;

    @ColumnInfo(name = "promoText")
    private String promoText;

    @ColumnInfo(name = "countryName")
    private String countryName;

    @ColumnInfo(name = "geoDescription")
    private String geoDescription;

    @ColumnInfo(name = "regionDescription")
    private String regionDescription;

    @ColumnInfo(name = "contentsDescription")
    private String contentsDescription;

    /**
     * Parse ids of this region's trails. addTrails keeps only routes whose parse id appears here,
     * so this list must be set before addTrails is called.
     */
    @ColumnInfo(name = "trailIDS")
    private List<String> trailIds;

    @ColumnInfo(name = "sortOrder")
    private Integer sortOrder;

    @ColumnInfo(name = "latitude")
    private Double latitude;

    @ColumnInfo(name = "longitude")
    private Double longitude;

    @ColumnInfo(name = "createdAt")
    private Date createdAt;

    @ColumnInfo(name = "updatedAt")
    private Date updatedAt;

    /**
     * Remote preview image date; syncPreviewImageDate copies it into previewImageDateLocal.
     */
    @ColumnInfo(name = "previewImageDate")
    private Date previewImageDate;

    @ColumnInfo(name = "previewImageName")
    private String previewImageName;

    @ColumnInfo(name = "previewImageUrl")
    private String previewImageUrl;

    /**
     * Local copy of the preview image date, null until a sync or the setter fills it;
     * hasPreviewImageDateLocal tests for that null.
     */
    @ColumnInfo(name = "previewImageDateLocal")
    private Date previewImageDateLocal;

    /**
     * Remote icon date; syncIconFileDate copies it into iconFileDateLocal.
     */
    @ColumnInfo(name = "iconFileDate")
    private Date iconFileDate;

    @ColumnInfo(name = "iconFileName")
    private String iconFileName;

    @ColumnInfo(name = "iconFileUrl")
    private String iconFileUrl;

    /**
     * Local copy of the icon date, null until a sync or the setter fills it; hasIconFileDateLocal
     * tests for that null.
     */
    @ColumnInfo(name = "iconFileDateLocal")
    private Date iconFileDateLocal;

    public List<String> getTrailIds() {
        return trailIds;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean hasIconFileDateLocal() {
        return iconFileDateLocal != null;
    }

    public boolean hasPreviewImageDateLocal() {
        return previewImageDateLocal != null;
    }

    /**
     * Copies the remote icon date into the local one, then saves. The save is queued and only
     * happens if the row has an id.
     */
    public void syncIconFileDate() {
        iconFileDateLocal = iconFileDate;
        save();
    }

    public void syncPreviewImageDate() {
        previewImageDateLocal = previewImageDate;
        save();
    }

    /**
     * Queues the update and returns at once, so the write may not be done when save returns. With
     * a null id nothing is queued, because there is no stored row to update.
     */
    public void save() {
        if (id != null) {
            AppDatabase db = AppComponentHolder.getComponent().getAppDatabase();
            RegionDao dao = db.metaDao();
            Executor exec = db.getTransactionExecutor();
            exec.execute(() -> persist(dao));
        }
    }

    public void setConsolidatedApp(String consolidatedApp) {
        this.consolidatedApp = consolidatedApp;
    }

    public void setContentsDescription(String contentsDescription) {
        this.contentsDescription = contentsDescription;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGeoDescription(String geoDescription) {
        this.geoDescription = geoDescription;
    }

    public void setIconFileDate(Date iconFileDate) {
        this.iconFileDate = iconFileDate;
    }

    public void setIconFileDateLocal(Date iconFileDateLocal) {
        this.iconFileDateLocal = iconFileDateLocal;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconFileUrl(String iconFileUrl) {
        this.iconFileUrl = iconFileUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPreviewImageDate(Date previewImageDate) {
        this.previewImageDate = previewImageDate;
    }

    public void setPreviewImageDateLocal(Date previewImageDateLocal) {
        this.previewImageDateLocal = previewImageDateLocal;
    }

    public void setPreviewImageName(String previewImageName) {
        this.previewImageName = previewImageName;
    }

    /**
     * Carries over the row id and both local dates from another region. A region filled from other
     * data then keeps that row and its sync record, and save updates that row.
     */
    public void copyLocalStateFrom(Region other) {
        id = other.id;
        previewImageDateLocal = other.previewImageDateLocal;
        iconFileDateLocal = other.iconFileDateLocal;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    // Trails of this region whose child routes include the given route; null if none.
    public RouteList findContainingTrails(MainRoute mainRoute) {
        // Stays null until the first match, so callers get null, not an empty list, when no trail
        // contains the route.
        RouteList resultList = null;
        for (MainRoute it : getTrails()) {
            ArrayList<MainRoute> children = it.getChildRoutes();
            // Trails with a null or empty child list are skipped.
            if (children != null && children.size() > 0) {
                for (MainRoute child : children) {
                    // Children are matched by parse id with equals, so the comparison is
                    // case-sensitive.
                    if (child.getParseId().equals(mainRoute.getParseId())) {
                        if (resultList == null) {
                            resultList = new RouteList();
                        }
                        resultList.add(it);
                        // Stops at the first matching child, so each trail is added at most once
                        // per call.
                        break;
                    }
                }
            }
        }
        return resultList;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public void setRegionDescription(String regionDescription) {
        this.regionDescription = regionDescription;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    /**
     * Registers this region as a listener on every route it keeps. Routes whose parse id is not in
     * trailIds are ignored.
     */
    public void addTrails(RouteList mainRouteList) {
        for (MainRoute route : mainRouteList) {
            if (trailIds.contains(route.getParseId())) {
                trails.add(route);
                route.addListener(this);
            }
        }
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTrailIds(List<String> trailIds) {
        this.trailIds = trailIds;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getConsolidatedApp() {
        return consolidatedApp;
    }

    public String getContentsDescription() {
        return contentsDescription;
    }

    public String getCountryName() {
        return countryName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGeoDescription() {
        return geoDescription;
    }

    public Date getIconFileDate() {
        return iconFileDate;
    }

    public Date getIconFileDateLocal() {
        return iconFileDateLocal;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public String getIconFileUrl() {
        return iconFileUrl;
    }

    public Long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getPreviewImageDate() {
        return previewImageDate;
    }

    public Date getPreviewImageDateLocal() {
        return previewImageDateLocal;
    }

    public String getPreviewImageName() {
        return previewImageName;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    /**
     * Builds the purchase text for a route. For example, if trails named A and B contain the route
     * and the price is valid, the result is the included-with string, a space, A, the or string,
     * and B. The bundle string is then appended only when the route's getEmpty is true and no
     * casing of bundle is already present.
     */
    public String getIncludedWithText(Context context, MainRoute mainRoute) {
        RouteList containingTrails = findContainingTrails(mainRoute);
        Double price = mainRoute.getPrice();
        String result;
        String bundleLower;

        // Uses the plain SKU price text when no trail of this region contains the route, when the
        // route is itself one of those trails, or when it has no price.
        if (containingTrails == null || containingTrails.contains(mainRoute) || price == null) {
            result = mainRoute.getSkuPrice();
        } else {
            // The first trail follows the included-with string, and each further trail is joined
            // with the or string.
            result = context.getString(R.string.included_with_this_purchase_colon) + " " + containingTrails.get(0).getName();
            if (containingTrails.size() > 1) {
                for (int idx = 1; idx < containingTrails.size(); ++idx) {
                    result += " " + context.getString(R.string.or) + " " + containingTrails.get(idx).getName();
                }

                // A copy of the bundle string with its first letter lowered lets the check find
                // the word as written, in upper case, or with a lowered first letter.
                String empty = context.getString(R.string.bundle);
                char[] chars = empty.toCharArray();
                chars[0] = Character.toLowerCase(chars[0]);
                bundleLower = new String(chars);

                if (mainRoute.getEmpty() && result.indexOf(empty) == -1 && result.indexOf(empty.toUpperCase()) == -1 && result.indexOf(bundleLower) == -1) {
                    result += " " + empty;
                }
            }

            // Without a valid price the text becomes the SKU price, the or string, and then the
            // trail list with its first letter lowered, so the list reads as the rest of one
            // sentence.
            if (!mainRoute.hasValidPrice()) {
                char[] chars = result.toCharArray();
                chars[0] = Character.toLowerCase(chars[0]);
                bundleLower = new String(chars);

                result = mainRoute.getSkuPrice() + " " + context.getString(R.string.or) + " " + bundleLower;
            }
        }

        // A null result can only come from getSkuPrice in the first branch; callers get an empty
        // string instead.
        if (result == null) {
            result = "";
        }

        return result;
    }

    public String getPromoText() {
        return promoText;
    }

    public String getRegionDescription() {
        return regionDescription;
    }

    public String getRegionId() {
        return regionId;
    }

    /**
     * Filled only by addTrails. It is not a column, so it starts empty on every row Room loads.
     */
    @Ignore
    private RouteList trails = new RouteList();

    /**
     * Hands out a new RouteList built from trails rather than the field itself, so adding to or
     * removing from the result leaves this region's list unchanged.
     */
    public RouteList getTrails() {
        return new RouteList(trails);
    }

    public Integer getSortOrder() {
        return sortOrder;
    }
}
