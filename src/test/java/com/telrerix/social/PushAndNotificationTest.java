/*
 * Tests the handling of Parse pushes received through the app's FCM service: their effect on
 * SocialManager's request, follower, hiker and check-in data, and the notification they raise.
 * Users and relations are set up directly on the parse-server through cloud functions. push() then
 * builds a RemoteMessage whose data field holds the kind as title plus the params, and idles the
 * main looper. Tests poll SocialManager's copy getters with waitFor until the change appears.
 */
package com.telrerix.social;

import static com.telrerix.social.SocialTestSupport.cloud;
import static com.telrerix.social.SocialTestSupport.json;
import static com.telrerix.social.SocialTestSupport.session;
import static com.telrerix.social.SocialTestSupport.userId;
import static com.telrerix.social.SocialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.services.messages.CustomParseFirebaseMessagingService;
import com.telrerix.ui.fragments.social.FragmentFollowers;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Parse pushes as FCM delivers them (CustomParseFirebaseMessagingService → Parse's PushRouter →
 * CustomParsePushBroadcastReceiver → SocialManager), the notification they raise
 * (NotificationHelper) and its tap (CommonReceiver → AppParamHandler → MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PushAndNotificationTest {
    private SocialTestSupport app;
    /**
     * Taken from the component in setUp, before the main screen starts; all assertions read this
     * one instance.
     */
    private SocialManager social;

    @Before
    public void setUp() {
        app = SocialTestSupport.install().returningUser();
        social = AppComponentHolder.getComponent().getSocialManager();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    /** A Parse push (title = kind, params) handed to the app's FCM service. */
    private static void push(String title, JSONObject params) {
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering a message.
        CustomParseFirebaseMessagingService service = Robolectric.setupService(CustomParseFirebaseMessagingService.class);
        // Each push gets a fresh random push_id, so two pushes in one test never share an id.
        service.onMessageReceived(new RemoteMessage.Builder("fcm")
                .addData("push_id", UUID.randomUUID().toString())
                .addData("time", "2026-01-01T00:00:00.000Z")
                .addData("data", json("title", title, "params", params).toString())
                .build());
        // Idles the looper so that work queued by the push has run before the test goes on.
        SocialTestSupport.idle();
    }

    /** Two users where the follower follows the hiker (request accepted on the server). */
    private static void follows(String follower, String hiker) {
        // The follower asks through the server, and the hiker accepts with the returned requestId,
        // so the relation exists before the app loads it.
        JSONObject request = (JSONObject) cloud("requestToFollow", session(follower), json("userId", userId(hiker)));
        cloud("acceptRequest", session(hiker), json("requestId", request.optString("requestId")));
    }

    @Test
    public void aRequestPushRaisesANotificationThatOpensTheFollowersPage() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        app.startMainScreen();
        SocialTestSupport.signIn(hiker);
        // The request is made on the server, so the requestId in the push names a real request.
        String requestId = ((JSONObject) cloud("requestToFollow", session(follower), json("userId", userId(hiker))))
                .optString("requestId");

        push("relation", json("status", "SENT", "username", follower, "targetUserId", userId(hiker),
                "ownerUserId", userId(follower), "type", "request", "requestId", requestId));
        // SocialManager notifies 3 s after the last change: the clock runs on while waiting
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each poll moves the main looper's clock on by one second, so with the three-second delay
        // the notification appears after about three polls.
        waitFor("the notification", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !shadowOf(nm).getAllNotifications().isEmpty();
        });
        // Exactly one received request and one notification: a single push must not add two.
        assertEquals(1, social.getPendingRelationsCopy().filterReceivedRequests().size());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.activity.getString(R.string.new_request_notify_title),
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        try {
            // Fires the notification's tap intent; a cancelled intent becomes a failed test.
            shown.get(0).contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        assertNotNull(app.waitShown(FragmentFollowers.class));
    }

    @Test
    public void aRelationPushFromAKnownUserTakesTheirNewNames() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        app.startMainScreen();
        SocialTestSupport.signIn(hiker);
        // The two pushes come from the same owner id but carry different user names, display names
        // and request ids.
        push("relation", json("status", "SENT", "username", follower, "displayName", "Old Name", "targetUserId", userId(hiker),
                "ownerUserId", userId(follower), "type", "request", "requestId", "request-1"));
        push("relation", json("status", "SENT", "username", follower + "-renamed", "displayName", "New Name",
                "targetUserId", userId(hiker), "ownerUserId", userId(follower), "type", "request", "requestId", "request-2"));

        // Waiting for the second request is enough, because the assertions only read that entry
        // and its new names.
        waitFor("both requests", () -> social.getPendingRelationsCopy().findByPendingId("request-2") != null);
        assertEquals("New Name", social.getPendingRelationsCopy().findByPendingId("request-2").getUserInfo().getDisplayName());
        assertEquals(follower + "-renamed", social.getPendingRelationsCopy().findByPendingId("request-2").getUserInfo().getUserName());
    }

    @Test
    public void anUnfollowPushRemovesTheFollower() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        // The relation is set up before sign-in, so the follower is present when the app loads the
        // user's data.
        follows(follower, hiker);
        app.startMainScreen();
        SocialTestSupport.signIn(hiker);
        waitFor("the follower", () -> social.getFollowersCopy().size() == 1);
        String relationId = social.getFollowersCopy().get(0).getRelationId();
        // The unfollow is done on the server before the push, so the server and the push agree.
        cloud("unfollow", session(follower), json("userId", userId(hiker)));

        push("unfollow", json("hikerUserId", userId(hiker), "followerUserId", userId(follower), "relationId", relationId));

        waitFor("the follower removed", () -> social.getFollowersCopy().isEmpty());
    }

    @Test
    public void aCheckinPushFetchesTheHikersNewCheckin() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        follows(follower, hiker);
        app.startMainScreen();
        SocialTestSupport.signIn(follower);
        waitFor("the hiker", () -> social.getHikersCopy().size() == 1);
        UserHiker h = social.getHikersCopy().get(0);
        // The count before the push; the wait below needs exactly one more, not merely a larger
        // number.
        int before = social.countHikerCheckins(h);
        // A typed Date object in Parse's JSON encoding, used for the check-in's dateCreated field.
        JSONObject date = json("__type", "Date", "iso", "2026-12-14T10:00:00.000Z");
        cloud("sendCheckins", session(hiker), json("checkins", new JSONArray().put(json("routeId", SocialTestSupport.ROUTE,
                "latitude", 45.1, "longitude", 7.1, "elevation", 900.0, "distance", 3.5, "dateCreated", date,
                "dateCreatedLocal", "2026-12-14 11:00", "message", "at the ridge"))));

        // The push names only the hiker's id, so the app must fetch the check-in itself.
        push("checkin", json("userIds", new JSONArray().put(userId(hiker))));

        waitFor("the new check-in stored", () -> social.countHikerCheckins(h) == before + 1);
        // The hiker's check-ins must also be readable through getCheckinsFor after the fetch.
        assertTrue(social.getCheckinsFor(h).size() >= 1);
    }
}
