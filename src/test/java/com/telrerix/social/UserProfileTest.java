/*
 * Drives the My profile screens for a user created freshly on the local server and signed in
 * through the app, checking each result on screen, on the server or in the app's database. setUp
 * runs in a fixed order: harness install, returning-user preferences, server user, main screen,
 * then an in-app sign-in that waits for a finished status. openMyProfile taps drawer position 5,
 * while openItem keeps re-tapping an item because some items run a sync before their screen opens.
 * Saves are asynchronous, so server checks poll through waitFor with REST logins and cloud calls
 * that are separate from the app's own session.
 */
package com.telrerix.social;

import static com.telrerix.social.SocialTestSupport.cloud;
import static com.telrerix.social.SocialTestSupport.json;
import static com.telrerix.social.SocialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.launcher.AppLauncher;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.ui.fragments.userprofile.FragmentAccountEditUserProfile;
import com.telrerix.ui.fragments.userprofile.FragmentAccountSettings;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileCheckIns;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileComments;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileCustomWaypoints;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileNotes;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfilePrivate;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileSocialSettings;
import com.telrerix.ui.fragments.userprofile.ItemViewWaypointItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My profile (drawer item 5, signed in): FragmentUserProfileRoot and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class UserProfileTest {
    private SocialTestSupport app;
    private String user;

    @Before
    public void setUp() {
        app = SocialTestSupport.install().returningUser();
        // A unique name per test keeps the shared server's data from leaking between tests.
        user = SocialTestSupport.newUser("profile");
        app.startMainScreen();
        SocialTestSupport.signIn(user);
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    private FragmentUserProfilePrivate openMyProfile() {
        // Drawer position 5 is My profile, and it is used as an id by drawerItem.
        app.drawerItem(5);
        return app.waitShown(FragmentUserProfilePrivate.class);
    }

    @Test
    public void myProfileShowsTheUserAndEditProfileSavesTheBioOnTheServer() {
        FragmentUserProfilePrivate profile = openMyProfile();
        // The username must appear as the whole text of some visible TextView of the profile.
        assertTrue(SocialTestSupport.texts(profile.getView()).contains(user));

        profile.getView().findViewById(R.id.editUserProfile).performClick();
        FragmentAccountEditUserProfile edit = app.waitShown(FragmentAccountEditUserProfile.class);
        ((EditText) edit.getView().findViewById(R.id.bio)).setText("Walks ridges at dawn");
        // ShadowActivity clicks the options item whose id is 1, which is Save on the edit screen.
        shadowOf(app.activity).clickMenuItem(1); // Save

        // A separate REST login answers the user's id and session, independent of the session the
        // app holds.
        String userId = SocialTestSupport.userId(user);
        String session = SocialTestSupport.session(user); // (a private profile shows its bio to its owner)
        // Polls getUser until the stored bio equals the text typed; each poll logs in and calls
        // the server again.
        waitFor("the bio on the server", () -> "Walks ridges at dawn".equals(
                ((JSONObject) cloud("getUser", session, json("userId", userId))).optString("bio")));
        // After saving, the edit screen closes and the profile resumes; the bio may appear only
        // after the profile reloads, hence the second wait.
        FragmentUserProfilePrivate back = app.waitShown(FragmentUserProfilePrivate.class);
        waitFor("the bio shown", () -> SocialTestSupport.texts(back.getView()).contains("Walks ridges at dawn"));
    }

    @Test
    public void aCoverPickedOnEditProfileIsSavedOnTheServer() throws Exception {
        openMyProfile().getView().findViewById(R.id.editUserProfile).performClick();
        FragmentAccountEditUserProfile edit = app.waitShown(FragmentAccountEditUserProfile.class);
        edit.getView().findViewById(R.id.changeCoverLink).performClick();
        SocialTestSupport.idle();
        DeviceHost.pickImage(app.activity); // a 600 x 400 image
        ImageView cover = edit.getView().findViewById(R.id.coverImageView);
        // Waiting for the 600 px wide bitmap ensures the picked image is in the view before Save
        // is pressed.
        waitFor("the cover shown", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 600);
        shadowOf(app.activity).clickMenuItem(1); // Save

        String userId = SocialTestSupport.userId(user);
        String session = SocialTestSupport.session(user);
        // optString answers "" when the field is absent, so any non-empty cover value passes.
        waitFor("the cover on the server", () -> !((JSONObject) cloud("getUser", session, json("userId", userId)))
                .optString("cover").isEmpty());
    }

    /** Account settings, opened from My profile, with one field changed and saved. */
    private FragmentAccountSettings saveInAccountSettings(int field, String value) {
        // The field is an EditText id such as R.id.nickname or R.id.email; the settings screen is
        // returned so callers can wait on its views.
        openMyProfile().getView().findViewById(R.id.accountSettingsItem).performClick();
        FragmentAccountSettings settings = app.waitShown(FragmentAccountSettings.class);
        ((EditText) settings.getView().findViewById(field)).setText(value);
        // Tasks queued by the text change run before the save tap.
        SocialTestSupport.idle();
        settings.getView().findViewById(R.id.saveButton).performClick();
        return settings;
    }

    @Test
    public void accountSettingsChangeTheUsernameAndKeepTheEmail() {
        // Only the name changes, so the old password, user name plus "-pw", must still work with
        // the new name.
        String renamed = user + "-r";
        saveInAccountSettings(R.id.nickname, renamed);

        waitFor("the new name on the server", () -> {
            // Until the rename reaches the server, login with the new name fails and call throws
            // an AssertionError, which counts here as "not yet". A match also requires the email
            // to be unchanged.
            try {
                return (user + "@example.org").equals(SocialTestSupport.call("login", null,
                        json("username", renamed, "password", user + "-pw")).optString("email"));
            } catch (AssertionError e) {
                return false; // not renamed yet
            }
        });
    }

    /** The screen of a profile item, opened from My profile (null: not opened within 30 s). */
    private <T extends Fragment> T openItem(int item, Class<T> screen) {
        // An already resumed profile is reused; otherwise it is opened from the drawer, for
        // example after back pressed from an earlier screen.
        FragmentUserProfilePrivate profile = app.shown(FragmentUserProfilePrivate.class);
        if (profile == null) profile = openMyProfile();
        profile.getView().findViewById(item).performClick();
        // check-ins, waypoints and notes are first downloaded (a sync), a second tap opens them
        long deadline = System.currentTimeMillis() + 30_000;
        while (app.shown(screen) == null && System.currentTimeMillis() < deadline) {
            SocialTestSupport.idle();
            FragmentUserProfilePrivate p = app.shown(FragmentUserProfilePrivate.class);
            if (p != null && app.shown(screen) == null) p.getView().findViewById(item).performClick();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return app.shown(screen);
    }

    /** Each item of the profile opens its own screen. */
    @Test
    public void eachProfileItemOpensItsScreen() {
        // Parallel arrays: the item at index i must open the screen class at the same index.
        int[] items = {R.id.accountSettingsItem, R.id.checkinsItem, R.id.commentsItem, R.id.waypointsItem,
                R.id.notesItem, R.id.socialSettings, R.id.editUserProfile};
        Class<?>[] screens = {FragmentAccountSettings.class, FragmentUserProfileCheckIns.class,
                FragmentUserProfileComments.class, FragmentUserProfileCustomWaypoints.class,
                FragmentUserProfileNotes.class, FragmentUserProfileSocialSettings.class,
                FragmentAccountEditUserProfile.class};
        for (int i = 0; i < items.length; i++) {
            // asSubclass checks that each class is a Fragment, and the class's simple name becomes
            // the assertion message when a screen does not open.
            assertNotNull(screens[i].getSimpleName(), openItem(items[i], screens[i].asSubclass(Fragment.class)));
            app.activity.onBackPressed(); // back to the profile
            SocialTestSupport.idle();
            // When back from edit profile leaves a discard dialog instead of the profile, that
            // dialog is dismissed; the next openItem then reopens the profile from the drawer if
            // needed.
            if (app.shown(FragmentUserProfilePrivate.class) == null && SocialTestSupport.latestDialog() != null
                    && SocialTestSupport.latestDialog().isShowing()) {
                SocialTestSupport.latestDialog().dismiss(); // edit profile asks to discard
            }
        }
    }

    /** My comments covers the profile that opened it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myCommentsCoverTheProfile() {
        openMyProfile().getView().findViewById(R.id.commentsItem).performClick();
        app.waitShown(FragmentUserProfileComments.class);
        assertTrue(AppLauncher.topScreenCovers(app.activity, R.id.main_container));
    }

    @Test
    public void deleteAccountRemovesTheUserFromTheServerAndSignsOut() {
        openMyProfile().getView().findViewById(R.id.accountSettingsItem).performClick();
        app.waitShown(FragmentAccountSettings.class).getView().findViewById(R.id.deleteAccount).performClick();
        ((androidx.appcompat.app.AlertDialog) SocialTestSupport.latestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        com.telrerix.comments.AccountManager account = AppComponentHolder.getComponent().getAccountManager();
        // Waits for sign-out first and then for both profile screens to close, before any server
        // check.
        waitFor("signed out", () -> !account.isSignedIn());
        waitFor("the profile screens closed", () -> app.shown(FragmentUserProfilePrivate.class) == null
                && app.shown(FragmentAccountSettings.class) == null);
        boolean logsIn;
        try {
            // session throws an AssertionError when login fails, so logsIn stays true only if the
            // server still accepts the old credentials.
            SocialTestSupport.session(user);
            logsIn = true;
        } catch (AssertionError e) {
            logsIn = false; // no such user
        }
        assertFalse("the account still logs in", logsIn);
    }

    /** After a new email is saved, "Change password" mails the reset link to the new address. */
    @Test
    public void afterANewEmailIsSavedThePasswordResetGoesToIt() {
        String email = user + "-new@example.org";
        FragmentAccountSettings settings = saveInAccountSettings(R.id.email, email);
        // The save and cancel buttons hide once the save has finished, which must happen before
        // the password reset is requested.
        waitFor("the save done", () -> settings.getView().findViewById(R.id.saveCancelButtonsLayout).getVisibility() == View.GONE);

        settings.getView().findViewById(R.id.passwordLayout).performClick();
        // The Mail class is queried with a POST carrying "_method": "GET" and a where clause on
        // the recipient, and exactly one mail to the new address must exist.
        waitFor("the reset mail to the new address", () -> SocialTestSupport.call("classes/Mail", null, json("_method", "GET",
                "where", json("to", email))).optJSONArray("results").length() == 1);
    }

    /** Social settings: "show my check-ins" switched on is kept, on screen and in the stored profile. */
    @Test
    public void showMyCheckinsSwitchedOnStaysOn() {
        // One tap turns the switch on; back and reopening then check that the state survived both
        // on screen and in the stored profile.
        openItem(R.id.socialSettings, FragmentUserProfileSocialSettings.class).getView()
                .findViewById(R.id.showOnMapSwitcher).performClick();
        app.activity.onBackPressed();
        SocialTestSupport.idle();

        Switch reopened = openItem(R.id.socialSettings, FragmentUserProfileSocialSettings.class).getView()
                .findViewById(R.id.showOnMapSwitcher);
        assertTrue(reopened.isChecked());
        // The local profile row is keyed by the user id answered by a REST login.
        assertTrue(AppComponentHolder.getComponent().getAppDatabase().userProfileDao()
                .get(SocialTestSupport.userId(user)).isShowCheckins());
    }

    /** A check-in made on this device that has not reached the server yet (as when made offline). */
    private void checkinNotYetSent(String message) {
        // A check-in marked new with no server copy, written straight into the local database, as
        // the synchronize tests require.
        MyCheckin checkin = new MyCheckin();
        checkin.setNew(true);
        // The user id comes from the app's signed-in account, so the check-in belongs to the
        // current user.
        checkin.setUserId(AppComponentHolder.getComponent().getAccountManager().getUserId());
        checkin.setRouteGlobId(SocialTestSupport.ROUTE);
        checkin.setLatitude(46.505);
        checkin.setLongitude(8.002);
        checkin.setMessage(message);
        checkin.setCreationTime(System.currentTimeMillis());
        AppComponentHolder.getComponent().getAppDatabase().myCheckinDao().insert(checkin);
    }

    /** My check-ins → "Synchronize" sends the check-ins not yet sent; the list stays open. */
    @Test
    public void synchronizeSendsMyCheckinsNotYetSent() {
        checkinNotYetSent("made offline");
        FragmentUserProfileCheckIns checkins = openItem(R.id.checkinsItem, FragmentUserProfileCheckIns.class);
        // Menu item 1 exists only once the check-ins screen has built its toolbar menu, so the
        // click waits for it.
        waitFor("the Synchronize item", () -> app.activity.getToolbarHelper().getToolbar().getMenu().findItem(1) != null);
        shadowOf(app.activity).clickMenuItem(1); // Synchronize

        String session = SocialTestSupport.session(user);
        // getMyCheckIns answers a JSONArray; exactly one entry with the offline message shows the
        // check-in was sent once.
        waitFor("the check-in on the server", () -> ((JSONArray) cloud("getMyCheckIns", session, json())).length() == 1);
        assertEquals("made offline", ((JSONArray) cloud("getMyCheckIns", session, json())).optJSONObject(0).optString("message"));
        // Synchronizing must not close the list.
        assertTrue(checkins.isResumed());
    }

    /**
     * "Show on map" turns to the map page, "Show on elevation chart" to the chart page, with the
     * item there: My check-ins, and a custom waypoint's menu in My custom waypoints.
     */
    @Test
    public void showOnMapAndOnTheChartOpenTheirPages() {
        checkinNotYetSent("on the ridge");
        // The custom waypoint is saved through the app's waypoint store, whose LiveData emits true
        // once the save is done.
        WaypointCustom waypoint = new WaypointCustom(AppComponentHolder.getComponent().getNavigationManager().getFolder(),
                null, AppComponentHolder.getComponent().getAccountManager().getCurrentUser());
        waypoint.setWaypointName("Hidden tarn");
        waypoint.setLatitude(46.505);
        waypoint.setLongitude(8.002);
        waypoint.setTypes(java.util.Collections.singletonList("water"));
        List<Boolean> saved = new ArrayList<>();
        AppComponentHolder.getComponent().getWaypointStore().saveNewAsync(waypoint).observeForever(saved::add);
        waitFor("the custom waypoint saved", () -> saved.contains(true));

        openItem(R.id.checkinsItem, FragmentUserProfileCheckIns.class).getView().findViewById(R.id.showOnMapItem).performClick();
        // Show on map closes the check-ins list and turns the pager to page 0, the map.
        waitFor("the map page", () -> app.shown(FragmentUserProfileCheckIns.class) == null && app.page() == 0);

        // Pairs of menu item id and expected page: elevation chart goes to page 2, map to page 0.
        // The list is reopened each round because the previous action closed it.
        for (int[] menuAndPage : new int[][] {{R.id.show_on_elevation, 2}, {R.id.show_on_map, 0}}) {
            FragmentUserProfileCustomWaypoints list = openItem(R.id.waypointsItem, FragmentUserProfileCustomWaypoints.class);
            waitFor("the waypoint's row", () -> row(list.getView(), "Hidden tarn") != null);
            ItemViewWaypointItem row = row(list.getView(), "Hidden tarn");
            // A PopupMenu built here with the same menu resource supplies the real item, which is
            // passed to the row's handler as a tap on the popup would.
            PopupMenu menu = new PopupMenu(app.activity, row);
            menu.inflate(R.menu.user_waypoint_context_menu);
            row.onMenuItemClick(menu.getMenu().findItem(menuAndPage[0])); // the popup's item tap
            waitFor("page " + menuAndPage[1], () -> app.shown(FragmentUserProfileCustomWaypoints.class) == null
                    && app.page() == menuAndPage[1]);
            // The main controller's current item must be the waypoint that was shown.
            assertEquals("Hidden tarn", app.activity.getMainController().getCurrentItem().getWaypointName());
        }
    }


    /**
     * Depth-first search that tests a view before its children and answers the first waypoint row
     * whose visible texts contain the given text, or null if none does.
     */
    private static ItemViewWaypointItem row(View root, String text) {
        if (root instanceof ItemViewWaypointItem && SocialTestSupport.texts(root).contains(text)) return (ItemViewWaypointItem) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ItemViewWaypointItem found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
