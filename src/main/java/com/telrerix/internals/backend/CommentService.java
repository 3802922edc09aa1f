/*
 * Reads and writes public waypoint comments (the WaypointComment class) and a user's private notes
 * (the PrivateComment class) in the Parse backend. Deletes and updates look the server object up
 * by the local objectId and do nothing when it is empty, since that means the item was never
 * saved. Saves create a new object, apply an ACL and copy the server-assigned objectId back onto
 * the local model, which later updates and deletes depend on. Bulk reads call the getRouteComments
 * and getWaypointComments cloud functions and turn each returned comment map into a Comment with
 * parseComment. Failures in those reads become error results through ResponseHandler rather than
 * exceptions.
 */
package com.telrerix.internals.backend;

import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteList;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.Comment;
import com.telrerix.comments2.UserNote;
import com.telrerix.logging.Log2;
import com.telrerix.util.StringUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Stateless static helpers. The methods declared with ParseException use the synchronous Parse
 * save, delete and find calls, which block the calling thread until the server answers.
 */
public class CommentService {

  public static void deleteWaypointComment(Comment comment) throws ParseException {
    if(StringUtils.isNullOrEmpty(comment.getObjectId())) {
      // comment was never written if objectid is not set
      return;
    }
    ParseObject parseComment = ParseUtils.fetchObject("WaypointComment", comment.getObjectId());
    if (parseComment != null) {
      parseComment.delete();
    }
  }

  public static void deletePrivateComment(UserNote comment) throws ParseException {
    if(StringUtils.isNullOrEmpty(comment.getObjectId())) {
      // comment was never written if objectid is not set
      return;
    }
    ParseObject parseComment = ParseUtils.fetchObject("PrivateComment", comment.getObjectId());
    if (parseComment != null) {
      parseComment.delete();
    }
  }

  public static void updateWaypointComment(Comment comment) throws ParseException {
    if(StringUtils.isNullOrEmpty(comment.getObjectId())) {
      // comment was never written if objectid is not set
      return;
    }
    ParseObject parseComment = ParseUtils.fetchObject("WaypointComment", comment.getObjectId());
    if (parseComment != null) {
      String oldText = parseComment.getString("commentText");
      // The write happens only when the server text exists and differs from the local text. For
      // example, with server text "hi" and local "hi", nothing is saved and updatedAt stays as it
      // was. With local "hello", the text is put, saved, and the local updatedAt takes the
      // server's new timestamp. A missing server text also skips the write.
      if (oldText != null && !oldText.equals(comment.getText())) {
        parseComment.put("commentText", comment.getText());
        parseComment.save();
        // Copying the timestamp only after save keeps the local model matched to the version the
        // server now holds.
        comment.setUpdatedAt(parseComment.getUpdatedAt());
      }
    }
  }

  /**
   * Same flow as updateWaypointComment, but against the PrivateComment class.
   */
  public static void updatePrivateComment(UserNote comment) throws ParseException {
    if(StringUtils.isNullOrEmpty(comment.getObjectId())) {
      // comment was never written if objectid is not set
      return;
    }
    ParseObject parseComment = ParseUtils.fetchObject("PrivateComment", comment.getObjectId());
    if (parseComment != null) {
      String oldText = parseComment.getString("commentText");
      if (oldText != null && !oldText.equals(comment.getText())) {
        parseComment.put("commentText", comment.getText());
        parseComment.save();
        comment.setUpdatedAt(parseComment.getUpdatedAt());
      }
    }
  }

  /**
   * Matches the current user's notes on dateWritten, so the write date serves as the key when the
   * objectId may not be known locally. Returns null, not an empty list, when nothing matches, so
   * callers must check for null.
   */
  public static List<ParseObject> findPrivateComments(UserNote comment, AccountManager accountManager) throws ParseException {
    ParseQuery<ParseObject> query = ParseQuery.getQuery("PrivateComment");
    query.whereEqualTo("user", accountManager.getCurrentUser());
    query.whereEqualTo("dateWritten", comment.getDateWrittenDate());
    List<ParseObject> parseObjects = query.find();
    if (parseObjects != null && parseObjects.size() > 0) {
      return parseObjects;
    }
    return null;
  }

