// Stand-in for the Parse FCM module's com.parse.fcm.ParseFirebaseMessagingService (not served): hands FCM pushes to Parse's PushRouter and the FCM token to the installation.
package com.parse.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.ParseInstallation;
import com.parse.PushRouter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A Parse push arrives as FCM data with "push_id", "time", optional "channel" and "data" (the
 * payload as JSON text). PushRouter drops repeated pushes and broadcasts
 * com.parse.push.intent.RECEIVE with the payload under "com.parse.Data", which the app's
 * ParsePushBroadcastReceiver receives.
 */
public class ParseFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "ParseFCM";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        String pushId = data.get("push_id");
        String timestamp = data.get("time");
        String channel = data.get("channel");
        String dataString = data.get("data");

        JSONObject pushData = null;
        if (dataString != null) {
            try {
                pushData = new JSONObject(dataString);
            } catch (JSONException e) {
                Log.e(TAG, "Ignoring push because of JSON exception while processing: " + dataString, e);
                return;
            }
        }
        PushRouter.getInstance().handlePush(pushId, timestamp, channel, pushData);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        if (token != null && !token.equals(installation.getDeviceToken())) {
            installation.setPushType("gcm");
            installation.setDeviceToken(token);
            installation.saveInBackground();
        }
    }
}
