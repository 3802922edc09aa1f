/*
 * Room entity for one route row in the MainRoutes table, adding to RouteBase the remote file
 * locations, local download dates, store price and purchase flags, map corners and per-user
 * choices such as direction, map type and quick-distance category. Access is worked out by
 * combining the entitlement flags, the price and the account's admin status, and download state
 * comes from which local dates are set. Fields marked Ignore live only in memory: the parsed
 * category cache, bundled child routes, region listeners, a swapped-out name and the map-type
 * registry. Changes reach the database through persistIfSaved, which queues an update on Room's
 * transaction executor for rows that already have an id.
 */
package com.telrerix.internals.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.android.billingclient.api.SkuDetails;
import com.telrerix.AppConfig;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.RouteDao;
import com.telrerix.comments.AccountManager;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.photos.MapPhotoGroup;
import com.telrerix.waypoints.MapTypeNames;
import com.telrerix.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * inheritSuperIndices keeps the indices declared on RouteBase for this table as well.
 */
@Entity(tableName = "MainRoutes", inheritSuperIndices = true)
public class MainRoute extends RouteBase {
    /**
     * Null, or any value up to 1e-5, counts as free in isFree; hasValidPrice also rejects -1.
     */
    @ColumnInfo(name = "price")
    protected Double price;
    /**
     * Raw category names; getCategories parses them into cachedCategories on first use, and
     * setting a new list afterwards does not rebuild that cache.
     */
    @ColumnInfo(name = "waypoint_categories")
    private List<String> waypointCategories;
    @ColumnInfo(name = "preview_photo_name")
    private String previewPhotoName;
    @ColumnInfo(name = "s3_bucket_name")
    private String s3BucketName;
    @ColumnInfo(name = "admin_only")
    private Boolean adminOnly;
    @ColumnInfo(name = "created_time")
    private Date createdTime;
    @ColumnInfo(name = "updated_time")
    private Date updatedTime;
    /**
     * Remote (S3)
     */
    @ColumnInfo(name = "waypoints_file_url")
    private String waypointsFileUrl;
    @ColumnInfo(name = "waypoints_update")
    private Date waypointsUpdate;
    /**
     * Remote (S3)
     */
    @ColumnInfo(name = "comment_file_url")
    private String commentFileUrl;
    @ColumnInfo(name = "comment_file_date")
    private Date commentFileDate;
    /**
     * Local file name
     */
    @ColumnInfo(name = "comment_file_name")
    private String commentFileName;
    /**
     * Local updated date
     */
    @ColumnInfo(name = "comment_file_date_local")
    private Date commentFileDateLocal;
    @ColumnInfo(name = "comment_last_update")
    private long commentLastUpdate;
    /**
     * Remote (S3)
     */
    @ColumnInfo(name = "tracks_file_url")
    private String tracksFileUrl;
    @ColumnInfo(name = "tracks_update")
    private Date tracksUpdate;
    @ColumnInfo(name = "preview_photo_url")
    private String previewPhotoUrl;
    /**
     * Local file name
     */
    @ColumnInfo(name = "waypoints_file_name")
    private String waypointsFileName;
    @ColumnInfo(name = "waypoints_update_local")
    private Date waypointsUpdateLocal;
    /**
     * Local file name
     */
    @ColumnInfo(name = "tracks_file_name")
    private String tracksFileName;
    @ColumnInfo(name = "tracks_update_local")
    private Date tracksUpdateLocal;
    @ColumnInfo(name = "photo_list_update")
    private String photoListUpdate;
    @ColumnInfo(name = "preview_photo_date")
    private Date previewPhotoDate;
    @ColumnInfo(name = "preview_photo_date_local")
    private Date previewPhotoDateLocal;
    @ColumnInfo(name = "photo_size")
    private Long photoSize;
    /**
     * Unboxed by RouteList.filterNonEmpty, so routes filtered that way need this set.
     */
    @ColumnInfo(name = "is_empty")
    private Boolean isEmpty;
    @ColumnInfo(name = "map_sources")
    private List<MapInfo> mapSources;
    @ColumnInfo(name = "sw_latitude")
    private Double swLatitude;
    @ColumnInfo(name = "sw_longitude")
    private Double swLongitude;
    @ColumnInfo(name = "ne_latitude")
    private Double neLatitude;
    @ColumnInfo(name = "ne_longitude")
    private Double neLongitude;
    @ColumnInfo(name = "is_allowed")
    private Boolean allowed;
    /**
     * Paired with pinLocationLon to form the pin returned by getLatLng, where -200 in either field
     * means no pin.
     */
    @ColumnInfo(name = "pin_location_lat")
    private Double pinLocationLat;
    @ColumnInfo(name = "pin_location_lon")
    private Double pinLocationLon;
    @ColumnInfo(name = "app_group")
    private String appGroup;
    @ColumnInfo(name = "filters")
    private String filters;
    @ColumnInfo(name = "geoDescription")
    private String geoDescription;
    @ColumnInfo(name = "android_route_id")
    private String androidRouteId;
    @ColumnInfo(name = "shareName")
    private String shareName;
    @ColumnInfo(name = "analytics")
    private String analytics;
    /**
     * Only ids accepted by MapTypeNames.isExternalMapId resolve to a DownloadRecord in getMapType.
     */
    @ColumnInfo(name = "selectedMapType")
    private int selectedMapType;
    @ColumnInfo(name = "primary_direction")
    private String primaryDirection;
    @ColumnInfo(name = "secondary_direction")
    private String secondaryDirection;
    @ColumnInfo(name = "notes")
    private String notes;
    @ColumnInfo(name = "sku_type")
    private String skuType;
    @ColumnInfo(name = "sku_price")
    private String skuPrice;
    /**
     * Filled by applySkuDetails from a long value through an int cast.
     */
    @ColumnInfo(name = "sku_price_amount_micros")
    private int skuPriceAmountMicros;
    @ColumnInfo(name = "sku_price_currency_code")
    private String skuPriceCurrencyCode;
    @ColumnInfo(name = "purchased")
    private boolean purchased;
    @ColumnInfo(name = "purchased_with_subpurchases")
    private boolean purchasedWithSubpurchases;
    @ColumnInfo(name = "purchased_as_bundle_part")
    private boolean purchasedAsBundlePart;
    @ColumnInfo(name = "purchased_restored")
    private boolean purchasedRestored;
    @ColumnInfo(name = "purchaseToken")
    private String purchaseToken = null;
    /**
     * Zero means no direction chosen; any other value makes getDistanceTo count from the trail end
     * on primary trails.
     */
    @ColumnInfo(name = "selectedDirection")
    private int selectedDirection;
    @ColumnInfo(name = "nextWaypointLists")
    private List<String> nextWaypointLists;
    /**
     * Not stored; resolveBundledTrails appends the bundled routes here, and getChildRoutes hands
     * out this same list.
     */
    @Ignore
    private RouteList childRoutes = new RouteList();
    /**
     * Parse ids of routes sold with this one, looked up by resolveBundledTrails.
     */
    @ColumnInfo(name = "bundled_trails")
    private List<String> bundledTrails;
    /**
     * null selects the first category, an empty string selects none, and any other value is a
     * category name looked up by getSelectedCategory.
     */
    @ColumnInfo(name = "quick_distance_cat_id")
    private String quickDistanceCatId;//=null, "", cat_id
    /**
     * Built once from waypointCategories by getCategories and never reset by this class.
     */
    @Ignore
    private WaypointCategoryList cachedCategories;
    /**
     * addListener skips a region that is already present by equals, so each region appears once.
     */
    @Ignore
    private List<Region> listeners = new ArrayList<>(1);
    /**
     * Holds the parse id that setCachedName replaced, so setCachedName(null) can put it back.
     */
    @Ignore
    private String cachedName;
    /**
     * Looked up with selectedMapType in getMapType.
     */
    @Ignore
    protected MapPhotoGroup typeRegistry = new MapPhotoGroup();