  /**
   * Fetches the comments for every route in the list with one cloud call. Each route sends its
   * cached name as trailID and, when it has synced before, a lastUpdate date so only newer changes
   * come back. The reply is expected to be a list of per-trail maps, each holding an id, a
   * waypoints list (each with an id and its comments) and a deleted list. These are flattened into
   * one comment list and one list of deleted ids. A ParseException is converted into an error
   * result rather than thrown.
   */
  public static TrailListResult getRouteComments(RouteList routeList) {
    try {
      HashMap<String, Object> params = new HashMap();
      List<HashMap<String, Object>> routes = new ArrayList<>();
      for (MainRoute route : routeList) {
        HashMap<String, Object> r = new HashMap<String, Object>();
        r.put("trailID", route.getCachedName());
        // A commentLastUpdate of 0 means no earlier sync, so lastUpdate is left out and the full
        // set is requested.
        if (route.getCommentLastUpdate() != 0) {
          r.put("lastUpdate", new Date(route.getCommentLastUpdate()));
        }
        routes.add(r);
      }
      params.put("routes", routes);
      final Object objectResult = ParseCloud.callFunction("getRouteComments", params);
      // Only an ArrayList counts as success; any other shape is treated as an error payload below.
      if (objectResult instanceof ArrayList) {
        ArrayList<HashMap<String, Object>> itemResult = (ArrayList<HashMap<String, Object>>) objectResult;
        // parse the results
        List<Comment> comments = new ArrayList<>();
        List<String> deletedItems = new ArrayList<>();
        for (HashMap<String, Object> trailResult : itemResult) {
          String id = (String) trailResult.get("id");
          ArrayList<HashMap<String, Object>> waypoints = (ArrayList<HashMap<String, Object>>) trailResult.get("waypoints");
          for (HashMap<String, Object> commentResult : waypoints) {
            String waypointId = (String) commentResult.get("id");
            // Trail and waypoint ids come from the enclosing maps, not from each comment map, and
            // are stamped on every parsed comment.
            List<Comment> results = parseComments(id, waypointId,
                                                  (ArrayList<HashMap<String, Object>>) commentResult.get("comments"));
            comments.addAll(results);
          }
          ArrayList<String> deleteObjects = (ArrayList<String>) trailResult.get("deleted");
          // Deleted ids from all trails are merged into one list, kept separate from the comments
          // so callers can remove those items locally.
          deletedItems.addAll(deleteObjects);
        }
        return new TrailListResult(comments, deletedItems);
      }
      // parseErrorResult reads code and msg when the result is a map; otherwise it returns a
      // default BackendResult.
      return new TrailListResult(ResponseHandler.parseErrorResult("getRouteComments", objectResult));
    } catch (ParseException e) {
      return new TrailListResult(ResponseHandler.handleParseException("getRouteComments", e));
    }
  }

  /**
   * Wraps one route in a RouteList so it goes through the same request building and parsing as the
   * bulk call.
   */
  public static TrailListResult getRouteCommentsForTrail(MainRoute route) {
    RouteList list = new RouteList();
    list.add(route);
    return getRouteComments(list);
  }

  /**
   * Fetches the comments of a waypoint, only those changed since lastUpdate when it is not 0.
   */
  public static TrailListResult getWaypointComments(BaseWaypoint waypoint, long lastUpdate) {
    try {
      HashMap<String, Object> params = new HashMap();
      params.put("waypointId", waypoint.getWaypointGlobalId());
      if (lastUpdate != 0) {
        params.put("lastUpdate", new Date(lastUpdate));
      }
      // Unlike getRouteComments, this function returns a single map with comments and deleted
      // keys, not a list of per-trail maps.
      final Object objectResult = ParseCloud.callFunction("getWaypointComments", params);
      if (objectResult instanceof HashMap) {
        HashMap<String, Object> hashMap = (HashMap<String, Object>) objectResult;

        // Parse the results
        ArrayList<HashMap<String, Object>> comments = (ArrayList<HashMap<String, Object>>) hashMap.get("comments");
        // The comments key must be present, since its size is read here.
        List<Comment> commentList = new ArrayList<Comment>(comments.size());
        for (HashMap<String, Object> commentResult : comments) {
          Comment comment = parseComment(waypoint.getRouteGlobalId(), waypoint.getWaypointGlobalId(), commentResult);
          commentList.add(comment);
        }
        ArrayList<String> deletedResult = (ArrayList<String>) hashMap.get("deleted");
        return new TrailListResult(commentList, deletedResult);
      }
      return new TrailListResult(ResponseHandler.parseErrorResult("getWaypointComments", objectResult));
    } catch (ParseException e) {
      return new TrailListResult(ResponseHandler.handleParseException("getWaypointComments", e));
    }
  }

  /**
   * Always creates a new WaypointComment and does not check for an existing one, so saving the
   * same comment twice stores two objects. The returned objectId is written back for later updates
   * and deletes. Unlike savePrivateComment, this does not copy updatedAt.
   */
  public static void saveWaypointComment(Comment comment, AccountManager accountManager)
      throws ParseException {
    ParseGeoPoint point = new ParseGeoPoint(comment.getLatitude(), comment.getLongitude());
    ParseObject object = new ParseObject("WaypointComment");
    object.put("commentText", comment.getText());

    object.put("dateWritten", comment.getDateWrittenDate());
    object.put("location", point);
    object.put("waypointID", comment.getWaypointId());
    object.put("writerID", comment.getUserId());
    object.put("writerName", comment.getUserName());
    // isPrivate is false here and in savePrivateComment as well; the third applyAcl argument is
    // what differs between the two saves.
    boolean isPrivate = false;
    ParseUtils.applyAcl(object, accountManager.getCurrentUser(), true, isPrivate);
    object.save();
    comment.setObjectId(object.getObjectId());
  }

