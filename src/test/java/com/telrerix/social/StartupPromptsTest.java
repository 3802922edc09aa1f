/*
 * Robolectric tests that start MainActivity for a returning user and check which prompt appears at
 * startup, and what each prompt writes back to preferences or the server. Each test seeds
 * AppPreferences before the main screen starts, because the startup code reads those values when
 * it runs. The link tests build the activity from an Intent themselves. Every test then polls with
 * waitFor until a dialog, a shown fragment or the server state appears.
 */
package com.telrerix.social;

import static com.telrerix.social.SocialTestSupport.cloud;
import static com.telrerix.social.SocialTestSupport.dialogTexts;
import static com.telrerix.social.SocialTestSupport.json;
import static com.telrerix.social.SocialTestSupport.latestDialog;
import static com.telrerix.social.SocialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;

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
 * The prompts of MainFragmentController.initialize once the main screen shows (pending invite,
 * updated terms, yearly migration notice), and links that start MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartupPromptsTest {
    /**
     * Shared harness for one test; the link tests replace its controller and activity so that
     * tearDown and waitShown act on the activity they built.
     */
    private SocialTestSupport app;
    private AppPreferences preferences;

    @Before
    public void setUp() {
        app = SocialTestSupport.install().returningUser();
        // Taken from the same component the app uses, so values put here are the ones the startup
        // code reads.
        preferences = AppComponentHolder.getComponent().getPreferences();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    /** Starts the main screen and waits for a dialog with the text. */
    private Dialog startAndGetPrompt(int text) {
        app.startMainScreen();
        String expected = app.activity.getString(text);
        // Polls until the newest dialog contains the expected text, so an earlier dialog with
        // other text does not end the wait.
        waitFor("the prompt", () -> latestDialog() != null && dialogTexts(latestDialog()).contains(expected));
        return latestDialog();
    }

    @Test
    public void termsAcceptedInAnOlderVersionShowTheUpdatedTermsOnceInsteadOfOtherPrompts() {
        // A terms version of 3 and a privacy version of 4 count as accepted in an older version,
        // and a migration time of 0 would make the yearly notice due at once; the test checks that
        // the terms prompt takes precedence over that notice.
        preferences.putInt("PREF_TERMS_VERSION_LOCAL", 3);
        preferences.putInt("PREF_PRIVACY_POLICY_VERSION_LOCAL", 4);
        preferences.putLong("lastTimeLegacyMigration", 0);
        preferences.apply();

        // No button is clicked, so the assertions below expect the stored versions to change as
        // soon as the prompt is shown.
        startAndGetPrompt(R.string.terms_of_use_updated);

        // accepted: the current version is now the local one; the migration notice waits
        assertFalse(AppComponentHolder.getComponent().getAgreementManager().isTermsUpdated());
        assertEquals(4, preferences.getInt("PREF_TERMS_VERSION_LOCAL", 0));
        // Still 0, so the migration notice neither showed nor stamped its time.
        assertEquals(0, preferences.getLong("lastTimeLegacyMigration", -1));
    }

    @Test
    public void migrationNoticeShowsAfterAYear() {
        // 366 days is 366 × 86,400,000 = 31,622,400,000 ms; the long literal keeps the product
        // from overflowing int.
        long longAgo = System.currentTimeMillis() - 366L * 24 * 60 * 60 * 1000;
        preferences.putLong("lastTimeLegacyMigration", longAgo);
        preferences.apply();

        startAndGetPrompt(R.string.legacy_migration_message);

        // Showing the notice stores a newer time.
        assertTrue(preferences.getLong("lastTimeLegacyMigration", 0) > longAgo);
        // The open counter stays at 0 when the notice shows, unlike in the next test.
        assertEquals(0, preferences.getInt("app_opened", 0));
    }

    @Test
    public void withinTheYearTheRatingPromptCountsTheOpenInstead() {
        // 200 days is 17,280,000,000 ms, which is inside the year, so the notice is not due.
        long shown = System.currentTimeMillis() - 200L * 24 * 60 * 60 * 1000;
        preferences.putLong("lastTimeLegacyMigration", shown);
        preferences.apply();

        app.startMainScreen();

        // The open is counted exactly once, and the stored time is left unchanged.
        waitFor("the open counted", () -> preferences.getInt("app_opened", 0) == 1);
        assertEquals(shown, preferences.getLong("lastTimeLegacyMigration", 0));
    }

    @Test
    public void inviteLinkPromptsASignedOutUserToLogInAndTheSignInRedeemsIt() {
        String owner = SocialTestSupport.newUser("owner");
        String invited = SocialTestSupport.newUser("invited");
        String link = ((JSONObject) cloud("getNewInviteLink", SocialTestSupport.session(owner), json("appId", "x")))
                .optString("shortLink");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.parse(link));
        // Built directly rather than through startMainScreen, so the link's data reaches
        // MainActivity when it is created.
        app.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        app.activity = app.controller.get();
        String waiting = app.activity.getString(R.string.invitation_waiting);
        waitFor("the invitation prompt", () -> latestDialog() != null && dialogTexts(latestDialog()).contains(waiting));

        AlertDialog prompt = (AlertDialog) latestDialog();
        // The user is signed out, so accepting the prompt leads to the login screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SocialTestSupport.idle();
        assertNotNull(app.waitShown(FragmentLoginMain.class));

        SocialTestSupport.signIn(invited);
        String ownerId = SocialTestSupport.userId(owner);
        // The wait ends only when the invited user has exactly one received invite and it comes
        // from the owner.
        waitFor("the invitation on the server", () -> {
            JSONArray invites = ((JSONObject) cloud("getRelations", SocialTestSupport.session(invited), json()))
                    .optJSONArray("receivedInvites");
            return invites.length() == 1 && ownerId.equals(invites.optJSONObject(0).optString("userId"));
        });
        // Signing in consumes the pending invite token.
        waitFor("the token used", () -> !AppComponentHolder.getComponent().getSocialManager().hasPendingInvite());
    }

    @Test
    public void aLinkWithOpenStoreOpensTheSelector() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://links.example.org/start?open=store"));
        app.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        app.activity = app.controller.get();

        assertNotNull(app.waitShown(FragmentSelectorRoot.class));
        // Opening the store through a link leaves no stored exec command.
        assertNull(preferences.getString("pref_app_exec_command", null));
    }

    @Test
    public void aLinkWithOpenGuideOpensThatRoute() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://links.example.org/start?open=guide-Ridge-Loop"));
        app.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        app.activity = app.controller.get();

        FragmentSelectorRoot selector = app.waitShown(FragmentSelectorRoot.class);
        // The link says "Ridge-Loop" while the lookup uses "ridge-loop", so the test expects the
        // route name to be matched without regard to case.
        long ridgeLoop = AppComponentHolder.getComponent().getDataManager().getRoutes().findByName("ridge-loop").getId();
        assertEquals(ridgeLoop, selector.getArguments().getLong("routeId"));
    }
}
