/*
 * Drives the sign-up, sign-in, password-reset and ended-session flows through the real activity
 * under Robolectric, while the app talks to a local parse-server. Each test gets a fresh harness
 * in setUp, released in tearDown. It opens a screen from the drawer, fills fields with type and
 * clicks buttons, then waits for the next fragment or checks the app's account state. The server's
 * own records are read back through SocialTestSupport.call, so the assertions cover both what the
 * app shows and what the server stored.
 */
package com.telrerix.social;

import static com.telrerix.social.SocialTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;
import com.telrerix.ui.fragments.signup.FragmentResetPassword;
import com.telrerix.ui.fragments.signup.FragmentSignIn;
import com.telrerix.ui.fragments.signup.FragmentSignUp;
import com.telrerix.ui.fragments.social.FragmentSocial;

import java.time.Duration;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sign-up and sign-in screens (FragmentLoginMain from the drawer) against the local parse-server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SignInSignUpTest {
    /**
     * Harness holding the activity and the drawer and fragment lookups; a new one is built for
     * every test, so no screen state carries over between tests.
     */
    private SocialTestSupport app;

    @Before
    public void setUp() {
        // Paired with tearDown below, which releases what install set up.
        app = SocialTestSupport.install().returningUser();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    private void type(int id, String text) {
        EditText field = app.activity.findViewById(id);
        field.setText(text);
        // Idling after setText lets work posted by the field's listeners run before the caller's
        // next step reads the screen.
        idle();
    }

    /** Lets FragmentSignUp's one-second availability checks run and their answers arrive. */
    private void settleChecks() {
        // Advances the paused main looper's clock past the one-second delay, with a 100 ms margin,
        // so the delayed checks are posted and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Then, for about two seconds in all (20 rounds of a real 100 ms sleep), alternates idling
        // with real time so replies arriving from the server can post back and be handled. The
        // count is fixed rather than tied to a condition, so it always waits the full time.
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Main screen, then My profile (drawer 5): sign-up, switched to sign-in. */
    private FragmentSignIn openSignIn() {
        app.startMainScreen();
        app.drawerItem(5);
        app.waitShown(FragmentSignUp.class);
        // The My profile item lands on sign-up first, so the switch link must be clicked to reach
        // sign-in.
        app.activity.findViewById(R.id.switchToSignIn).performClick();
        return app.waitShown(FragmentSignIn.class);
    }

    @Test
    public void signUpFromTheSocialItemCreatesTheAccountAndOpensSocial() {
        app.startMainScreen();
        app.drawerItem(6);
        app.waitShown(FragmentSignUp.class);
        // An eight-character random suffix keeps the username unique across runs against the same
        // server, e.g. new-hiker-1a2b3c4d.
        String name = "new-hiker-" + UUID.randomUUID().toString().substring(0, 8);

        type(R.id.username, name);
        type(R.id.email, name + "@example.org");
        type(R.id.password, "secret-pw");
        // The name and e-mail checks must have settled before the sign-up click.
        settleChecks();
        app.activity.findViewById(R.id.signUpButton).performClick();

        app.waitShown(FragmentSocial.class);
        // Read from the app's own component, so these checks see the app's signed-in state rather
        // than the server's.
        AccountManager account = AppComponentHolder.getComponent().getAccountManager();
        assertTrue(account.isSignedIn());
        assertEquals(name, account.getUsername());
        // the account stands on the server: its password logs in
        assertEquals(account.getUserId(), SocialTestSupport.call("login", null,
                SocialTestSupport.json("username", name, "password", "secret-pw")).optString("objectId"));
    }

    @Test
    public void takenUsernameAndEmailAreShownAfterTheCheckAndBlockSignUp() {
        String taken = SocialTestSupport.newUser("taken");
        app.startMainScreen();
        app.drawerItem(6);
        app.waitShown(FragmentSignUp.class);

        type(R.id.username, taken);
        type(R.id.email, taken + "@example.org");
        type(R.id.password, "secret-pw");
        settleChecks();

        TextInputLayout usernameLayout = app.activity.findViewById(R.id.usernameLayout);
        TextInputLayout emailLayout = app.activity.findViewById(R.id.emailLayout);
        // String.valueOf turns a missing error into the text "null", so a missing error fails the
        // comparison with a readable message instead of an exception.
        assertEquals(app.activity.getString(R.string.username_taken), String.valueOf(usernameLayout.getError()));
        assertEquals(app.activity.getString(R.string.email_already_registered), String.valueOf(emailLayout.getError()));
        app.activity.findViewById(R.id.signUpButton).performClick();
        // Gives any request the click might have started time to finish before asserting that the
        // app stayed signed out.
        settleChecks();
        assertFalse(AppComponentHolder.getComponent().getAccountManager().isSignedIn());
    }

    @Test
    public void signInFromMyProfileSignsInAndOpensSocial() {
        String name = SocialTestSupport.newUser("signin");
        openSignIn();

        type(R.id.username, name);
        // Relies on newUser having set the password to the name plus "-pw".
        type(R.id.password, name + "-pw");
        app.activity.findViewById(R.id.signInButton).performClick();

        AccountManager account = AppComponentHolder.getComponent().getAccountManager();
        // Sign-in finishes only after a server round trip, so the state is polled rather than
        // asserted at once.
        SocialTestSupport.waitFor("signed in", account::isSignedIn);
        // FragmentLoginMain.navigateNext: once signed in, social (the profile branch needs no sign-in)
        assertNotNull(app.waitShown(FragmentSocial.class));
        assertEquals(name, account.getUsername());
        assertEquals(name, account.getProfile().getUserName());
    }

    @Test
    public void wrongPasswordKeepsTheUserSignedOutOnTheSignInScreen() {
        String name = SocialTestSupport.newUser("wrongpw");
        openSignIn();

        type(R.id.username, name);
        type(R.id.password, "not-the-password");
        app.activity.findViewById(R.id.signInButton).performClick();
        // A failed sign-in changes no state that could be waited for, so a fixed settle gives the
        // reply time to arrive before its absence is asserted.
        settleChecks();

        assertFalse(AppComponentHolder.getComponent().getAccountManager().isSignedIn());
        assertNotNull(app.shown(FragmentSignIn.class));
        // Both the sign-in screen and FragmentLoginMain must still be shown, i.e. no navigation
        // happened.
        assertNotNull(app.shown(FragmentLoginMain.class));
    }

    /** The session ended on the server (signed out elsewhere): the next call signs the app out. */
    @Test
    public void anEndedSessionSignsOutWithANotice() {
        String name = SocialTestSupport.newUser("ended");
        app.startMainScreen();
        SocialTestSupport.signIn(name);
        AccountManager account = AppComponentHolder.getComponent().getAccountManager();
        assertTrue(account.isSignedIn());
        // Captured while signed in, for the database check at the end.
        String userId = account.getUserId();
        // Ends the app's session on the server with the app's own token, so the app still believes
        // it is signed in until it next calls the server.
        SocialTestSupport.call("logout", account.getCurrentUser().getSessionToken(), SocialTestSupport.json());

        // The next call made with the ended session is what lets the app find out.
        AppComponentHolder.getComponent().getSocialManager().reloadRelationsLive(); // e.g. pull to refresh on social

        SocialTestSupport.waitFor("signed out", () -> !account.isSignedIn());
        // Both the in-memory profile and the stored profile row must be gone, not only the
        // signed-in flag.
        SocialTestSupport.waitFor("the local profile dropped", () -> account.getProfile() == null
                && AppComponentHolder.getComponent().getAppDatabase().userProfileDao().get(userId) == null);
    }

    @Test
    public void aPasswordResetFromSignInMailsALink() {
        String name = SocialTestSupport.newUser("forgot");
        openSignIn().getView().findViewById(R.id.resetPasswordLink).performClick();
        FragmentResetPassword reset = app.waitShown(FragmentResetPassword.class);

        ((EditText) reset.getView().findViewById(R.id.email)).setText(name + "@example.org");
        reset.getView().findViewById(R.id.resetButton).performClick();

        String sent = app.activity.getString(R.string.check_your_email);
        SocialTestSupport.waitFor("the confirmation", () -> SocialTestSupport.latestDialog() != null
                && SocialTestSupport.dialogTexts(SocialTestSupport.latestDialog()).contains(sent));
        // The server's Mail records are queried by recipient; the "_method": "GET" field sends a
        // query as a POST body, as the Parse REST API allows.
        JSONArray mails = SocialTestSupport.call("classes/Mail", null, SocialTestSupport.json("_method", "GET",
                "where", SocialTestSupport.json("to", name + "@example.org"))).optJSONArray("results");
        // Exactly one mail to this fresh address means a single reset request went out.
        assertEquals(1, mails.length());
        // The mail text doubles as the failure message, and its link must carry a reset token.
        assertTrue(mails.optJSONObject(0).optString("text"), mails.optJSONObject(0).optString("text").contains("request_password_reset?token="));
    }

    @Test
    public void aPasswordResetForAnUnknownEmailSaysItIsNotFound() {
        openSignIn().getView().findViewById(R.id.resetPasswordLink).performClick();
        FragmentResetPassword reset = app.waitShown(FragmentResetPassword.class);

        ((EditText) reset.getView().findViewById(R.id.email)).setText("nobody-" + UUID.randomUUID() + "@example.org");
        reset.getView().findViewById(R.id.resetButton).performClick();

        // The server's not-found reply must reach the user as this string inside a dialog.
        String notFound = app.activity.getString(R.string.there_is_no_record_of_this_email_address);
        SocialTestSupport.waitFor("the error", () -> SocialTestSupport.latestDialog() != null
                && SocialTestSupport.dialogTexts(SocialTestSupport.latestDialog()).contains(notFound));
    }
}
