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
 * A Parse push comes as FCM data: its id, time, channel and the payload as JSON text. Parse's push
 * router broadcasts com.parse.push.intent.RECEIVE with the payload under "com.parse.Data" to the
 * app's push receiver.
 */
public class ParseFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * A push whose data field is not JSON is logged and dropped; a push with no data field is
     * still routed, with a null payload.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> fields = remoteMessage.getData();
        JSONObject payload = null;
        try {
            payload = fields.get("data") == null ? null : new JSONObject(fields.get("data"));
        } catch (JSONException e) {
            Log.w("ParseFirebaseMessaging", "push payload is not JSON", e);
            return;
        }
        PushRouter.getInstance().handlePush(fields.get("push_id"), fields.get("time"), fields.get("channel"), payload);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.setPushType("gcm");
        installation.setDeviceToken(token);
        installation.saveInBackground();
    }
}