  /**
   * Same steps as saveWaypointComment, but it stores the owner instead of the writer id and name,
   * and it also copies the server updatedAt back onto the note.
   */
  public static void savePrivateComment(UserNote comment, AccountManager accountManager)
      throws ParseException {
    ParseGeoPoint point = new ParseGeoPoint(comment.getLatitude(), comment.getLongitude());
    ParseObject object = new ParseObject("PrivateComment");
    object.put("commentText", comment.getText());

    object.put("dateWritten", comment.getDateWrittenDate());
    object.put("location", point);
    object.put("waypointID", comment.getWaypointId());
    // The owner is the Parse session user, while findPrivateComments and getPrivateComments query
    // this field with accountManager.getCurrentUser(), so both must refer to the same account for
    // saved notes to be found.
    object.put("user", ParseUser.getCurrentUser());
    boolean isPrivate = false;
    ParseUtils.applyAcl(object, accountManager.getCurrentUser(), false, isPrivate);
    object.save();
    comment.setObjectId(object.getObjectId());
    comment.setUpdatedAt(object.getUpdatedAt());
  }

  /**
   * Treats writer id plus dateWritten as a comment's identity. Returns true if at least one stored
   * comment shares both.
   */
  public static boolean hasWaypointComment(Comment comment) throws ParseException {
    ParseQuery<ParseObject> query = ParseQuery.getQuery("WaypointComment");
    query.whereEqualTo("writerID", comment.getUserId());
    query.whereEqualTo("dateWritten", comment.getDateWrittenDate());
    List<ParseObject> parseObjects = query.find();
    if (parseObjects != null && parseObjects.size() > 0) {
      return true;
    }
    return false;
  }

////////////////////////////// Parse Object Helper //////////////////////////////

  private static Comment parseComment(String recordingId, String waypointId, HashMap<String, Object> commentResult) {
    // Builds a Comment from one cloud-function map. Location is optional, and latitude and
    // longitude stay unset when it is absent.
    Comment comment = new Comment();
    comment.setObjectId((String) commentResult.get("id"));
    // Populated from the routeId that was passed in, not parsed from the result
    comment.setRouteGlobalId(recordingId);
    comment.setWaypointId(waypointId);
    comment.setText((String) commentResult.get("commentText"));
    ParseGeoPoint point = (ParseGeoPoint)commentResult.get("location");
    if (point != null) {
      comment.setLongitude(point.getLongitude());
      comment.setLatitude(point.getLatitude());
    }
    comment.setUserId((String) commentResult.get("writerID"));
    comment.setUserName((String) commentResult.get("writerName"));
    comment.setDeleted(ParseUtils.toBoolean(commentResult.get("isDeleted")));

    // dateWritten is required; a missing value makes getTime throw a NullPointerException.
    Date dateWritten = (Date) commentResult.get("dateWritten");
    comment.setDateWritten(dateWritten.getTime());
    comment.setCreatedAt((Date) commentResult.get("createdAt"));
    comment.setUpdatedAt((Date) commentResult.get("updatedAt"));
    return comment;
  }

  /**
   * Returns all of the current user's notes. A ParseException is logged and wrapped in the
   * ValueResult as an error instead of being thrown.
   */
  public static ValueResult<List<ParseObject>> getPrivateComments(AccountManager accountManager) {
    ParseQuery<ParseObject> query = ParseQuery.getQuery("PrivateComment");
    query.whereEqualTo("user", accountManager.getCurrentUser());
    try {
      List<ParseObject> parseObjects = query.find();
      return new ValueResult<>(parseObjects);
    } catch (ParseException e) {
      Log2.error(e);
      BackendResult backendResult = ResponseHandler.handleParseException("PrivateComment", e);
      return new ValueResult<>(backendResult);
    }
  }

  /**
   * Applies parseComment to each map, stamping the same trail and waypoint ids on all of them.
   */
  private static List<Comment> parseComments(
  		String recordingId, String waypointId,
  		ArrayList<HashMap<String, Object>> commentResult) {
    List<Comment> comments = new ArrayList<>(commentResult.size());
    for (HashMap<String, Object> r : commentResult) {
      Comment comment = parseComment(recordingId, waypointId, r);
      comments.add(comment);
    }
    return comments;
  }

}
