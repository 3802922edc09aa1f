/*
 * Holds incoming push messages and the push token until the backend reports that Parse has
 * started, then passes them to the Parse messaging base class. Messages wait in a list that
 * deliverPendingMessages drains. The token waits in a field that deliverPendingToken sends. While
 * Parse is not started, each deliver method re-posts itself on the main looper every 100 ms.
 * onCreate must run before either callback, because it creates the handler, the list and the
 * backend reference that every other method uses.
 */
package com.telrerix.internals.services.messages;

import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.telrerix.ThreadRunner;
import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.BackendAdapter;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.fcm.ParseFirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;

public class CustomParseFirebaseMessagingService extends ParseFirebaseMessagingService {

    private Handler mainHandler;
    private List<RemoteMessage> pendingMessages;
    private String pushToken;
    private boolean postponeScheduled;

    /**
     * Each Runnable is kept as one fixed instance so that removeCallbacks can find and cancel it.
     * A fresh method reference would be a new object and would never match an earlier post.
     */
    private Runnable tokenTask = this::deliverPendingToken;
    private Runnable messageTask = this::deliverPendingMessages;

    private BackendAdapter backend;

    private boolean isParseInitialized() {
        return backend.isParseStarted();
    }

    private synchronized void deliverPendingMessages() {
        // Cancelling first keeps at most one retry of this task queued, however many times the
        // method is entered.
        mainHandler.removeCallbacks(messageTask);
        if (isParseInitialized()) {
            Log2.debug("CustomParseFirebaseMessagingService", "Parse is initialized - push messages to original class");
            for (RemoteMessage message : pendingMessages) {
                super.onMessageReceived(message);
            }
            pendingMessages.clear();
        } else {
            Log2.debug("CustomParseFirebaseMessagingService", "postponedOnMessageReceivedTask");
            // There is no retry limit: the task keeps polling every 100 ms until isParseStarted
            // returns true.
            mainHandler.postDelayed(messageTask, 100);
        }
    }

    private synchronized void deliverPendingToken() {
        mainHandler.removeCallbacks(tokenTask);
        if (isParseInitialized()) {
            Log2.debug("CustomParseFirebaseMessagingService", "Parse is initialized - push token to original class");
            super.onNewToken(pushToken);
        } else {
            Log2.debug("CustomParseFirebaseMessagingService", "postponedOnNewTokenTask");
            mainHandler.postDelayed(tokenTask, 100);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        pendingMessages = new ArrayList<>(2);
        backend = AppComponentHolder.getComponent().getBackendAdapter();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log2.debug("CustomParseFirebaseMessagingService", "onMessageReceived");
        if (isParseInitialized()) {
            // Earlier queued messages are flushed before the new one, so the base class sees
            // messages in arrival order.
            if (pendingMessages.size() > 0) {
                deliverPendingMessages();
            }
            super.onMessageReceived(message);
        } else {
            pendingMessages.add(message);
            // Only the first message that arrives before Parse starts is deferred through
            // ThreadRunner. The flag is never cleared, so later messages call
            // deliverPendingMessages directly, which either delivers them or queues the 100 ms
            // retry.
            if (!postponeScheduled) {
                postponeScheduled = true;
                ThreadRunner.post(this::deliverPendingMessages);
            } else {
                deliverPendingMessages();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log2.debug("CustomParseFirebaseMessagingService", "onNewToken");
        // Only the latest token is kept. If a second token arrives while the retry is pending, the
        // retry delivers the newer one.
        pushToken = token;
        deliverPendingToken();

        // The uninstall-tracking token is sent at once, without waiting for Parse.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }
}
