/*
 * Connects the app to a Parse backend, mostly through named Cloud Code functions and, for roles
 * and profile objects, through direct Parse queries. It covers sign-up checks, account creation,
 * profile reads and edits, follow relations (followers, hikers, invites and requests), blocking,
 * and upload and download of checkins. Most public methods put their arguments into a fresh
 * HashMap, call ParseCloud.callFunction, and turn the returned maps or lists into model objects
 * through the private converters at the top and bottom of the class. Backend failures usually
 * become result objects through ResponseHandler. Methods that declare ParseException let some
 * failures, such as file uploads or the cloud call itself, escape to the caller. No state is
 * shared between calls except the log tag.
 */
package com.telrerix.internals.backend;

import com.telrerix.logging.Log2;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserFollower;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialData;
import com.telrerix.social.UserList;
import com.telrerix.ui.fragments.userprofile.UserProfilePresenter;
import com.telrerix.util.StringUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static members, so callers use it without creating an instance, and nothing is cached
 * from one request to the next.
 */
public class UserBackendAdapter {

    /**
     * Log tag passed to every Log2 call made with a tag in this class.
     */
    private static final String TAG = "BackendAdapterUsers";

    /**
     * Builds a User from one response row by reading four fixed keys. A missing key leaves that
     * field null, and a value of another type throws ClassCastException. The follower, hiker and
     * pending-relation converters all start from this, so each of their rows must carry these
     * keys.
     */
    private static User toUser(HashMap<String, Object> a) {
        User user = new User();
        user.setUserId((String)a.get("userId"));
        user.setUserName((String)a.get("username"));
        user.setDisplayName((String)a.get("displayName"));
        user.setUpdatedAt((Date)a.get("updatedAt"));
        return user;
    }

    /**
     * Makes one UserFollower per row, in response order, adding the relation id and the
     * sendNotifications flag to the base user. An empty list gives an empty result. A missing flag
     * is passed to the setter as null.
     */
    private static List<UserFollower> toFollowers(List<HashMap<String, Object>> a) {
        List<UserFollower> b = new ArrayList<>();
        for ( HashMap<String, Object> ai : a ) {
            UserFollower bi = new UserFollower(toUser(ai));
            bi.setRelationId((String)ai.get("relationId"));
            bi.setSendNotifications((Boolean)ai.get("sendNotifications"));
            b.add(bi);
        }
        return b;
    }

    /**
     * Works like toFollowers, but reads the flag from "receiveNotifications", the same key that
     * saveHikerSettings sends back.
     */
    private static List<UserHiker> toHikers(List<HashMap<String, Object>> a) {
        List<UserHiker> b = new ArrayList<>();
        for ( HashMap<String, Object> ai : a ) {
            UserHiker bi = new UserHiker(toUser(ai));
            bi.setRelationId((String)ai.get("relationId"));
            bi.setEnabledNotifications((Boolean)ai.get("receiveNotifications"));
            b.add(bi);
        }
        return b;
    }

    /**
     * Maps a backend status string to a UserPendingRel constant by exact, case-sensitive match, so
     * "sent" returns 0 just like an unknown word. Switching on a null String throws
     * NullPointerException. 0 is the "unknown" value that toPendingRelations checks for.
     */
    public static int statusToCode(String status) {
        switch (status) {
            case "SENT":
                return UserPendingRel.STATUS_SENT;
            case "READ":
                return UserPendingRel.STATUS_READ;
            case "APPROVED":
                return UserPendingRel.STATUS_APPROVED;
            case "REJECTED":
                return UserPendingRel.STATUS_REJECTED;
            case "CANCELED":
                return UserPendingRel.STATUS_CANCELED;
            default:
                return 0;
        }
    }

    /**
     * Stamps the same actionType on every row, so the caller decides which of the four pending
     * kinds the list holds. Rows whose status is not recognised are left out, so the output can be
     * shorter than the input. For example, rows with statuses SENT, PENDING and READ give two
     * entries.
     */
    private static List<UserPendingRel> toPendingRelations(List<HashMap<String, Object>> a, int actionType) {
        List<UserPendingRel> b = new ArrayList<>();
        for ( HashMap<String, Object> ai : a ) {
            UserPendingRel bi = new UserPendingRel(toUser(ai));
            bi.setPendingId((String)ai.get("id"));
            bi.setSentTime((Date)ai.get("datetime"));
            bi.setType(actionType);

            String statusStr = (String)ai.get("status");
            int statusCode = statusToCode(statusStr);
            // 0 is what statusToCode returns for an unmatched or empty status. Such a row is
            // logged and skipped instead of being added with no status.
            if ( statusCode==0 ) {
                Log2.warn(TAG, "Unknown or empty Intent type: " + statusStr);
                continue;
            }
            bi.setStatus(statusCode);
            b.add(bi);
        }
        return b;
    }

