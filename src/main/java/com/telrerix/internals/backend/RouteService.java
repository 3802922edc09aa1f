/*
 * Stores a user's custom routes as Parse Route objects. Delete and update find the server object
 * through the uniqueId field, which holds the route's parse id rather than the Parse objectId, and
 * do nothing when that id is empty. saveRoute fills a new object through populateRouteObject and
 * copies objectId and updatedAt back onto the route. parseRoute reads a fetched object into a
 * CustomRoute, defaulting missing strings to empty and length to 0. findRoutes and getRoutes
 * return only objects whose created_by matches the current user.
 */
package com.telrerix.internals.backend;

import com.telrerix.internals.model.CustomRoute;
import com.telrerix.comments.AccountManager;
import com.telrerix.logging.Log2;
import com.telrerix.util.StringUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

public class RouteService {

  public static void deleteRoute(CustomRoute route) throws ParseException {
    if(StringUtils.isNullOrEmpty(route.getParseId())) {
      // route was never written if the parse id is not set
      return;
    }
    ParseObject object = ParseUtils.findFirstWhereEqual("Route", "uniqueId", route.getParseId());
    if (object != null) {
      object.delete();
    }
  }

  /**
   * Updates the first Route whose uniqueId matches: it rewrites name, description, pins, length,
   * ascent and descent, but leaves the guide ids and owner unchanged. The local route then takes
   * the server updatedAt.
   */
  public static void updateRoute(CustomRoute pin) throws ParseException {
    if(StringUtils.isNullOrEmpty(pin.getParseId())) {
      // route was never written if the parse id is not set
      return;
    }
    ParseObject parsePin = ParseUtils.findFirstWhereEqual("Route", "uniqueId", pin.getParseId());
    if (parsePin != null) {
      parsePin.put("route_name", pin.getName());
      parsePin.put("route_description", pin.getDescription());
      parsePin.put("pins", pin.getRawPins());
      parsePin.put("length", pin.getTrailLength());
      parsePin.put("total_ascent", pin.getTotalAscent());
      parsePin.put("total_descent", pin.getTotalDescent());
      parsePin.save();
      pin.setUpdatedAt(parsePin.getUpdatedAt());
    }
  }

  /**
   * Returns null, not an empty list, when no route matches.
   */
  public static List<ParseObject> findRoutes(CustomRoute route, AccountManager accountManager) throws ParseException {
    ParseQuery<ParseObject> query = ParseQuery.getQuery("Route");
    query.whereEqualTo("created_by", accountManager.getCurrentUser());
    query.whereEqualTo("uniqueId", route.getParseId());
    List<ParseObject> parseObjects = query.find();
    if (parseObjects != null && parseObjects.size() > 0) {
      return parseObjects;
    }
    return null;
  }

  /**
   * total_ascent and total_descent are written by populateRouteObject and updateRoute but are not
   * read back here.
   */
  public static CustomRoute parseRoute(ParseObject object) throws ParseException {
    CustomRoute route = new CustomRoute();
    route.setObjectId(object.getObjectId());

    route.setUpdatedAt(object.getUpdatedAt());
    // Only ios_guide_id feeds mainRouteParseId; android_trail_id is written with the same value
    // but never read.
    route.setMainRouteParseId(ParseUtils.getStringOrDefault(object, "ios_guide_id", ""));
    route.setParseId(ParseUtils.getStringOrDefault(object, "uniqueId", ""));
    route.setName(ParseUtils.getStringOrDefault(object, "route_name", ""));
    route.setDescription(ParseUtils.getStringOrDefault(object, "route_description", ""));
    route.setRawPins(ParseUtils.getStringList(object, "pins"));
    ParseUser parseUser = object.getParseUser("created_by");
    // fetchIfNeeded can make a network call to load the creator and throws ParseException on
    // failure. A Route without created_by yields a null user here.
    parseUser.fetchIfNeeded();
    route.setUserId(parseUser.getObjectId());
    route.setTrailLength(ParseUtils.getDoubleOrDefault(object, "length", 0.0));
    return route;
  }

  public static void saveRoute(CustomRoute route, AccountManager accountManager) throws ParseException {
    ParseObject object = new ParseObject("Route");
    populateRouteObject(object, route, accountManager.getCurrentUser());
    object.save();
    route.setObjectId(object.getObjectId());
    route.setUpdatedAt(object.getUpdatedAt());
  }

  /**
   * A query failure is logged and returned as an error ValueResult instead of being thrown.
   */
  public static ValueResult<List<ParseObject>> getRoutes(AccountManager accountManager) {
    ParseQuery<ParseObject> query = ParseQuery.getQuery("Route");
    query.whereEqualTo("created_by", accountManager.getCurrentUser());
    try {
      List<ParseObject> parseObjects = query.find();
      ValueResult<List<ParseObject>> result = new ValueResult<>(parseObjects);
      return result;
    } catch (ParseException e) {
      Log2.error(e);
      BackendResult backendResult = ResponseHandler.handleParseException("Route", e);
      return new ValueResult<>(backendResult);
    }
  }

  private static void populateRouteObject(ParseObject object, CustomRoute route, ParseUser currentUser) {
    object.put("uniqueId", route.getParseId());
    object.put("route_name", route.getName());
    object.put("route_description", route.getDescription());
    object.put("ios_guide_id", route.getMainRouteParseId());
    // Both guide id fields receive the same main route id.
    object.put("android_trail_id", route.getMainRouteParseId());
    object.put("pins", route.getRawPins());
    object.put("length", route.getTrailLength());
    object.put("total_ascent", route.getTotalAscent());
    object.put("total_descent", route.getTotalDescent());
    // created_by is the Parse session user, while the ACL uses the user passed in and the queries
    // use accountManager.getCurrentUser(). These must be the same account for saved routes to be
    // found again.
    object.put("created_by", ParseUser.getCurrentUser());
    ParseUtils.applyAcl(object, currentUser, false, false);
  }
}
