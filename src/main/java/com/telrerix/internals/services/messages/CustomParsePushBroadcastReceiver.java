/*
 * Reads the JSON payload of a Parse push from the "com.parse.Data" extra and dispatches on its
 * "title" field. An unfollow push removes a relation. A relation push records an invite or
 * request. A checkin push refreshes the check-ins of the listed users. Each action runs on the
 * disk IO executor through SocialManager, not on the broadcast thread. super.onReceive is not
 * called, so a push of any other type, or one without the extra, does nothing here. Any parse or
 * lookup failure is caught and only logged.
 */
package com.telrerix.internals.services.messages;

import android.content.Context;
import android.content.Intent;

import com.telrerix.logging.Log2;
import com.telrerix.social.SocialManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.UserBackendAdapter;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.util.DateParser;
import com.parse.ParsePushBroadcastReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Both dependencies are fetched from the app component before the extras are checked,
            // so this lookup happens for every broadcast.
            SocialManager socialManager = AppComponentHolder.getComponent().getSocialManager();
            AppExecutors executors = AppComponentHolder.getComponent().getExecutors();
            if (intent.getExtras() == null
                    || !intent.getExtras().containsKey("com.parse.Data")) {
                return;
            }
            String jsonData = intent.getExtras().getString("com.parse.Data");
            JSONObject payloadJson = new JSONObject(jsonData);
            // getString and getJSONObject throw JSONException when a key is missing. That ends the
            // whole push in the catch below.
            String pushType = payloadJson.getString("title");
            JSONObject params = payloadJson.getJSONObject("params");
            Log2.debug("CustomParsePushBroadcastReceiver", "params: " + params.toString());
            if ("unfollow".equals(pushType)) {
                String hikerUserId = params.getString("hikerUserId");
                String followerUserId = params.getString("followerUserId");
                String relationId = params.getString("relationId");
                // Ids are read into final locals on this thread, so the executor task only
                // captures strings and never touches the JSON.
                executors.diskIO().execute(() ->
                        socialManager.handleRelationRemoval(hikerUserId, followerUserId, relationId));
            }
            else if ("relation".equals(pushType)) {
                // A status code of 0 marks an unrecognised status, and such a push is dropped
                // before any field below is read.
                int statusCode = UserBackendAdapter.statusToCode(params.getString("status"));
                if (statusCode == 0) {
                    Log2.error("CustomParsePushBroadcastReceiver", "Relation push notifications contains unknown status");
                    return;
                }
                // date, username and displayName are optional and become null when absent.
                // targetUserId, ownerUserId and type are required and throw if missing.
                Date date = params.has("date") ? DateParser.parse(params.getString("date")) : null;
                String username = params.has("username") ? params.getString("username") : null;
                String displayName = params.has("displayName") ? params.getString("displayName") : null;
                String targetUserId = params.getString("targetUserId");
                String ownerUserId = params.getString("ownerUserId");
                // Only type "invite" is an invitation and reads inviteId. Any other type value
                // reads requestId instead.
                boolean isInvitation = "invite".equals(params.getString("type"));
                String id = isInvitation ? params.getString("inviteId") : params.getString("requestId");

                executors.diskIO().execute(() -> socialManager.handleRelationPush(id, isInvitation,
                        ownerUserId, targetUserId, username, displayName, statusCode, date));
            }
            else if ("checkin".equals(pushType)) {
                JSONArray userIds = params.getJSONArray("userIds");
                if (userIds == null) {
                    Log2.error("CustomParsePushBroadcastReceiver", "Checkins push notifications doesn't contain userIds");
                    return;
                }
                // Each array element is read with getString, so non-string ids are converted to
                // text. Copying them into a plain list lets the executor task run without the JSON
                // array.
                List<String> hikerUserIds = new ArrayList<>(userIds.length());
                for (int i = 0; i < userIds.length(); i++) {
                    String hikerUserId = userIds.getString(i);
                    hikerUserIds.add(hikerUserId);
                }
                executors.diskIO().execute(() -> socialManager.refreshHikersCheckins(hikerUserIds));
            }
        } catch (Exception e) {
            Log2.debugTrace(e);
        }
    }

}
