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
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.ui.fragments.userprofile.FragmentAccountEditUserProfile;
import com.telrerix.ui.fragments.userprofile.FragmentAccountSettings;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileCheckIns;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileComments;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileCustomWaypoints;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileNotes;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfilePrivate;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileSocialSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My profile (drawer item 5, signed in): FragmentUserProfileRoot and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class UserProfileTest {
    private SocialTestSupport app;
    private String user;

    @Before
    public void setUp() {
        app = SocialTestSupport.install().returningUser();
        user = SocialTestSupport.newUser("profile");
        app.startMainScreen();
        SocialTestSupport.signIn(user);
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    private FragmentUserProfilePrivate openMyProfile() {
        app.drawerItem(5);
        return app.waitShown(FragmentUserProfilePrivate.class);
    }

    @Test
    public void myProfileShowsTheUserAndEditProfileSavesTheBioOnTheServer() {
        FragmentUserProfilePrivate profile = openMyProfile();
        assertTrue(SocialTestSupport.texts(profile.getView()).contains(user));

        profile.getView().findViewById(R.id.editUserProfile).performClick();
        FragmentAccountEditUserProfile edit = app.waitShown(FragmentAccountEditUserProfile.class);
        ((EditText) edit.getView().findViewById(R.id.bio)).setText("Walks ridges at dawn");
        shadowOf(app.activity).clickMenuItem(1); // Save

        String userId = SocialTestSupport.userId(user);
        String session = SocialTestSupport.session(user); // (a private profile shows its bio to its owner)
        waitFor("the bio on the server", () -> "Walks ridges at dawn".equals(
                ((JSONObject) cloud("getUser", session, json("userId", userId))).optString("bio")));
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
        waitFor("the cover shown", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 600);
        shadowOf(app.activity).clickMenuItem(1); // Save

        String userId = SocialTestSupport.userId(user);
        String session = SocialTestSupport.session(user);
        waitFor("the cover on the server", () -> !((JSONObject) cloud("getUser", session, json("userId", userId)))
                .optString("cover").isEmpty());
    }

    @Test
    public void accountSettingsChangeTheUsernameAndKeepTheEmail() {
        openMyProfile().getView().findViewById(R.id.accountSettingsItem).performClick();
        FragmentAccountSettings settings = app.waitShown(FragmentAccountSettings.class);
        String renamed = user + "-r";
        ((EditText) settings.getView().findViewById(R.id.nickname)).setText(renamed);
        SocialTestSupport.idle();
        settings.getView().findViewById(R.id.saveButton).performClick();

        waitFor("the new name on the server", () -> {
            try {
                return (user + "@example.org").equals(SocialTestSupport.call("login", null,
                        json("username", renamed, "password", user + "-pw")).optString("email"));
            } catch (AssertionError e) {
                return false; // not renamed yet
            }
        });
    }

    /** Each item of the profile opens its own screen. */
    @Test
    public void eachProfileItemOpensItsScreen() {
        int[] items = {R.id.accountSettingsItem, R.id.checkinsItem, R.id.commentsItem, R.id.waypointsItem,
                R.id.notesItem, R.id.socialSettings, R.id.editUserProfile};
        Class<?>[] screens = {FragmentAccountSettings.class, FragmentUserProfileCheckIns.class,
                FragmentUserProfileComments.class, FragmentUserProfileCustomWaypoints.class,
                FragmentUserProfileNotes.class, FragmentUserProfileSocialSettings.class,
                FragmentAccountEditUserProfile.class};
        for (int i = 0; i < items.length; i++) {
            FragmentUserProfilePrivate profile = app.shown(FragmentUserProfilePrivate.class);
            if (profile == null) profile = openMyProfile();
            profile.getView().findViewById(items[i]).performClick();
            // check-ins, waypoints and notes are first downloaded (a sync), a second tap opens them
            Class<? extends Fragment> screen = screens[i].asSubclass(Fragment.class);
            long deadline = System.currentTimeMillis() + 30_000;
            while (app.shown(screen) == null && System.currentTimeMillis() < deadline) {
                SocialTestSupport.idle();
                FragmentUserProfilePrivate p = app.shown(FragmentUserProfilePrivate.class);
                if (p != null) p.getView().findViewById(items[i]).performClick();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertNotNull(screens[i].getSimpleName(), app.shown(screen));
            app.activity.onBackPressed(); // back to the profile
            SocialTestSupport.idle();
            if (app.shown(FragmentUserProfilePrivate.class) == null && SocialTestSupport.latestDialog() != null
                    && SocialTestSupport.latestDialog().isShowing()) {
                SocialTestSupport.latestDialog().dismiss(); // edit profile asks to discard
            }
        }
    }

    @Test
    public void deleteAccountRemovesTheUserFromTheServerAndSignsOut() {
        openMyProfile().getView().findViewById(R.id.accountSettingsItem).performClick();
        app.waitShown(FragmentAccountSettings.class).getView().findViewById(R.id.deleteAccount).performClick();
        ((androidx.appcompat.app.AlertDialog) SocialTestSupport.latestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        com.telrerix.comments.AccountManager2 account = AppComponentHolder.getComponent().getAccountManager();
        waitFor("signed out", () -> !account.isSignedIn2());
        waitFor("the profile screens closed", () -> app.shown(FragmentUserProfilePrivate.class) == null
                && app.shown(FragmentAccountSettings.class) == null);
        boolean logsIn;
        try {
            SocialTestSupport.session(user);
            logsIn = true;
        } catch (AssertionError e) {
            logsIn = false; // no such user
        }
        assertFalse("the account still logs in", logsIn);
    }
}