    /**
     * getFullRouteId and RouteList.findByAndroidId call methods on this value, so it has to be set
     * before they run.
     */
    @NonNull
    public String getAndroidRouteId() {
        return androidRouteId;
    }

    public void setAndroidRouteId(@NonNull String itemId) {
        this.androidRouteId = itemId;
    }


    /**
     * Example: 0.000001 and null are free, 0.5 is not.
     */
    public boolean isFree() {
        return price == null || price <= 1e-5;
    }

    /**
     * Runs only inside the task queued by persistIfSaved, on the transaction executor thread.
     */
    private void persist(RouteDao dao) {
        dao.update(this);
    }

    /**
     * Returns at once; the write happens later on the executor, so the row may not be updated yet
     * when this returns. A route with a null id is skipped, not inserted.
     */
    public void persistIfSaved() {
        if (id != null) {
            AppDatabase database = AppComponentHolder.getComponent().getAppDatabase();
            // The DAO is fetched on the calling thread and captured by the queued lambda.
            RouteDao dao = database.alertDao();
            database.getTransactionExecutor().execute(() -> persist(dao));
        }
    }

    /**
     * True only while no store price string has been applied and the stored price is above the
     * free threshold; price 2.99 with skuPrice null gives true, but after applySkuDetails sets
     * skuPrice it gives false.
     */
    public boolean hasValidPrice() {
        return skuPrice == null && (price != null && price != -1 && price > 1e-5);
    }

