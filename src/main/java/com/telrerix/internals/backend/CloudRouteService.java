/*
 * Fetches regions with their routes from a Parse Cloud function and turns the reply into Region
 * and MainRoute objects. It also uploads purchase receipts through a second cloud function.
 * fetchRoutes sends fixed parameters and walks the returned list of maps. It builds each region
 * with parseRegion and each route with parseTrail, then wraps either the regions or a
 * ResponseHandler error in an EntriesResult. submitReceipts sorts receipts into two lists and
 * reduces the server reply to a boolean. Every method is static and keeps no state, and
 * ParseCloud.callFunction is a synchronous call, so callers must not run these on the UI thread.
 */
package com.telrerix.internals.backend;

import androidx.annotation.WorkerThread;

import com.telrerix.internals.database.Converters;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.PurchaseRecord;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.RouteList;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudRouteService {
    /**
     * Fetch all Regions and Routes from server
     * @return an EntriesResult holding the regions if succeed,
     *         or holding the error if something went wrong
     */
    public static EntriesResult fetchRoutes() {
        // The server is told which app and platform is asking; both values are fixed, so every
        // call sends the same parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "com.example.guides");
        params.put("os", "android");

        try {
            // Blocks until the server answers; network or server failures arrive as ParseException
            // and are turned into an error result in the catch below.
            Object result = ParseCloud.callFunction("getRoutes", params);
            // Only a list reply counts as data; any other shape, including null, falls through to
            // parseErrorResult.
            if (result instanceof ArrayList) {
                ArrayList list = (ArrayList) result;
                List<Region> regions = new ArrayList<>(list.size());

                for (Object obj : list) {
                    // Elements are cast without checks, so a non-map element throws
                    // ClassCastException, which reaches the caller because only ParseException is
                    // caught.
                    HashMap map = (HashMap) obj;
                    Region region = parseRegion(map);
                    ArrayList trailsList = (ArrayList) map.get("routes");
                    // A region whose map has no "routes" key is skipped and never added to the
                    // result, so a reply of three regions where one lacks routes yields two.
                    if (trailsList != null) {
                        RouteList newTrails = new RouteList(trailsList.size());
                        List<String> trailIds = new ArrayList<>(newTrails.size());
                        for (Object obj1 : trailsList) {
                            HashMap trailMap = (HashMap) obj1;
                            MainRoute trail = parseTrail(trailMap);
                            // The id list is filled in server order, in step with newTrails, so
                            // the region's ids and route objects line up.
                            trailIds.add(trail.getParseId());
                            newTrails.add(trail);
                        }
                        region.setTrailIds(trailIds);
                        region.addTrails(newTrails);
                        regions.add(region);
                    }
                }
                // The list may be empty if the server sent no regions or none of them carried
                // routes.
                return new EntriesResult(regions);
            }
            // if we reach here, the result is not in the expected format
            BackendResult serviceError = ResponseHandler.parseErrorResult("getRoutes", result);
            return new EntriesResult(serviceError);
        } catch (ParseException e) {
            BackendResult serviceError = ResponseHandler.handleParseException("getRoutes", e);
            return new EntriesResult(serviceError);
        }
    }

    /**
     * Returns true only when ResponseHandler judges the reply a success. A ParseException is
     * passed to the handler and the method returns false, so callers learn nothing more than
     * success or failure.
     */
    @WorkerThread
    public static boolean submitReceipts(List<PurchaseRecord> receipts) {
        try {
            List<Map<String, Object>> validReceipts = new ArrayList<>();
            List<Map<String, Object>> legacyReceipts = new ArrayList<>();

            for (PurchaseRecord receipt : receipts) {
                Map<String, Object> purchase = new HashMap<>();
                purchase.put("orderId", receipt.getOrderId());
                purchase.put("productId", receipt.getProductId());
                purchase.put("purchaseToken", receipt.getPurchaseToken());
                purchase.put("purchaseTime", receipt.getPurchaseTime());
                // Each receipt lands in exactly one list: imported ones as legacy, the rest as
                // valid. Both lists are sent even when empty, so an empty input still makes a
                // server call.
                if (receipt.isImported()) {
                    legacyReceipts.add(purchase);
                } else {
                    validReceipts.add(purchase);
                }
            }

            Map<String, Object> params = new HashMap<>();
            params.put("validReceipts", validReceipts);
            params.put("legacyReceipts", legacyReceipts);

            Object result = ParseCloud.callFunction("processAndroidReceipts", params);
            // The reply is always run through parseErrorResult, and its isSuccess flag alone
            // decides the return value.
            BackendResult error = ResponseHandler.parseErrorResult("processAndroidReceipts", result);
            return error.isSuccess();
        } catch (ParseException e) {
            // The handler's result is discarded here, and control falls through to return false.
            ResponseHandler.handleParseException("processAndroidReceipts", e);
        }
        return false;
    }

    ////////////////////////////////////////////////////////////
    //  Private helper methods
    ////////////////////////////////////////////////////////////

    private static Region parseRegion(HashMap<String, Object> map) {
        // Copies the server map into a new Region. Absent string or date keys simply leave null.
        // The "location" key, however, must hold a ParseGeoPoint: if it is missing, the
        // getLatitude call throws NullPointerException.
        Region region = new Region();
        region.setObjectId((String) map.get("id"));
        region.setRegionId((String) map.get("regionID"));
        region.setDisplayName((String) map.get("displayName"));
        region.setPromoText((String) map.get("promoText"));
        region.setCountryName((String) map.get("countryName"));
        region.setGeoDescription((String) map.get("countryName"));
        region.setRegionDescription((String) map.get("regionDescription"));
        region.setContentsDescription((String) map.get("contentsDescription"));

        ParseGeoPoint geoPoint = (ParseGeoPoint) map.get("location");
        region.setLatitude(geoPoint.getLatitude());
        region.setLongitude(geoPoint.getLongitude());

        region.setCreatedAt((Date) map.get("createdAt"));
        region.setUpdatedAt((Date) map.get("updatedAt"));
        region.setPreviewImageDate((Date) map.get("previewImageDate"));
        // The preview date is set unconditionally, but the file name and URL only when a file
        // object is present, so a region can carry a date with no image.
        if (map.get("previewImage") != null) {
            ParseFile file = (ParseFile) map.get("previewImage");
            region.setPreviewImageName(file.getName());
            region.setPreviewImageUrl(file.getUrl());
        }
        region.setIconFileDate((Date) map.get("iconFileDate"));
        if (map.get("iconFile") != null) {
            ParseFile file = (ParseFile) map.get("iconFile");
            region.setIconFileName(file.getName());
            region.setIconFileUrl(file.getUrl());
        }
        return region;
    }

    /**
     * Builds a MainRoute the same way. Here "pinLocation" is the key that must be present, or the
     * geopoint reads throw.
     */
    private static MainRoute parseTrail(HashMap<String, Object> map) {
        MainRoute trail = new MainRoute();
        trail.setObjectId((String) map.get("id"));
        trail.setParseId((String) map.get("trailID"));
        trail.setAndroidRouteId((String) map.get("androidTrailId"));
        trail.setAppGroup((String) map.get("appGroup"));
        trail.setName((String) map.get("displayName"));
        // strip leading and trailing whitespace from the description
        String description = (String) map.get("trailDescription");
        // A missing description is left unset rather than stored as null. Otherwise surrounding
        // whitespace is removed, so "  Loop walk \n" becomes "Loop walk".
        if (description != null)
            trail.setDescription(description.trim());
        trail.setGeoDescription((String) map.get("geoDescription"));

        ParseGeoPoint geoPoint = (ParseGeoPoint) map.get("pinLocation");
        trail.setPinLocationLat(geoPoint.getLatitude());
        trail.setPinLocationLon(geoPoint.getLongitude());

        trail.setCreatedTime((Date) map.get("createdAt"));
        trail.setUpdatedTime((Date) map.get("updatedAt"));

        // Flags, bounds, size and price go through ParseUtils rather than direct casts, so they
        // are not cast straight to a Java type as the string fields are.
        trail.setEmpty(ParseUtils.toBoolean(map.get("isEmpty")));
        trail.setAdminOnly(ParseUtils.toBoolean(map.get("adminOnly")));

        trail.setNeLatitude(ParseUtils.toDouble(map.get("neLatitude")));
        trail.setNeLongitude(ParseUtils.toDouble(map.get("neLongitude")));
        trail.setSwLatitude(ParseUtils.toDouble(map.get("swLatitude")));
        trail.setSwLongitude(ParseUtils.toDouble(map.get("swLongitude")));

        trail.setPreviewPhotoDate((Date) map.get("previewPhotoDate"));
        if (map.get("previewPhoto") != null) {
            ParseFile file = (ParseFile) map.get("previewPhoto");
            trail.setPreviewPhotoName(file.getName());
            trail.setPreviewPhotoUrl(file.getUrl());
        }

        // Each downloadable asset pairs a date key with a file key whose names differ, such as
        // "waypointsUpdate" with "waypoints" and "tracksUpdate" with "tracksGHON".
        trail.setWaypointsUpdate((Date) map.get("waypointsUpdate"));
        if (map.get("waypoints") != null) {
            ParseFile file = (ParseFile) map.get("waypoints");
            trail.setWaypointsFileName(file.getName());
            trail.setWaypointsFileUrl(file.getUrl());
        }

        trail.setCommentFileDate((Date) map.get("commentFileDate"));
        if (map.get("comments") != null) {
            ParseFile file = (ParseFile) map.get("comments");
            trail.setCommentFileName(file.getName());
            trail.setCommentFileUrl(file.getUrl());
        }

        trail.setTracksUpdate((Date) map.get("tracksUpdate"));
        if (map.get("tracksGHON") != null) {
            ParseFile file = (ParseFile) map.get("tracksGHON");
            trail.setTracksFileName(file.getName());
            trail.setTracksFileUrl(file.getUrl());
        }

        trail.setPhotoSize(ParseUtils.toLong(map.get("photo_size")));
        trail.setPrice(ParseUtils.toDouble(map.get("price")));
        trail.setAllowed(ParseUtils.toBoolean(map.get("isAllowed")));

        // These list casts are unchecked; because of erasure a list holding non-strings is
        // accepted here and fails only when an element is later read as a String.
        trail.setWaypointCategories((List<String>) map.get("waypointLists"));
        // Map sources arrive as a JSON string and are decoded by Converters, unlike the other
        // lists, which arrive as lists.
        trail.setMapSources(Converters.fromJsonMapInfoList((String) map.get("android_map_sources")));
        trail.setBundledTrails((List<String>) map.get("bundledTrails"));
        trail.setNextWaypointLists((List<String>) map.get("nextWaypointLists"));

        trail.setS3BucketName((String)map.get("s3BucketName"));
        trail.setShareName((String)map.get("shareName"));
        trail.setAnalytics((String)map.get("analytics"));

        return trail;
    }
}
