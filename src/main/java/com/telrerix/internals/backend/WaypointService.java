/*
 * Saves, updates, deletes and lists user-created waypoints (the CustomWaypoint class) and their
 * photos (the WaypointPhoto class) in Parse. Both are found by objectId for update and delete, and
 * an empty id means the item was never saved, so nothing is sent. Photos store accountManager's
 * user id string in the parseUser field, while custom waypoints store the Parse user object in
 * that same field. Elevation is never written by this code: updates can only remove it, and
 * fetchElevation reads it from the stored object when present.
 */
package com.telrerix.internals.backend;

import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.PreviewItem;
import com.telrerix.logging.Log2;
import com.telrerix.util.StringUtils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class WaypointService {

  /**
   * The routeId is stored as waypoint_id, so photos are grouped by that id.
   */
  public static void uploadPhoto(AccountManager accountManager, String routeId, PreviewItem photo) throws ParseException {
    ParseObject object = new ParseObject("WaypointPhoto");

    object.put("waypoint_id", routeId);
    // Appends a random int, which may be negative. For example, route "r1" with a draw of 12345
    // gives "r1-12345", and a draw of -7 gives "r1--7".
    object.put("uniqueId", routeId + "-" + new Random().nextInt());
    object.put("date_written", new Date());
    object.put("waypointType", "userCreated");
    object.put("parseUser", accountManager.getUserId());
    object.put("fileSize", photo.getSize());
    // photo.getName() is used as the path of the file to upload.
    ParseFile file = new ParseFile(new File(photo.getName()));
    object.put("scaledImage", file);
    object.save();
    // The photo's path now holds the objectId, and deletePhoto uses it as the lookup id.
    photo.setPath(object.getObjectId());
  }

  public static void deleteCustomWaypoint(WaypointCustom waypoint) throws ParseException {
    if (StringUtils.isNullOrEmpty(waypoint.getObjectId())) {
      // waypoint was never written if objectid is not set
      return;
    }
    ParseObject parsePin = ParseUtils.fetchObject("CustomWaypoint", waypoint.getObjectId());
    if (parsePin != null) {
      parsePin.delete();
    }
  }

  /**
   * path holds the objectId that uploadPhoto stored, not a file path.
   */
  public static void deletePhoto(PreviewItem photo) throws ParseException {
    if (StringUtils.isNullOrEmpty(photo.getPath())) {
      // photo was never written if objectid is not set
      return;
    }
    ParseObject parsePin = ParseUtils.fetchObject("WaypointPhoto", photo.getPath());
    if (parsePin != null) {
      parsePin.delete();
    }
  }

  /**
   * Returns false only for a pin that was never saved. Any pin with an objectId returns true, even
   * when no server object was found.
   */
  public static boolean updateCustomWaypoint(WaypointCustom pin) throws ParseException {
    if(StringUtils.isNullOrEmpty(pin.getObjectId())) {
      // pin was never written if objectid is not set
      return false;
    }
    ParseObject parsePin = ParseUtils.fetchObject("CustomWaypoint", pin.getObjectId());
    if (parsePin != null) {
      parsePin.put("waypoint_name", pin.getWaypointName());
      parsePin.put("desc", pin.getWaypointDisplayDescription());
      ParseGeoPoint point = new ParseGeoPoint(pin.getLatitude(), pin.getLongitude());
      parsePin.put("location", point);
      parsePin.put("icon_set", pin.getTypes());
      Date dateWritten = new Date(pin.getDateWritten());
      parsePin.put("date_written", dateWritten);
      // A null local elevation clears the stored value; a non-null one is left as stored, not
      // overwritten.
      if (pin.getElevation() == null) {
        parsePin.remove("elevation");
      }
      parsePin.save();
    }
    return true;
  }

  /**
   * Matches date_written exactly against a Date built from the pin's milliseconds, so only objects
   * saved with that same value are found. Returns null when none match.
   */
  public static List<ParseObject> findCustomWaypoints(WaypointCustom pin, AccountManager accountManager) throws ParseException {
    ParseQuery<ParseObject> query = ParseQuery.getQuery("CustomWaypoint");
    query.whereEqualTo("parseUser", accountManager.getCurrentUser());
    query.whereEqualTo("date_written", new Date(pin.getDateWritten()));
    List<ParseObject> parseObjects = query.find();
    if (parseObjects != null && parseObjects.size() > 0) {
      return parseObjects;
    }
    return null;
  }

  /**
   * Returns true only when an elevation was newly copied onto the pin. It returns false for
   * unsaved pins, pins that already have an elevation, a missing object, or an object with no
   * stored elevation.
   */
  public static boolean fetchElevation(WaypointCustom pin) throws ParseException {
    if(StringUtils.isNullOrEmpty(pin.getObjectId())) {
      // pin was never written if objectid is not set
      return false;
    }
    if (null != pin.getElevation()) {
      // already fetched
      return false;
    }
    ParseObject parseObject = ParseUtils.fetchObject("CustomWaypoint", pin.getObjectId());
    if (parseObject == null) {
      return false;
    }
    // Fetches again to get the latest fields, so a server-added elevation is seen. A null fetch
    // result returns false above.
    parseObject.fetch();
    if (parseObject.has("elevation")) {
      double elevation = parseObject.getDouble("elevation");
      pin.setElevation(elevation);
      return true;
    }
    return false;
  }

  public static void saveCustomWaypoint(WaypointCustom pin, AccountManager accountManager) throws ParseException {
    ParseObject object = new ParseObject("CustomWaypoint");
    populateCustomWaypoint(object, pin, accountManager.getCurrentUser());
    object.save();
    pin.setObjectId(object.getObjectId());
  }

  public static List<ParseObject> getWaypointPhotos(AccountManager accountManager) {
    ParseQuery<ParseObject> query = ParseQuery.getQuery("WaypointPhoto");
    query.whereEqualTo("parseUser", accountManager.getUserId());
    // Caps results at 3000 and sorts by waypoint_id so each waypoint's photos sit together.
    query.setLimit(3000);
    query.orderByAscending("waypoint_id");
    try {
      List<ParseObject> parseObjects = query.find();
      return parseObjects;
    } catch (ParseException e) {
      Log2.error(e);
      // Unlike getCustomWaypoints, a failure here returns null rather than an error result.
      return null;
    }
  }

  public static ValueResult<List<ParseObject>> getCustomWaypoints(AccountManager accountManager) {
    ParseQuery<ParseObject> query = ParseQuery.getQuery("CustomWaypoint");
    query.whereEqualTo("parseUser", accountManager.getCurrentUser());
    try {
      List<ParseObject> parseObjects = query.find();
      ValueResult<List<ParseObject>> result = new ValueResult<>(parseObjects);
      return result;
    } catch (ParseException e) {
      Log2.error(e);
      BackendResult backendResult = ResponseHandler.handleParseException("CustomWaypoint", e);
      return new ValueResult<>(backendResult);
    }
  }

////////////////////////////// Parse Object Helper //////////////////////////////

  private static void populateCustomWaypoint(ParseObject object, WaypointCustom waypoint, ParseUser currentUser) {
    object.put("waypoint_id", waypoint.getWaypointGlobalId());
    // trailObjects is stored as a one-element list holding the route id.
    List<String> guideList = new ArrayList<>(1);
    guideList.add(waypoint.getRouteGlobalId());
    object.put("trailObjects", guideList);
    object.put("waypoint_name", waypoint.getWaypointName());
    object.put("desc", waypoint.getWaypointDisplayDescription());
    object.put("icon_set", waypoint.getTypes());
    Date dateWritten = new Date(waypoint.getDateWritten());
    object.put("date_written", dateWritten);
    ParseGeoPoint point = new ParseGeoPoint(waypoint.getLatitude(), waypoint.getLongitude());
    object.put("location", point);
    // The owner is the Parse session user, while getCustomWaypoints and findCustomWaypoints query
    // with accountManager.getCurrentUser(); both must be the same account.
    object.put("parseUser", ParseUser.getCurrentUser());
    ParseUtils.applyAcl(object, currentUser, false, false);
  }
}