    public String getQuickDistanceCatId() {
        return quickDistanceCatId;
    }

    public void setQuickDistanceCatId(String quickDistanceCatId) {
        this.quickDistanceCatId = quickDistanceCatId;
    }

    /**
     * Builds the category list from the stored names once and returns a copy of it
     *
     * @return copy of the route's categories
     */
    public WaypointCategoryList getCategories() {
        // Names that WaypointCategory.fromString turns into null are dropped, and a null name list
        // leaves an empty cache.
        if (cachedCategories == null) {
            cachedCategories = new WaypointCategoryList();
            if (waypointCategories != null) {
                for (String waypointCategory : waypointCategories) {
                    WaypointCategory cat = WaypointCategory.fromString(waypointCategory);
                    if (cat != null) {
                        cachedCategories.add(cat);
                    }
                }
            }
        }
        return cachedCategories.copy();
    }

    /**
     * @return null if none
     */
    public WaypointCategory getSelectedCategory() {
        // Each getCategories call here makes a fresh copy. Example with categories A and B:
        // quickDistanceCatId null gives A, "" gives null, and "B" gives the findByName result for
        // B.
        if (getCategories().size() > 0) {
            if (quickDistanceCatId == null) {
                return getCategories().get(0);
            } else if (!quickDistanceCatId.equals("")) {
                return getCategories().findByName(quickDistanceCatId);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @param category null is none
     */
    public void setQuickDistanceCategory(WaypointCategory category) {
        // Writes the encoding that getSelectedCategory reads: a null category stores "", so none
        // is selected.
        if (category == null) {
            quickDistanceCatId = "";
        } else {
            Category selCat = getSelectedCategory();
            // && binds tighter than ||, so this reads as (selected category has the same name) or
            // (new name is null or empty); either way the field goes back to null, the
            // first-category default. Example: current selection A, choosing A gives null,
            // choosing B stores "B".
            if (selCat != null && selCat.getName().equals(category.getName()) || StringUtils.isNullOrEmpty(category.getName())) {
                quickDistanceCatId = null;
            } else {
                quickDistanceCatId = category.getName();
            }
        }
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date sortedAt) {
        this.createdTime = sortedAt;
    }

    public Date getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(Date sortedAt) {
        this.updatedTime = sortedAt;
    }

    public Double getSwLatitude() {
        return swLatitude;
    }

    public void setSwLatitude(Double swLatituted) {
        this.swLatitude = swLatituted;
    }

    public Double getSwLongitude() {
        return swLongitude;
    }

    public void setSwLongitude(Double swLongitude) {
        this.swLongitude = swLongitude;
    }

    public Double getNeLatitude() {
        return neLatitude;
    }

    public void setNeLatitude(Double neLatitude) {
        this.neLatitude = neLatitude;
    }

    public Double getNeLongitude() {
        return neLongitude;
    }

    public void setNeLongitude(Double neLongitude) {
        this.neLongitude = neLongitude;
    }

    public Double getPinLocationLat() {
        return pinLocationLat;
    }

    public void setPinLocationLat(Double pinLocationLat) {
        this.pinLocationLat = pinLocationLat;
    }

    public Double getPinLocationLon() {
        return pinLocationLon;
    }

    public void setPinLocationLon(Double pinLocationLon) {
        this.pinLocationLon = pinLocationLon;
    }

    public LatLng getLatLng() {
        // -200 in either coordinate means no pin and returns null; both fields must be non-null
        // because the comparison unboxes them.
        if (pinLocationLat != -200 && pinLocationLon != -200) {
            return new LatLng(pinLocationLat, pinLocationLon);
        } else {
            return null;
        }
    }

    public String getWaypointsFileUrl() {
        return waypointsFileUrl;
    }

    public void setWaypointsFileUrl(String s3ResUrl) {
        this.waypointsFileUrl = s3ResUrl;
    }

    public String getCommentFileUrl() {
        return commentFileUrl;
    }

    public void setCommentFileUrl(String s3ResUrl) {
        this.commentFileUrl = s3ResUrl;
    }

    public Date getCommentFileDate() {
        return commentFileDate;
    }

    public void setCommentFileDate(Date date) {
        this.commentFileDate = date;
    }

    public Date getCommentFileDateLocal() {
        return commentFileDateLocal;
    }

    public void setCommentFileDateLocal(Date date) {
        this.commentFileDateLocal = date;
    }

    public Date getWaypointsUpdate() {
        return waypointsUpdate;
    }

    public void setWaypointsUpdate(Date date) {
        this.waypointsUpdate = date;
    }

    public Date getTracksUpdate() {
        return tracksUpdate;
    }

    public void setTracksUpdate(Date date) {
        this.tracksUpdate = date;
    }

    public String getTracksFileUrl() {
        return tracksFileUrl;
    }

    public void setTracksFileUrl(String s3ResUrl) {
        this.tracksFileUrl = s3ResUrl;
    }

    public String getPreviewPhotoUrl() {
        return previewPhotoUrl;
    }

    public void setPreviewPhotoUrl(String s3ResUrl) {
        this.previewPhotoUrl = s3ResUrl;
    }

    public String getWaypointsFileName() {
        return waypointsFileName;
    }

    public void setWaypointsFileName(String localFname) {
        this.waypointsFileName = localFname;
    }

    public Date getWaypointsUpdateLocal() {
        return waypointsUpdateLocal;
    }

    public void setWaypointsUpdateLocal(Date dateTime) {
        this.waypointsUpdateLocal = dateTime;
    }

    public String getTracksFileName() {
        return tracksFileName;
    }

    public void setTracksFileName(String localFname) {
        this.tracksFileName = localFname;
    }

    //if tracks available
    public Date getTracksUpdateLocal() {
        return tracksUpdateLocal;
    }

    public void setTracksUpdateLocal(Date dateTime) {
        this.tracksUpdateLocal = dateTime;

    }

    public Date getPreviewPhotoDate() {
        return previewPhotoDate;
    }

    public void setPreviewPhotoDate(Date previewPhotoDate) {
        this.previewPhotoDate = previewPhotoDate;
    }

    public String getCommentFileName() {
        return commentFileName;
    }

    public void setCommentFileName(String commentFileName) {
        this.commentFileName = commentFileName;
    }

    public Date getPreviewPhotoDateLocal() {
        return previewPhotoDateLocal;
    }

    public void setPreviewPhotoDateLocal(Date previewPhotoDateLocal) {
        this.previewPhotoDateLocal = previewPhotoDateLocal;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Boolean getEmpty() {
        return isEmpty;
    }

    public void setEmpty(Boolean empty) {
        isEmpty = empty;
    }

    public String getGeoDescription() {
        return geoDescription;
    }

    public void setGeoDescription(String geoDescription) {
        this.geoDescription = geoDescription;
    }

    public String getPreviewPhotoName() {
        return previewPhotoName;
    }

    public void setPreviewPhotoName(String previewPhotoName) {
        this.previewPhotoName = previewPhotoName;
    }

    //S3
    public String getS3BucketName() {
        return s3BucketName;
    }

    public void setS3BucketName(String s3BucketName) {
        this.s3BucketName = s3BucketName;
    }

    public List<MapInfo> getMapSources() {
        return mapSources;
    }

    public void setMapSources(List<MapInfo> mapSources) {
        this.mapSources = mapSources;
    }

    public Boolean getAdminOnly() {
        return adminOnly;
    }

    public void setAdminOnly(Boolean adminOnly) {
        this.adminOnly = adminOnly;
    }

    public Boolean getAllowed() {
        // A null flag reads as false, so callers never get null.
        return allowed != null ? allowed : false;
    }

    public void setAllowed(Boolean allowed) {
        this.allowed = allowed;
    }

    public String getAppGroup() {
        return appGroup;
    }

    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }

    /**
     * Example: package name com.example.app and route id ABC_1 give com.example.app.abc_1.
     */
    public String getFullRouteId() {
        Context context = AppComponentHolder.getComponent().getContext();
        String routeId = getAndroidRouteId().toLowerCase();
        return context.getPackageName() + "." + routeId;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public List<String> getWaypointCategories() {
        return waypointCategories;
    }

    public void setWaypointCategories(List<String> waypointCategories) {
        this.waypointCategories = waypointCategories;
    }

    public String getPhotoListUpdate() {
        return photoListUpdate;
    }

    public void setPhotoListUpdate(String photoListUpdate) {
        this.photoListUpdate = photoListUpdate;
    }

    public int getSelectedMapType() {
        return selectedMapType;
    }

    public void setSelectedMapType(int selectedMapType) {
        this.selectedMapType = selectedMapType;
    }

    public String getPrimaryDirection() {
        // Returns an empty string instead of null so callers need no null check;
        // getSecondaryDirection does the same.
        return primaryDirection != null ? primaryDirection : "";
    }

    public void setPrimaryDirection(String primaryDirection) {
        this.primaryDirection = primaryDirection;
    }

    public String getSecondaryDirection() {
        return secondaryDirection != null ? secondaryDirection : "";
    }

    public void setSecondaryDirection(String secondaryDirection) {
        this.secondaryDirection = secondaryDirection;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAnalytics() {
        return analytics;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String x) {
        purchaseToken = x;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    public int getSkuPriceAmountMicros() {
        return skuPriceAmountMicros;
    }

    public void setSkuPriceAmountMicros(int skuPriceAmountMicros) {
        this.skuPriceAmountMicros = skuPriceAmountMicros;
    }

    public String getSkuPriceCurrencyCode() {
        return skuPriceCurrencyCode;
    }

    public void setSkuPriceCurrencyCode(String skuCurrencyCode) {
        this.skuPriceCurrencyCode = skuCurrencyCode;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isPurchasedWithSubpurchases() {
        return purchasedWithSubpurchases;
    }

    public void setPurchasedWithSubpurchases(boolean purchasedWithSubpurchases) {
        this.purchasedWithSubpurchases = purchasedWithSubpurchases;
    }

    /**
     * @return true if this rout is part of bundle
     */
    public boolean isPurchasedAsBundlePart() {
        return purchasedAsBundlePart;
    }

    public void setPurchasedAsBundlePart(boolean purchasedAsBundlePart) {
        this.purchasedAsBundlePart = purchasedAsBundlePart;
    }

    public boolean isPurchasedRestored() {
        return purchasedRestored;
    }

    public void setPurchasedRestored(boolean purchasedRestored) {
        this.purchasedRestored = purchasedRestored;
    }

    /**
     * Any one flag is enough; getAllowed counts a null allowed as false.
     */
    public boolean hasAnyEntitlement() {
        return purchased ||
                purchasedAsBundlePart ||
                purchasedRestored ||
                purchasedWithSubpurchases ||
                getAllowed();
    }

    /**
     * Needs both the admin-only flag on the row and an admin account; adminOnly must be non-null
     * because && unboxes it.
     */
    public boolean isAdminAccessible() {
        AccountManager accountManager2 = AppComponentHolder.getComponent().getAccountManager();
        return adminOnly && accountManager2.isAdmin();
    }

    /**
     * Does the user has access. Based on entitlements, price and admin access
     *
     * @return true if available for user
     */
    public boolean isAccessible() {
        // Short-circuit order means the account manager is only asked when the route is neither
        // entitled nor free.
        return hasAnyEntitlement() || isFree() || isAdminAccessible() || getAllowed();
    }

    @Override
    public BoundingBox getBoundsCache() {
        // Once built from the corners the box stays cached; when trail bounds have been computed
        // nothing is cached here and RouteBase's result is returned on each call.
        if (boundsCache == null) {
            // trail bounds still at the config defaults: build them from the stored corners
            if (getTrailBounds().minX == AppConfig.DEFAULT_MIN_LONGITUDE && getTrailBounds().minY == AppConfig.DEFAULT_MIN_LATITUDE) {
                // Longitudes go first and latitudes second, matching the minX/minY check above.
                boundsCache = new BoundingBox(swLongitude, neLongitude, swLatitude, neLatitude);
                // The cached box is widened with expandByMeters(30000), so it is larger than the
                // stored corners.
                boundsCache.expandByMeters(30000);
            } else {
                return super.getBoundsCache();
            }
        }
        return boundsCache;
    }

    /**
     * Returns the saved original parse id while another name is swapped in, otherwise the current
     * parse id.
     */
    public String getCachedName() {
        return cachedName != null ? cachedName : getParseId();
    }

    /**
     * Example: parse id r1, setCachedName("Tmp") leaves parse id Tmp and cachedName r1;
     * setCachedName(null) restores r1 and clears cachedName. Two non-null calls in a row save Tmp
     * over r1, so r1 can no longer be restored.
     */
    public void setCachedName(String cachedName) {
        if (cachedName == null) {//restore the original name
            if (this.cachedName != null) {
                setParseId(this.cachedName);
                this.cachedName = null;
            }
        } else {
            this.cachedName = getParseId();
            setParseId(cachedName);
        }
    }

    /**
     * Copies the remote preview date into the local one and queues a save; if previewPhotoDate is
     * null, hasPreviewPhotoDateLocal becomes false.
     */
    public void syncPreviewDate() {
        previewPhotoDateLocal = previewPhotoDate;
        persistIfSaved();
    }

    public List<Region> getListeners() {
        // Returns a copy, so callers can iterate while regions are added.
        return new ArrayList<>(listeners);
    }

    public void addListener(Region region) {
        if (!listeners.contains(region)) {
            listeners.add(region);
        }
    }

    public boolean hasPreviewPhotoDateLocal() {
        return previewPhotoDateLocal != null;
    }

    public boolean hasTracksUpdateLocal() {
        return tracksUpdateLocal != null;
    }

    public Long getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(Long count) {
        photoSize = count;
    }

    public boolean hasLocalFiles() {
        return (commentFileDateLocal != null || waypointsUpdateLocal != null || tracksUpdateLocal != null);
    }

    /**
     * The comment file counts only when a remote comment date exists; waypoints and tracks need a
     * local date in every case. Dates are only checked for presence, so an older local copy still
     * counts as downloaded.
     */
    public boolean isFullyDownloaded() {
        return (commentFileDate == null || commentFileDateLocal != null) &&
                (waypointsUpdateLocal != null) &&
                (tracksUpdateLocal != null);
    }

    /**
     * After copyBaseFrom, copies only local download dates, user choices and purchase state;
     * remote URLs and dates, price, bounds and the Ignore fields keep this object's values.
     */
    public void copyFrom(MainRoute p) {
        copyBaseFrom(p);
        previewPhotoDateLocal = p.previewPhotoDateLocal;
        commentFileDateLocal = p.commentFileDateLocal;
        commentLastUpdate = p.commentLastUpdate;
        waypointsUpdateLocal = p.waypointsUpdateLocal;
        tracksUpdateLocal = p.tracksUpdateLocal;
        primaryDirection = p.primaryDirection;
        secondaryDirection = p.secondaryDirection;
        notes = p.notes;

        skuType = p.skuType;
        skuPrice = p.skuPrice;
        skuPriceAmountMicros = p.skuPriceAmountMicros;
        skuPriceCurrencyCode = p.skuPriceCurrencyCode;

        purchased = p.purchased;
        purchasedRestored = p.purchasedRestored;
        purchasedWithSubpurchases = p.purchasedWithSubpurchases;
        purchasedAsBundlePart = p.purchasedAsBundlePart;
        purchaseToken = p.purchaseToken;
        selectedDirection = p.selectedDirection;
        selectedMapType = p.selectedMapType;
        quickDistanceCatId = p.quickDistanceCatId;
    }

    public int getSelectedDirection() {
        return selectedDirection;
    }

    public void setSelectedDirection(int x) {
        selectedDirection = x;
    }

    /**
     * @return true if no direction is selected
     */
    public boolean isDirectionUnset() {
        return selectedDirection == 0;
    }

    public long getCommentLastUpdate() {
        return commentLastUpdate;
    }

    public void setCommentLastUpdate(long commentLastUpdate) {
        this.commentLastUpdate = commentLastUpdate;
    }

    public void applySkuDetails(SkuDetails d) {
        // Fields are read through the SkuDetails accessors. The micros value is cast
        // from long to int, so large amounts wrap around.
        skuType = d.getType();
        // Once set, hasValidPrice returns false for this route.
        skuPrice = d.getPrice();
        skuPriceAmountMicros = (int) d.getPriceAmountMicros();
        skuPriceCurrencyCode = d.getPriceCurrencyCode();
    }

    /**
     * For a primary trail with a chosen direction the distance counts back from the end: trail
     * length 10000 and a point at 2500 give 7500; otherwise it gives 2500.
     */
    public double getDistanceTo(Trail trail, TrailPoint cur) {
        if (trail.isPrimary() && !isDirectionUnset()) {
            return getTrailLength() - cur.getDistance();
        } else {
            return cur.getDistance();
        }
    }

    public boolean hasChildRoutes() {
        return childRoutes.size() > 0;
    }

    public List<String> getNextWaypointLists() {
        return nextWaypointLists;
    }

    public void setNextWaypointLists(List<String> lists) {
        this.nextWaypointLists = lists;
    }

    public List<String> getBundledTrails() {
        return bundledTrails;
    }

    public void setBundledTrails(List<String> bundledTrails) {
        this.bundledTrails = bundledTrails;
    }

    /**
     * @param bundledRoutes the routes to look the bundled names up in
     */
    public void resolveBundledTrails(RouteList bundledRoutes) {
        // Names go through findByName, so matching ignores case; names not found are skipped, and
        // nothing is cleared first, so a second call appends the same routes again.
        if (bundledTrails != null) {
            for (String routeId : bundledTrails) {
                MainRoute bundledRoute = bundledRoutes.findByName(routeId);
                if (bundledRoute != null) {
                    childRoutes.add(bundledRoute);
                }
            }
        }
    }

    public RouteList getChildRoutes() {
        return childRoutes;
    }

    /**
     * @return true if map id is unknown
     */
    public boolean isMapTypeUnknown() {
        return !MapTypeNames.isExternalMapId(selectedMapType);
    }

    /**
     * @return null if map is unknown
     */
    public DownloadRecord getMapType() {
        if (isMapTypeUnknown()) {
            return null;
        } else {
            return typeRegistry.findById(selectedMapType);
        }
    }

    /**
     * @return map type manager
     */
    public MapPhotoGroup getTypeRegistry() {
        return typeRegistry;
    }
}
