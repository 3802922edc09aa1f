/*
 * Exercises the social features end to end with users created on the local parse-server. Relations
 * and check-ins are set up directly through cloud functions under each user's session, before the
 * app, signed in as one of them, is driven through the screens under Robolectric. findRow and
 * shownBadges walk the view tree to find rows by type and text and to count visible badges.
 * relationIds reads a user's relation lists back from the server, so each test checks both the
 * screen and the server state that a tap caused. The last-but-one test checks the check-in time
 * filter directly, without the UI.
 */
package com.telrerix.social;

import static com.telrerix.social.SocialTestSupport.cloud;
import static com.telrerix.social.SocialTestSupport.idle;
import static com.telrerix.social.SocialTestSupport.json;
import static com.telrerix.social.SocialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.fragments.list.FragmentCategoryList;
import com.telrerix.ui.fragments.list.FragmentFollowingList;
import com.telrerix.ui.fragments.list.ItemViewCategory;
import com.telrerix.ui.fragments.list.ItemViewCheckin;
import com.telrerix.ui.fragments.search.FragmentSearch;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.settings.FragmentSettings;
import com.telrerix.ui.fragments.social.FollowerItemView;
import com.telrerix.ui.fragments.social.FragmentFollowerOptions;
import com.telrerix.ui.fragments.social.FragmentFollowers;
import com.telrerix.ui.fragments.social.FragmentInvitationNewInvite;
import com.telrerix.ui.fragments.social.FragmentNewFollowing;
import com.telrerix.ui.fragments.social.FragmentPublicProfile;
import com.telrerix.ui.fragments.social.FragmentSocial;
import com.telrerix.ui.fragments.social.FragmentSocialPendingRelation;
import com.telrerix.ui.fragments.social.UserItemView;
import com.telrerix.ui.fragments.social.checkins.ItemViewLastCheckinItemExtended;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The social screens (drawer item 6) with two hikers on the local parse-server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SocialTest {
    /**
     * Harness holding the activity and the fragment lookups; rebuilt for every test.
     */
    private SocialTestSupport app;

    @Before
    public void setUp() {
        app = SocialTestSupport.install().returningUser();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    /** Main screen, signed in as the user, social screen open. */
    private FragmentSocial openSocialAs(String user) {
        app.startMainScreen();
        // Sign-in must have finished before the drawer item is picked; otherwise the social item
        // opens sign-up instead of the social screen.
        assertTrue(SocialTestSupport.signIn(user).isFinished());
        app.drawerItem(6);
        return app.waitShown(FragmentSocial.class);
    }

    /** The user ids of one list of getRelations, as the user sees them on the server. */
    private static String relationIds(String user, String list) {
        // Calls getRelations with the user's own session, so every list is seen from that user's
        // side; the tests read the receivedRequests and followers lists.
        JSONArray items = ((JSONObject) cloud("getRelations", SocialTestSupport.session(user), json())).optJSONArray(list);
        StringBuilder ids = new StringBuilder();
        // Each id is followed by a space, e.g. two followers give "a1 b2 "; callers only test it
        // with contains.
        for (int i = 0; i < items.length(); i++) ids.append(items.optJSONObject(i).optString("userId")).append(' ');
        return ids.toString();
    }

    /**
     * Depth-first search that returns the first view, in child order, that is an instance of the
     * type and whose texts include the string. The root is tested before its children, so a
     * matching outer row wins over its inner views. It returns null when nothing matches, which
     * the waitFor conditions rely on.
     */
    private static View findRow(View root, Class<?> type, String text) {
        if (type.isInstance(root) && SocialTestSupport.texts(root).contains(text)) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findRow(g.getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int shownBadges(View root) {
        // isShown also requires every ancestor to be visible, so a badge inside a hidden container
        // is not counted; e.g. one invite badge and one request badge give 2.
        int n = root instanceof q.rorbin.badgeview.QBadgeView && root.isShown() ? 1 : 0;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) n += shownBadges(g.getChildAt(i));
        }
        return n;
    }

    /** The follower asks to follow the hiker, who accepts. */
    private static void follow(String follower, String hiker) {
        // A request followed by its acceptance is the two-step handshake, linked by the requestId
        // from the first reply. Afterwards the follower follows the hiker, not the reverse.
        JSONObject request = (JSONObject) cloud("requestToFollow", SocialTestSupport.session(follower),
                json("userId", SocialTestSupport.userId(hiker)));
        cloud("acceptRequest", SocialTestSupport.session(hiker), json("requestId", request.optString("requestId")));
    }

    /** A hiker whom the follower follows, with one check-in of a day ago on the route at 46.505, 8.002 (mile 1.2). */
    private static String followedHikerWithACheckin(String follower, String routeId, String message) {
        return followedHikerWithACheckin(follower, routeId, message, 1);
    }

    private static String followedHikerWithACheckin(String follower, String routeId, String message, int daysAgo) {
        String hiker = SocialTestSupport.newUser("hiker");
        follow(follower, hiker);
        // The time is built in a fixed +02:00 offset and truncated to whole seconds. Both the UTC
        // instant and the local text with its offset are sent, e.g. 10:30:00+02:00 locally is
        // 08:30:00Z.
        OffsetDateTime created = OffsetDateTime.now(ZoneOffset.ofHours(2)).minusDays(daysAgo).withNano(0);
        // The hiker posts the check-in under its own session; coordinates and distance are fixed,
        // so every check-in lands at the same spot.
        cloud("sendCheckins", SocialTestSupport.session(hiker), json("checkins", new JSONArray().put(json(
                "routeId", routeId, "latitude", 46.505, "longitude", 8.002, "distance", 1.2, "message", message,
                "dateCreated", json("__type", "Date", "iso", created.toInstant().toString()),
                "dateCreatedLocal", created.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)))));
        return hiker;
    }

    @Test
    public void followAHikerFoundBySearchSendsARequest() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        openSocialAs(follower);

        shadowOf(app.activity).clickMenuItem(0); // "Follow a hiker"
        FragmentNewFollowing search = app.waitShown(FragmentNewFollowing.class);
        ((EditText) search.getView().findViewById(R.id.searchBoxByName)).setText(hiker);
        // Advances the paused main looper by 800 ms so work the search box posted with a delay
        // gets to run before the results are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor("the hiker in the results", () -> findRow(search.getView(), FollowerItemView.class, hiker) != null);
        // Looked up again after the wait, because the lambda's match is not kept.
        View row = findRow(search.getView(), FollowerItemView.class, hiker);
        assertEquals(app.activity.getString(R.string.follow),
                ((TextView) row.findViewById(R.id.actionButton)).getText().toString());
        row.findViewById(R.id.actionButton).performClick();

        String followerId = SocialTestSupport.userId(follower);
        // Checked from the hiker's side: the follower's id must appear among the hiker's received
        // requests.
        waitFor("the request on the server", () -> relationIds(hiker, "receivedRequests").contains(followerId));
        // the row now offers to cancel the request
        waitFor("the row's new action", () -> {
            // Looked up anew on every poll rather than reusing row.
            View r = findRow(search.getView(), FollowerItemView.class, hiker);
            return r != null && app.activity.getString(R.string.cancel_request).equals(
                    ((TextView) r.findViewById(R.id.actionButton)).getText().toString());
        });
    }

    @Test
    public void aReceivedRequestIsAcceptedOnTheFollowersPage() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        // Only a request, with no acceptance, so the hiker has a pending one when the screen
        // opens.
        cloud("requestToFollow", SocialTestSupport.session(follower), json("userId", SocialTestSupport.userId(hiker)));
        FragmentSocial social = openSocialAs(hiker);

        social.getView().findViewById(R.id.viewFollowersLabel).performClick();
        app.waitShown(FragmentFollowers.class);
        // The pending request appears in its own fragment, next to the followers page.
        FragmentSocialPendingRelation pending = app.waitShown(FragmentSocialPendingRelation.class);
        assertEquals(follower, ((TextView) pending.getView().findViewById(R.id.nameTextView)).getText().toString());
        pending.getView().findViewById(R.id.acceptButton).performClick();

        String followerId = SocialTestSupport.userId(follower);
        // Accepting must move the follower into the hiker's followers on the server.
        waitFor("the relation on the server", () -> relationIds(hiker, "followers").contains(followerId));
        FragmentFollowers page = app.shown(FragmentFollowers.class);
        waitFor("the follower in the list", () -> SocialTestSupport.texts(page.getView()).contains(follower));
        // A final idle runs whatever the list update left queued before tearDown.
        idle();
    }

    /** Social opened as the user; the row of the check-in with that message in its feed. */
    private ItemViewLastCheckinItemExtended feedRowAs(String user, String message) {
        return feedRow(openSocialAs(user), message);
    }

    private ItemViewLastCheckinItemExtended feedRow(FragmentSocial social, String message) {
        // The feed fills after the screen opens, so the row is polled for and then looked up again
        // for the return.
        waitFor("the check-in in the feed", () -> findRow(social.getView(), ItemViewLastCheckinItemExtended.class, message) != null);
        return (ItemViewLastCheckinItemExtended) findRow(social.getView(), ItemViewLastCheckinItemExtended.class, message);
    }

    /** Beside the badges of a received invite and request, the overview shows its labels and feed. */
    @Test
    public void theOverviewShowsItsLabelsAndFeedBesideItsBadges() {
        String follower = SocialTestSupport.newUser("follower");
        followedHikerWithACheckin(follower, SocialTestSupport.ROUTE, "morning mist");
        // An invite and a request from two further new users are the two things that should badge;
        // the followed hiker's check-in fills the feed.
        cloud("inviteToFollow", SocialTestSupport.session(SocialTestSupport.newUser("inviter")),
                json("userId", SocialTestSupport.userId(follower)));
        cloud("requestToFollow", SocialTestSupport.session(SocialTestSupport.newUser("asker")),
                json("userId", SocialTestSupport.userId(follower)));
        View row = feedRowAs(follower, "morning mist");

        View social = app.shown(FragmentSocial.class).getView();
        // Exactly two badges must be visible.
        waitFor("the two badges", () -> shownBadges(social) == 2);
        for (int id : new int[] {R.id.nHikersLabel, R.id.viewHikersLabel, R.id.nFollowersLabel, R.id.viewFollowersLabel}) {
            // A height above zero means each label was laid out rather than collapsed while the
            // badges show; the resource entry name tells which label failed.
            assertTrue(app.activity.getResources().getResourceEntryName(id), social.findViewById(id).getHeight() > 0);
        }
        assertTrue(row.getHeight() > 0);
    }

    /**
     * A followed hiker's check-in on a route that this device doesn't know: its row in the social
     * feed offers a download, which prompts (DownloadPromptDialog) and opens the route selector.
     */
    @Test
    public void aCheckinOnAnUnknownRoutePromptsForADownload() {
        String follower = SocialTestSupport.newUser("follower");
        // A route id this device has no route for.
        followedHikerWithACheckin(follower, "far-away-trail", "summit");
        View row = feedRowAs(follower, "summit");
        TextView download = row.findViewById(R.id.buyButton);
        assertEquals(app.activity.getString(R.string.download), download.getText().toString());
        download.performClick();
        // Idling lets the prompt dialog be created, so latestDialog finds it.
        idle();
        android.app.Dialog prompt = SocialTestSupport.latestDialog();
        assertTrue(SocialTestSupport.dialogTexts(prompt).contains(app.activity.getString(R.string.checkin_route_not_downloaded)));
        ((androidx.appcompat.app.AlertDialog) prompt).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt must open the route selector.
        app.waitShown(FragmentSelectorRoot.class);
    }

    /**
     * "Show on map" on a followed hiker's check-in in the feed: the map page, a marker, and the
     * check-ins panel; "Show on elevation": the chart page, with the check-in.
     */
    @Test
    public void aFollowedHikersCheckinIsShownOnTheMap() {
        String follower = SocialTestSupport.newUser("follower");
        String hiker = followedHikerWithACheckin(follower, SocialTestSupport.ROUTE, "view from the ridge");
        ItemViewLastCheckinItemExtended row = feedRowAs(follower, "view from the ridge");
        // The PopupMenu is built only to inflate the row's own menu layout and get real menu
        // items. Calling onMenuItemClick directly does the work of a tap without showing the
        // popup.
        androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(app.activity, row);
        menu.inflate(row.getContextMenuLayout());
        row.onMenuItemClick(menu.getMenu().findItem(R.id.show_on_map)); // the popup's item tap

        // checkinMarker matches a marker whose Title equals the check-in's message.
        waitFor("the check-in marker", () -> checkinMarker("view from the ridge") != null);
        // The social screen must be gone and the check-ins bottom sheet must list the hiker's
        // name.
        waitFor("the check-ins panel", () -> app.shown(FragmentSocial.class) == null && SocialTestSupport.texts(
                app.activity.findViewById(R.id.checkinsBottomSheet)).contains(hiker));
        // Show on map lands on page 0; Show on elevation below expects page 2.
        assertEquals(0, app.page());

        app.drawerItem(6);
        // Social is opened again and its row looked up afresh; the menu built earlier still
        // provides the item passed in.
        row = feedRow(app.waitShown(FragmentSocial.class), "view from the ridge");
        row.onMenuItemClick(menu.getMenu().findItem(R.id.show_on_elevation)); // the same menu's other item
        waitFor("the chart page", () -> app.shown(FragmentSocial.class) == null && app.page() == 2);
        assertTrue(SocialTestSupport.texts(app.activity.findViewById(R.id.checkinsBottomSheet)).contains(hiker));
    }

    /** A tap on a followed hiker's check-in opens their public profile, where the follower unfollows. */
    @Test
    public void unfollowFromTheHikersPublicProfile() {
        String follower = SocialTestSupport.newUser("follower");
        String hiker = followedHikerWithACheckin(follower, SocialTestSupport.ROUTE, "lunch stop");
        // A plain tap on the feed row opens the hiker's public profile.
        feedRowAs(follower, "lunch stop").performClick();
        FragmentPublicProfile profile = app.waitShown(FragmentPublicProfile.class);
        assertTrue(SocialTestSupport.texts(profile.getView()).contains(hiker));
        // Unfollow asks for confirmation first, accepted below with the positive button.
        shadowOf(app.activity).clickMenuItem(3); // Unfollow
        ((androidx.appcompat.app.AlertDialog) SocialTestSupport.latestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        String followerId = SocialTestSupport.userId(follower);
        // The follower's id must leave the hiker's followers list on the server.
        waitFor("the relation ended on the server", () -> !relationIds(hiker, "followers").contains(followerId));
    }

    /** A new invitation shares a link of the user's that the server made. */
    @Test
    public void aNewInvitationSharesALink() {
        String hiker = SocialTestSupport.newUser("hiker");
        openSocialAs(hiker);
        shadowOf(app.activity).clickMenuItem(1); // "New invitation"
        app.waitShown(FragmentInvitationNewInvite.class).getView().findViewById(R.id.inviteShareButton).performClick();

        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity below takes
        // it.
        waitFor("the share chooser", () -> shadowOf(app.activity).peekNextStartedActivity() != null);
        // The started chooser wraps the real share intent in EXTRA_INTENT, which carries the text.
        android.content.Intent share = shadowOf(app.activity).getNextStartedActivity()
                .getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        String text = share.getStringExtra(android.content.Intent.EXTRA_TEXT);
        // The text must hold the server's invite token and the sharing user's name; it doubles as
        // the failure message.
        assertTrue(text, text.contains("inviteToken=") && text.contains("userName=" + hiker));
    }

    /** The list page's Following category lists the followed hikers' check-ins (FragmentFollowingList). */
    @Test
    public void theFollowingCategoryListsTheHikersCheckins() {
        String follower = SocialTestSupport.newUser("follower");
        followedHikerWithACheckin(follower, SocialTestSupport.ROUTE, "water at the spring");
        app.startMainScreen();
        assertTrue(SocialTestSupport.signIn(follower).isFinished());
        app.drawerItem(1);

        String following = app.activity.getString(R.string.following);
        // waitShown inside the condition also covers the list fragment appearing late.
        waitFor("the Following category", () -> findRow(app.waitShown(FragmentCategoryList.class).getView(), ItemViewCategory.class, following) != null);
        // A tap on the Following category opens the followed hikers' check-in list.
        findRow(app.shown(FragmentCategoryList.class).getView(), ItemViewCategory.class, following).performClick();
        FragmentFollowingList list = app.waitShown(FragmentFollowingList.class);
        waitFor("the check-in in the list", () -> SocialTestSupport.texts(list.getView()).contains("water at the spring"));
    }

    /** Social opened as the hiker, their followers page. */
    private FragmentFollowers followersPageAs(String hiker) {
        openSocialAs(hiker).getView().findViewById(R.id.viewFollowersLabel).performClick();
        return app.waitShown(FragmentFollowers.class);
    }

    /** A tap on the follower's row of the followers page opens their public profile. */
    private FragmentPublicProfile followersProfile(FragmentFollowers page, String follower) {
        // The followers list fills after the page opens, so the row is polled for before the tap.
        waitFor("the follower in the list", () -> findRow(page.getView(), UserItemView.class, follower) != null);
        findRow(page.getView(), UserItemView.class, follower).performClick();
        return app.waitShown(FragmentPublicProfile.class);
    }

    /** Follower options: "Send check-in notifications" off is stored in the server's relation. */
    @Test
    public void checkinNotificationsTurnedOffForAFollowerReachTheServer() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        // Only the follower follows the hiker, so the hiker has exactly one follower.
        follow(follower, hiker);
        followersProfile(followersPageAs(hiker), follower);
        shadowOf(app.activity).clickMenuItem(2); // Social settings
        FragmentFollowerOptions options = app.waitShown(FragmentFollowerOptions.class);
        ((CompoundButton) options.getView().findViewById(R.id.sendNotificationsSwitcher)).setChecked(false);

        String session = SocialTestSupport.session(hiker);
        waitFor("the option on the server", () -> {
            // Index 0 is that single follower's relation.
            JSONObject relation = ((JSONObject) cloud("getRelations", session, json())).optJSONArray("followers").optJSONObject(0);
            // optBoolean defaults to true, so a missing field counts as still on and keeps the
            // wait going.
            return !relation.optBoolean("sendNotifications", true);
        });
    }

    /** Following each other, Unfollow on a follower's profile from the followers page ends the hiker's following only. */
    @Test
    public void unfollowOnAFollowersProfileKeepsThemAsFollower() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        follow(follower, hiker);
        // With both directions in place, one unfollow can be told apart from the other.
        follow(hiker, follower);
        followersProfile(followersPageAs(hiker), follower);
        shadowOf(app.activity).clickMenuItem(3); // Unfollow
        ((AlertDialog) SocialTestSupport.latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        String hikerId = SocialTestSupport.userId(hiker);
        // Ending the hiker's following removes the hiker from the follower's followers.
        waitFor("the hiker's following ended on the server", () -> !relationIds(follower, "followers").contains(hikerId));
        // The reverse relation must survive: the follower still follows the hiker.
        assertTrue(relationIds(hiker, "followers").contains(SocialTestSupport.userId(follower)));
    }

    /** The followers page's prompt names the screen it opens; a follower's profile offers no hiker's items. */
    @Test
    public void aFollowersProfileShowsNoCheckinItems() {
        String hiker = SocialTestSupport.newUser("hiker");
        String follower = SocialTestSupport.newUser("follower");
        follow(follower, hiker);
        FragmentFollowers page = followersPageAs(hiker);
        assertEquals(app.activity.getString(R.string.new_invitation),
                ((TextView) page.getView().findViewById(R.id.searchPrompt)).getText().toString());

        // texts.toString() serves as the failure message, so a failed check shows what the profile
        // did display.
        List<String> texts = SocialTestSupport.texts(followersProfile(page, follower).getView());
        assertTrue(texts.toString(), texts.contains(follower));
        assertFalse(texts.toString(), texts.contains(app.activity.getString(R.string.show_on_map)));
        assertFalse(texts.toString(), texts.contains(app.activity.getString(R.string.most_recent_checkin)));
    }

    /** New invitation: after a query the search box and the Share button stay, for a second query. */
    @Test
    public void theInvitationSearchBoxStaysForASecondQuery() {
        String first = SocialTestSupport.newUser("hiker");
        String second = SocialTestSupport.newUser("hiker");
        openSocialAs(SocialTestSupport.newUser("walker"));
        shadowOf(app.activity).clickMenuItem(1); // "New invitation"
        View screen = app.waitShown(FragmentInvitationNewInvite.class).getView();
        EditText box = screen.findViewById(R.id.searchBoxByName);
        for (String name : new String[] {first, second}) {
            // Checked on each pass, so the second pass catches the box or button being hidden
            // after the first results.
            assertTrue(box.isShown() && screen.findViewById(R.id.inviteShareButton).isShown());
            box.setText(name);
            // Gives the delayed search 800 ms of looper time for each query.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            waitFor(name + " in the results", () -> findRow(screen, FollowerItemView.class, name) != null);
        }
    }

    /** The feed keeps to the check-in range chosen in Settings: one month leaves out a check-in of 40 days ago. */
    @Test
    public void theFeedKeepsToTheChosenCheckinRange() {
        String follower = SocialTestSupport.newUser("follower");
        // Two followed hikers: one check-in 40 days old, outside a one-month range, and one from
        // yesterday, inside it.
        followedHikerWithACheckin(follower, SocialTestSupport.ROUTE, "forty days ago", 40);
        followedHikerWithACheckin(follower, SocialTestSupport.ROUTE, "yesterday", 1);
        app.startMainScreen();
        app.drawerItem(3);
        app.waitShown(FragmentSettings.class).getView().findViewById(R.id.socialShowCheckins).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the dialog opens, then shows the stored value
        // The range dialog is a DialogFragment added under the tag "dialog".
        AlertDialog range = (AlertDialog) ((androidx.fragment.app.DialogFragment) app.activity
                .getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((Spinner) range.findViewById(R.id.rangeValue)).setSelection(11); // months run 12 down to 1
        // The positive button stores the chosen range.
        range.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        View row = feedRowAs(follower, "yesterday");
        // The 40-day row is looked for among the siblings of the yesterday row by searching its
        // parent; null means the feed left it out.
        assertNull(findRow((View) row.getParent(), ItemViewLastCheckinItemExtended.class, "forty days ago"));
    }

    /** A range of one day, or the one-hour fallback, counts back from now. */
    @Test
    public void theShortestRangesKeepACheckinOfHalfAnHourAgo() {
        HikerCheckin checkin = new HikerCheckin();
        // 1,800,000 ms is 30 minutes before now.
        checkin.setDateCreated(new Date(System.currentTimeMillis() - 1800000L));
        CheckinList checkins = new CheckinList();
        checkins.add(checkin);
        CheckinTimeRangeSettings range = new CheckinTimeRangeSettings(null, null, null);
        // A value of 1 gives one day with type 1; type 0 falls back to one hour.
        range.setTimeRangeValue(1);
        for (int type : new int[] {1, 0}) { // one day, then a type without its own range
            range.setTimeRangeType(type);
            // The half-hour-old check-in must survive both ranges.
            assertEquals(1, checkins.filterByTimeRange(range).size());
        }
    }

    /** Toolbar search finds a followed hiker's check-in; a tap on it opens their profile with the check-in, as the Following list does. */
    @Test
    public void toolbarSearchShowsAFollowedHikersCheckin() {
        String follower = SocialTestSupport.newUser("follower");
        String hiker = followedHikerWithACheckin(follower, SocialTestSupport.ROUTE, "above the tarn");
        app.startMainScreen();
        assertTrue(SocialTestSupport.signIn(follower).isFinished());
        SocialManager social = AppComponentHolder.getComponent().getSocialManager();
        // The search results rely on synced check-ins of followed hikers, so the test waits until
        // the sync has some.
        waitFor("the hiker's check-in synced", () -> !social.getHikersWithCheckins().isEmpty());
        // Focusing the toolbar box is what opens the search screen.
        app.activity.findViewById(R.id.searchBox).requestFocus();
        FragmentSearch search = app.waitShown(FragmentSearch.class);
        ((EditText) search.getView().findViewById(R.id.searchBox)).setText(hiker);
        // 300 ms of looper time for the delayed search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("the hiker in the results", () -> findRow(search.getView(), ItemViewCheckin.class, hiker) != null);
        findRow(search.getView(), ItemViewCheckin.class, hiker).performClick();

        FragmentPublicProfile profile = app.waitShown(FragmentPublicProfile.class);
        waitFor("the check-in on the profile", () -> SocialTestSupport.texts(profile.getView()).contains("above the tarn"));
        // Opening a result must also close the search screen.
        assertNull(app.shown(FragmentSearch.class));
    }

    /**
     * Linear scan of the map's markers for the first whose Title equals the given text; null when
     * none does.
     */
    private fakegms.MapObject checkinMarker(String title) {
        for (fakegms.MapObject marker : app.map().markers()) {
            if (title.equals(marker.get("Title"))) return marker;
        }
        return null;
    }
}