    /**
     * Gives one of four outcomes. TextResult(true) is returned when the backend answers without an
     * invite id or fails with code 21. TextResult(inviteId) is returned when an id is present.
     * TextResult(false) is returned when the reply is not a map. Any other failure comes back as
     * an error result.
     */
    public static TextResult checkInviteToken(String token) {
        Log2.debug(TAG, "checkInviteToken('" + token + "')");
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("inviteToken", token);
            Object result = ParseCloud.callFunction("checkInviteToken", params);
            // Only a HashMap reply is read. A null or a list reply falls through to
            // TextResult(false).
            if ( result instanceof HashMap ) {
                @SuppressWarnings("unchecked") //unsafe-cast
                        HashMap<String, Object> dict = (HashMap<String, Object>) result;
                String inviteId = (String)dict.get("inviteId");
                // Both a missing and an empty inviteId count as a valid token with no invite
                // attached.
                if ( StringUtils.isNullOrEmpty(inviteId) ) {
                    Log2.debug(TAG, "checkInviteToken: ok, invite is not generated");
                    return new TextResult(true);
                } else {
                    Log2.debug(TAG, "checkInviteToken: ok, invite id=" + inviteId);
                    return new TextResult(inviteId);
                }
            } else {
                return new TextResult(false);
            }
        } catch (ParseException e) {
            // handleParseException turns the exception into a BackendResult, and the branches
            // below also cover the case where it returns null.
            BackendResult res = ResponseHandler.handleParseException("checkInviteToken", e);
            // Error code 21 is handled exactly like a successful reply with no invite, as the log
            // line says.
            if ( res!=null && res.code.intValue()==21) {
                Log2.debug(TAG, "checkInviteToken: invalid token, but ok");
                return new TextResult(true);
            } else if ( res==null ) {
                // A null from the handler is replaced by an error result with code -1 and message
                // NO_RESPONSE, so callers always get a result they can read.
                return new TextResult(new BackendResult(-1, "NO_RESPONSE"));
            } else {
                Log2.debug(TAG, "checkInviteToken: invalid token");
                return new TextResult(res);
            }
        }
    }

    /** Checks whether an email is free to be used by a new user, i.e. no existing user has it. */
    public static boolean isEmailFree(String email) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        try {
            // The cloud function reports a free address by returning null. Any non-null reply, and
            // any ParseException including a network failure, makes this return false, so "taken"
            // and "could not check" look the same.
            return ParseCloud.callFunction("emailIsFree", params) == null;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Follows the same contract as isEmailFree: a null reply means free, and anything else or an
     * exception means not free. The only difference is that the exception's trace is logged.
     */
    public static boolean isNicknameFree(String nickname) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        try {
            return ParseCloud.callFunction("nicknameIsFree", params) == null;
        } catch (ParseException e) {
            Log2.debugTrace(e);
            return false;
        }
    }

    /**
     * Tells whether the logged-in user belongs to the role with this name. It queries Parse's
     * built-in _Role class for a role with that name whose users relation contains the current
     * user. It returns false when nobody is logged in, when the user has no objectId yet, when the
     * query throws, or when no role matches.
     */
    public static boolean checkCredentials(String role) {
        Log2.debug(TAG, "checkCredentials(" + role + ")");
        ParseUser user = ParseUser.getCurrentUser();

        // A user without an objectId has not been saved to the server, so it cannot be a member of
        // any role and no query is sent.
        if ( user!=null   &&   user.getObjectId()!=null ) {
            boolean is_found = false;
            try {
                ParseQuery<ParseObject> query = new ParseQuery<>("_Role");
                query.whereEqualTo("name", role);
                query.whereEqualTo("users", user);

                List<ParseObject> r = query.find();
                // A single matching row is enough. The number of matches does not matter.
                if ( r!=null  &&  r.size()>0 ) {
                    is_found = true;
                }
            } catch (ParseException e) {
                Log2.debugTrace(e);
                return false;
            }

            Log2.debug(TAG, "checkCredentials: found=" + is_found);
            return is_found;
        } else {
            Log2.debug(TAG, "checkCredentials: not logged in");
            return false;
        }
    }

    /**
     * Turns a UserProfile ParseObject into a UserProfilePrivate, downloading the cover and photo
     * files on the way. Every step may block on the network. Any exception, whether a failed
     * fetch, a failed download or a wrong field type, becomes a ValueResult with code 1001 and the
     * exception's message.
     */
    public static ValueResult<UserProfilePrivate> toPrivateProfile(ParseObject obj)  {
        try {
            // Loads the object's data when it holds only an id. Without this, the reads below
            // would fail on an object that was only referenced by pointer.
            obj.fetchIfNeeded();
            UserProfilePrivate r = new UserProfilePrivate();
            r.setUserId(obj.getString("userId"));
            r.setUserName(obj.getString("username"));
            r.setDisplayName(obj.getString("displayName"));
            r.setBio(obj.getString("bio"));

            // File fields are optional. When one is absent the profile keeps no image for it. When
            // present, getData downloads the bytes synchronously before compressCover or
            // compressPhoto handles them.
            ParseFile cover = (ParseFile)obj.get("cover");
            if ( cover!=null ) r.setCover( UserProfilePresenter.compressCover(cover.getData()) );
            ParseFile photo = (ParseFile)obj.get("photo");
            if ( photo!=null ) r.setPhoto( UserProfilePresenter.compressPhoto(photo.getData()) );

            r.setFirstName(obj.getString("firstName"));
            r.setLastName(obj.getString("lastName"));
            // ParseObject.getBoolean gives false for a missing key, so a profile without this
            // field reads as not public.
            r.setPrivacyIsPublic(obj.getBoolean("privacyProfileIsPublic"));
            r.setUpdatedAt(obj.getUpdatedAt());
            return new ValueResult<>(r);
        } catch (Exception e) {
            Log2.error(e);
            // Every failure while converting shares code 1001, so callers cannot tell a network
            // error from a data error by code alone.
            return new ValueResult<>(1001, e.getMessage());
        }

    }

    /** Uploads cover and photo, if set, and then saves the profile on the backend. */
    public static BackendResult editProfile(UserProfilePrivate newProfile)
            throws ParseException {
        // Display name, names and bio are always sent, even when null. Cover and photo are added
        // only when set.
        HashMap<String, Object> params = new HashMap<>();
        params.put("displayName", newProfile.getDisplayName());
        params.put("firstName", newProfile.getFirstName());
        params.put("lastName", newProfile.getLastName());
        params.put("bio", newProfile.getBio());

        // Each image is saved as its own ParseFile before the cloud call, because the function
        // receives references to stored files. These saves are outside the try below, so an upload
        // failure escapes as ParseException and the profile is not edited.
        if (newProfile.getCover() != null) {
            ParseFile cover = new ParseFile(newProfile.getCover());
            cover.save();
            params.put("cover", cover);
        }
        if (newProfile.getPhoto() != null) {
            ParseFile photo = new ParseFile(newProfile.getPhoto());
            photo.save();
            params.put("photo", photo);
        }
        // The privacy flag is always sent, so every edit also writes the current privacy choice.
        params.put("privacyProfileIsPublic", newProfile.getPrivacyIsPublic());

        // Only this call's failure is turned into a BackendResult. Whatever the function returns
        // is ignored.
        try {
            ParseCloud.callFunction("editUserProfile", params);
        } catch (ParseException e) {
            Log2.debugTrace(e);
            return ResponseHandler.handleParseException("editUserProfile", e);
        }

        // A default BackendResult is returned whenever the cloud call did not throw.
        return new BackendResult();
    }

    /**
     * On success the backend's "subscriptionId" field is read from the reply through
     * parseStringField. acceptRequest below has the same shape.
     */
    public static BackendResult acceptInvite(String inviteId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("inviteId", inviteId);
            Object result = ParseCloud.callFunction("acceptInvite", params);
            return ResponseHandler.parseStringField("acceptInvite", "subscriptionId", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("acceptInvite", e);
        }
    }

    /**
     * Unlike acceptInvite, no field is read. The reply is only checked for error content by
     * parseErrorResult.
     */
    public static BackendResult rejectInvite(String inviteId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("inviteId", inviteId);
            Object result = ParseCloud.callFunction("rejectInvite", params);
            return ResponseHandler.parseErrorResult("rejectInvite", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("rejectInvite", e);
        }
    }

    /**
     * Mirrors acceptInvite but sends the id as "requestId". The reply must still carry a
     * "subscriptionId".
     */
    public static BackendResult acceptRequest(String requestId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("requestId", requestId);

            Object result = ParseCloud.callFunction("acceptRequest", params);
            return ResponseHandler.parseStringField("acceptRequest", "subscriptionId", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("acceptRequest", e);
        }
    }

    /**
     * Mirrors rejectInvite for requests. Only error fields of the reply are checked.
     */
    public static BackendResult rejectRequest(String requestId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("requestId", requestId);
            Object result = ParseCloud.callFunction("rejectRequest", params);
            return ResponseHandler.parseErrorResult("rejectRequest", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("rejectRequest", e);
        }
    }

    /**
     * Only pending relations this user sent can be cancelled. The id is sent under "inviteId" or
     * "requestId" so that one cancelAction function can tell the two apart. For received invites
     * or requests the method returns null without calling the backend, so callers must handle
     * null.
     */
    public static BackendResult cancelPendingAction(UserPendingRel p) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            if ( p.isSentInvite() ) {
                params.put("inviteId", p.getPendingId());
            } else if ( p.isSentRequest() ) {
                params.put("requestId", p.getPendingId());
            } else {
                return null;
            }

            Object result = ParseCloud.callFunction("cancelAction", params);
            return ResponseHandler.parseErrorResult("cancelAction", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("cancelAction", e);
        }
    }

    /**
     * The sendPush argument is sent under the "fromMe" key together with the other user's id.
     */
    public static BackendResult unfollow(UserHolder memberToDelete, boolean sendPush) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", memberToDelete.getUserId());
            params.put("fromMe", sendPush);
            Object result = ParseCloud.callFunction("unfollow", params);
            return ResponseHandler.parseErrorResult("unfollow", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("unfollow", e);
        }
    }

    /**
     * Sends only the other user's id. blockUser and unblockUser differ only in the function name
     * they call.
     */
    public static BackendResult blockUser(UserHolder user) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", user.getUserId());
            Object result = ParseCloud.callFunction("blockUser", params);
            return ResponseHandler.parseErrorResult("blockUser", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("blockUser", e);
        }
    }

    public static BackendResult unblockUser(UserHolder user) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", user.getUserId());
            Object result = ParseCloud.callFunction("unblockUser", params);
            return ResponseHandler.parseErrorResult("unblockUser", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("unblockUser", e);
        }
    }

    /**
     * Shares the setUserSettings function with saveFollowerSettings. The two differ only in which
     * flag key they send, "receiveNotifications" here and "sendNotifications" there.
     */
    public static BackendResult saveHikerSettings(UserHiker hiker) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", hiker.getUserId());
            params.put("receiveNotifications", hiker.isEnabledNotifications());
            Object result = ParseCloud.callFunction("setUserSettings", params);
            return ResponseHandler.parseErrorResult("setUserSettings", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("setUserSettings", e);
        }
    }

    /**
     * Same function as saveHikerSettings, but sends the follower-side "sendNotifications" flag.
     */
    public static BackendResult saveFollowerSettings(UserFollower user) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", user.getUserId());
            params.put("sendNotifications", user.isSendNotifications());

            Object result = ParseCloud.callFunction("setUserSettings", params);
            return ResponseHandler.parseErrorResult("setUserSettings", result);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("setUserSettings", e);
        }
    }

    /** Reads followers, hikers and pending invites/requests of the given user; null if the response is not a map. */
    public static SocialData getRelations(String userId)
            throws ParseException {
        // A ParseException from the cloud call is not caught and reaches the caller.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        Object result = ParseCloud.callFunction("getRelations", params);
        if ( result instanceof HashMap) {
            SocialData r = new SocialData();
            HashMap<String, Object> dict = (HashMap<String, Object>)result;

            // Each list key is optional. A missing key leaves that SocialData field at whatever
            // default SocialData gives it, not an empty list built here.
            List<HashMap<String, Object>> followerRows = (List<HashMap<String, Object>>)dict.get("followers");
            if ( followerRows!=null ) r.followers = toFollowers(followerRows);
            List<HashMap<String, Object>> hikerRows = (List<HashMap<String, Object>>)dict.get("hikers");
            if ( hikerRows!=null ) r.hikers = toHikers(hikerRows);

            // All four pending lists go through toPendingRelations, each tagged with its own type
            // constant. Rows with unknown statuses are dropped from every one of them.
            List<HashMap<String, Object>> sentInviteRows = (List<HashMap<String, Object>>)dict.get("sentInvites");
            if ( sentInviteRows!=null ) r.sentInvites = toPendingRelations(sentInviteRows, UserPendingRel.TYPE_SENT_INVITE);
            List<HashMap<String, Object>> receivedRequestRows = (List<HashMap<String, Object>>)dict.get("receivedRequests");
            if ( receivedRequestRows!=null ) r.receivedRequests = toPendingRelations(receivedRequestRows, UserPendingRel.TYPE_RECEIVED_REQUEST);

            List<HashMap<String, Object>> sentRequestRows = (List<HashMap<String, Object>>)dict.get("sentRequests");
            if ( sentRequestRows!=null ) r.sentRequests = toPendingRelations(sentRequestRows, UserPendingRel.TYPE_SENT_REQUEST);
            List<HashMap<String, Object>> receivedInviteRows = (List<HashMap<String, Object>>)dict.get("receivedInvites");
            if ( receivedInviteRows!=null ) r.receivedInvites = toPendingRelations(receivedInviteRows, UserPendingRel.TYPE_RECEIVED_INVITE);
            return r;
        } else {
            return null;
        }
    }

    /**
     * Looks up the UserProfile row whose userId column matches. No match gives a ValueResult with
     * code 1003, and a query failure gives a ValueResult wrapping the handled exception.
     */
    public static ValueResult<ParseObject> fetchProfileObject(String userId) {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("UserProfile");
            query.whereEqualTo("userId", userId);
            // Only one row is asked for. If several rows share the userId, the query sets no
            // order, so which one comes back is not fixed.
            query.setLimit(1);

            List<ParseObject> ri = query.find();
            if (ri.size() > 0) {
                return new ValueResult<>(ri.get(0));
            } else {
                return new ValueResult<>(1003);
            }
        } catch (ParseException e) {
            Log2.error(e);
            return new ValueResult<>(ResponseHandler.handleParseException("checkInviteToken", e));
        }
    }

    /** Returns the profile of the current user. */
    public static ValueResult<UserProfilePrivate> getCurrentUserProfile() {

        // The current user's objectId is used as the UserProfile userId, so profile rows are keyed
        // by the _User object id.
        ValueResult<ParseObject> r = fetchProfileObject(ParseUser.getCurrentUser().getObjectId());
        if (r.isSuccess()) {
            ParseObject ri = r.getValue();
            if (ri != null) {
                return toPrivateProfile(ri);
            }
        }
        // Reached when the fetch failed, and also when it succeeded with a null value. In both
        // cases the result r is wrapped and passed on.
        return new ValueResult<>(r);
    }

    /**
     * Returns null when the reply is not a map or belongs to another user. A ParseException from
     * the cloud call reaches the caller.
     */
    public static User getUser(String userId)
            throws ParseException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        Object result = ParseCloud.callFunction("getUser", params);
        if ( result instanceof HashMap ) {
            @SuppressWarnings("unchecked") //unsafe-cast
                    HashMap<String, Object> dict = (HashMap<String, Object>) result;

            String uId = (String)dict.get("id");
            // The reply's "id" must equal the requested userId exactly. A missing or different id
            // gives null instead of a wrong user.
            if ( !userId.equals(uId) ) {
                return null;
            }
            // Photo and cover arrive as Base64 strings. They are decoded first, and a null string
            // stays null, before going to compressPhoto and compressCover.
            return new User(uId, (String)dict.get("username"), (String)dict.get("displayName"),
                    (Boolean)dict.get("isBlocked"), (String)dict.get("bio"),
                    UserProfilePresenter.compressPhoto( decodeBase64((String)dict.get("photo")) ),
                    UserProfilePresenter.compressCover( decodeBase64((String)dict.get("cover")) ),
                    (Date)dict.get("updatedAt"));
        } else {
            return null;
        }
    }

    /**
     * Returns null unless the reply is an ArrayList, and a ParseException from the cloud call
     * reaches the caller.
     */
    public static UserList getUsersByName(String searchString)
            throws ParseException {
        Log2.debug(TAG, "getUsersByName(" + searchString + ")");
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchString", searchString);

        Object result = ParseCloud.callFunction("searchUser", params);
        // The check is against ArrayList, not List, so only that list type is read as a search
        // result.
        if ( result instanceof ArrayList ) {
            UserList<User> users = new UserList<>();
            @SuppressWarnings("unchecked") //unsafe-cast
                    List<HashMap<String, Object>> data = (List<HashMap<String, Object>>) result;
            for ( HashMap<String, Object> dict : data ) {
                users.add(new User((String)dict.get("userId"), (String)dict.get("username"),
                        (String)dict.get("displayName"), (Date)dict.get("updatedAt"),
                        (Boolean)dict.get("isBlocked")));
            }
            return users;
        } else {
            return null;
        }
    }

    /** Sends a request to follow the given user.
     *  @param userId User userId field */
    public static NameResult requestToFollow(String userId) {
        // On success the reply must carry a "requestId", which parseStringField returns. A thrown
        // exception is wrapped into a NameResult so callers always get a result.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", userId);

            Object r = ParseCloud.callFunction("requestToFollow", params);
            return ResponseHandler.parseStringField("requestToFollow", "requestId", r);
        } catch (ParseException e) {
            return new NameResult(ResponseHandler.handleParseException("requestToFollow", e));
        }
    }

    /**
     * Same flow as requestToFollow, but the reply field read is "inviteId".
     */
    public static NameResult inviteToFollow(String userId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            Object r = ParseCloud.callFunction("inviteToFollow", params);
            return ResponseHandler.parseStringField("inviteToFollow", "inviteId", r);
        } catch (ParseException e) {
            return new NameResult(ResponseHandler.handleParseException("inviteToFollow", e));
        }
    }

    /**
     * Marks an invite as read. The reply is expected to carry an "inviteId" field, read through
     * parseStringField.
     */
    public static BackendResult readInvite(String inviteId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("inviteId", inviteId);

            Object r = ParseCloud.callFunction("readInvite", params);
            return ResponseHandler.parseStringField("readInvite", "inviteId", r);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("readInvite", e);
        }
    }

    /**
     * Request counterpart of readInvite. The reply is read for its "requestId" field.
     */
    public static BackendResult readRequest(String requestId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("requestId", requestId);

            Object r = ParseCloud.callFunction("readRequest", params);
            return ResponseHandler.parseStringField("readRequest", "requestId", r);
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("readRequest", e);
        }
    }

    /**
     * Registers an account with its profile in one cloud call and returns the new user's id in
     * label. Image uploads happen before the call and are not caught, so a failed upload throws
     * ParseException and no user is created.
     */
    public static LabelResult createUser(String username, String email, String password,
                                         String displayName, String firstName, String lastName,
                                         String bio, byte[] cover, byte[] photo, boolean isPublic)
            throws ParseException {
        // Made up front so that both response branches return the same object. It gets a label
        // only when the reply carries a userId.
        LabelResult r = new LabelResult();
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("email", email);
        params.put("password", password);
        // The display name is sent only when it is non-empty and differs from the username,
        // compared case-sensitively. For example, username "anna" with display name "anna" omits
        // it, while "Anna" sends it.
        if ( !StringUtils.isNullOrEmpty(displayName) && !username.equals(displayName)) {
            params.put("displayName", displayName);
        }
        // Empty optional text fields are left out rather than sent as empty strings.
        if ( !StringUtils.isNullOrEmpty(firstName) ) params.put("firstName", firstName);
        if ( !StringUtils.isNullOrEmpty(lastName) ) params.put("lastName", lastName);

        if ( !StringUtils.isNullOrEmpty(bio) ) params.put("bio", bio);
        // Images are stored as ParseFiles first, so the cloud function receives references to
        // files that already exist.
        if (cover != null) {
            ParseFile cover2 = new ParseFile(cover);
            cover2.save();
            params.put("cover", cover2);
        }
        if (photo != null) {
            ParseFile photo2 = new ParseFile(photo);
            photo2.save();
            params.put("photo", photo2);
        }
        // The privacy choice is always sent, whatever the optional fields are.
        params.put("privacyProfileIsPublic", isPublic);

        try {
            Object result = ParseCloud.callFunction("createUser", params);

            // A map without "userId" is treated as a failure description, and parseErrorFields
            // copies its error fields into r.
            if ( result instanceof HashMap ) {
                @SuppressWarnings("unchecked") //unsafe-cast
                        HashMap<String, Object> dict = (HashMap<String, Object>) result;
                r.label = (String) dict.get("userId");
                if ( r.label == null ) {
                    ResponseHandler.parseErrorFields("createUser", (HashMap) dict, r);
                }
                return r;
            } else {
                // A reply that is not a map returns r with no label and no parsed error fields.
                return r;
            }
        } catch (ParseException e) {
            Log2.debugTrace(e);
            return new LabelResult(ResponseHandler.handleParseException("createUser", e));
        }
    }

    /** Sends new, edited and deleted checkins; new checkins get the backend ids assigned.
     * @param checkins List of checkins to send */
    public static BackendResult sendCheckins(List<MyCheckin> checkins) {
        try {
            //save into arraylist
            @SuppressWarnings("unchecked") //unsafe-cast
                    List<HashMap<String, Object>> list = new ArrayList();
            // Builds one map per checkin. New checkins carry no "id" or "update" key, so the
            // backend sees them as inserts.
            for (MyCheckin a : checkins) {
                if ( a.getRouteGlobId()==null ) {
                    // A checkin without a route id is logged as an error but is still sent.
                    Log2.errorWithKey(TAG, "Checkin with empty routeId is sent", "objectId", a.getObjectId());
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("routeId", a.getRouteGlobId());
                params.put("latitude", a.getLatitude());
                params.put("longitude", a.getLongitude());
                params.put("elevation", a.getElevation());
                params.put("distance", a.getDistance());
                params.put("dateCreated", a.getDateCreated());
                params.put("dateCreatedLocal", a.getDateCreatedLocal());
                params.put("message", a.getMessage());
                params.put("locationMessage", a.getLocationMessage());
                // update: 1 = edited, 2 = deleted
                if ( a.isEdited() || a.isDeleted() ) {
                    // The backend id is read from the objectId field directly. Edits and deletes
                    // need it, and new checkins get it from the reply below.
                    params.put("id", a.objectId); //id from backend
                    if (a.isEdited()) {
                        params.put("update", 1);
                    } else {
                        params.put("update", 2);
                    }
                }
                list.add(params);
            }

            HashMap<String, Object> requestParams = new HashMap<>();
            requestParams.put("checkins", list);
            Object r = ParseCloud.callFunction("sendCheckins", requestParams);

            //set mapping from local and global assigned ids
            if ( r instanceof ArrayList ) {
                @SuppressWarnings("unchecked") //unsafe-cast
                        ArrayList<HashMap<String, Object>> idmap = (ArrayList<HashMap<String, Object>>) r;
                //nested loop fixes mapping between local and global
                for (Checkin checkin : checkins) {
                    // Only checkins without an id are matched. The first reply entry with an equal
                    // dateCreatedLocal wins, so two new checkins with the same value would both
                    // get the same id.
                    if ( checkin.getObjectId()==null ) {
                        for (HashMap<String, Object> f : idmap) {
                            String dateCreatedLocal = (String) f.get("dateCreatedLocal");
                            if (checkin.getDateCreatedLocal().equals(dateCreatedLocal)) {
                                checkin.setObjectId((String) f.get("id"));
                                break;
                            }
                        }
                    }
                }
                // Ids are set on the checkins before the reply goes to parseErrorResult, whose
                // result is what the caller receives.
                return ResponseHandler.parseErrorResult("sendCheckins", r);
            } else {
                return ResponseHandler.parseErrorResult("sendCheckins", r);
            }
        } catch (ParseException e) {
            return ResponseHandler.handleParseException("sendCheckins", e);
        }
    }

    /**
     * With a null hiker no userId is sent. readAll adds "all" as the string "true", not a boolean.
     */
    public static ItemsResult getHikerCheckIns(UserHiker hiker, boolean readAll) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            if ( hiker!=null ) params.put("userId", hiker.getUserId());
            if ( readAll ) params.put("all", "true");

            Object r = ParseCloud.callFunction("getHikerCheckIns", params);
            // The reply is a list with one entry per hiker. Each entry carries a "userId" and a
            // "checkins" list, and each becomes an ItemsResult.Entry keyed by that id.
            if ( r instanceof ArrayList ) {
                @SuppressWarnings("unchecked") //unsafe-cast
                        ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>)r;

                //storage for all
                List<ItemsResult.Entry> result = new ArrayList<>();
                for ( HashMap<String, Object> a : data ) {
                    //hikerId
                    ItemsResult.Entry b = new ItemsResult.Entry();
                    b.key = (String)a.get("userId");

                    //list of hiker
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, Object>> c = (ArrayList<HashMap<String, Object>>)a.get("checkins");
                    // The list is sized from the number of checkins the backend returned for this
                    // hiker.
                    b.content = new CheckinList(c.size());
                    for ( HashMap<String, Object> d : c ) {
                        // Building HikerCheckin objects makes toCheckin apply the edited and
                        // deleted flags from "update".
                        Checkin e = toCheckin(HikerCheckin.class, d);
                        b.content.add(e);
                    }
                    result.add(b);
                }
                return new ItemsResult(result);
            } else {

                // A reply that is not a list is handed to parseErrorResult so any error fields in
                // it reach the caller.
                return new ItemsResult(ResponseHandler.parseErrorResult("getHikerCheckIns", r));
            }
        } catch (ParseException e) {
            return new ItemsResult(ResponseHandler.handleParseException("getHikerCheckIns", e));
        }
    }

    /**
     * Sends no parameters. The backend decides whose checkins to return from the session.
     */
    public static ContentResult getMyCheckIns() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            Object r = ParseCloud.callFunction("getMyCheckIns", params);
            if ( r instanceof ArrayList ) {
                @SuppressWarnings("unchecked") //unsafe-cast
                        ArrayList<HashMap<String, Object>> a = (ArrayList<HashMap<String, Object>>)r;
                //storage for all
                CheckinList result = new CheckinList( a.size() );
                for ( HashMap<String, Object> ai : a ) {
                    // MyCheckin is used here, so toCheckin does not apply any "update" flag to
                    // these checkins.
                    Checkin bi = toCheckin(MyCheckin.class, ai);
                    result.add(bi);
                }
                return new ContentResult(result);
            } else {
                return new ContentResult( ResponseHandler.parseErrorResult("getMyCheckIns", r) );
            }
        } catch (ParseException e) {
            return new ContentResult(ResponseHandler.handleParseException("getMyCheckIns", e));
        }
    }

    private static <T extends Checkin> Checkin toCheckin(Class<T> c, HashMap<String, Object> a) {
        T result = null;
        try {
            result = c.newInstance();
        } catch (Exception e) {}
        result.setObjectId((String) a.get("id"));
        result.setRouteGlobId((String) a.get("routeId"));
        result.setMessage((String) a.get("message"));
        result.setLocationMessage((String) a.get("locationMessage"));
        result.setLongitude(ParseUtils.toDouble(a.get("longitude")));
        result.setLatitude(ParseUtils.toDouble(a.get("latitude")));
        result.setElevation(ParseUtils.toDouble(a.get("elevation")));
        result.setDistance(ParseUtils.toDouble(a.get("distance")));
        result.setDateSynced((Date) a.get("dateSynced"));
        result.setDateCreated((Date) a.get("dateCreated"));
        result.setDateCreatedLocal((String) a.get("dateCreatedLocal"));

        // The update code must be an Integer. Only for HikerCheckin does 1 mark the checkin edited
        // and 2 mark it deleted, and any other value is ignored.
        Integer updateType = (Integer) a.get("update");
        if (updateType != null && c == HikerCheckin.class) {
            if (updateType.intValue()==1) {
                ((HikerCheckin) result).setEdited(true);
            } else if (updateType.intValue()==2) {
                ((HikerCheckin) result).setDeleted(true);
            }
        }
        return result;
    }

    /**
     * A null input gives null, so callers can pass an optional field straight through. The DEFAULT
     * flag expects standard Base64, and Android's decoder throws IllegalArgumentException on
     * malformed input.
     */
    private static byte[] decodeBase64(String a) {
        if ( a==null ) return null;
        return android.util.Base64.decode(a, android.util.Base64.DEFAULT);
    }

    /**
     * Asks the backend for a short invite link for a fixed app id. The reply must be a map with a
     * non-empty "shortLink".
     */
    public static UrlResult getNewInviteLink() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("appId", "com.example.app");
            Object result = ParseCloud.callFunction("getNewInviteLink", params);
            if (result instanceof HashMap) {
                @SuppressWarnings("unchecked") //unsafe-cast
                        HashMap<String, Object> dict = (HashMap<String, Object>) result;
                String url = (String)dict.get("shortLink");
                // An empty or missing link is raised as a ParseException inside the try, so it
                // goes through handleParseException exactly like a backend failure.
                if ( StringUtils.isNullOrEmpty(url) ) throw new ParseException(new Exception("Empty response"));
                return new UrlResult(url);
            } else {
                // A reply that is not a map is handed to parseErrorResult to pull out any error it
                // describes.
                return new UrlResult(ResponseHandler.parseErrorResult("getNewInviteLink", result));
            }
        } catch (ParseException e) {
            return new UrlResult(ResponseHandler.handleParseException("getNewInviteLink", e));
        }
    }

}
