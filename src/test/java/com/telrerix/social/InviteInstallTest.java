/*
 * Tests the path of an app installed from an invite link. Once per class, an owner account asks
 * the server for a new invite link, and the link's query part is stored in the install.referrer
 * system property before any test starts the app. The test starts the main screen, waits for the
 * invitation prompt and follows its positive button to the login screen. The property is cleared
 * after the class, so later test classes start without a referrer.
 */
package com.telrerix.social;

import static com.telrerix.social.SocialTestSupport.cloud;
import static com.telrerix.social.SocialTestSupport.dialogTexts;
import static com.telrerix.social.SocialTestSupport.json;
import static com.telrerix.social.SocialTestSupport.latestDialog;
import static com.telrerix.social.SocialTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;

import java.net.URI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app installed from a hiker's invite link: the Play Store keeps the link's referrer, which the
 * app reads at its start (InstallReferrerHelper). The device has it before the app starts, so it is
 * set for the whole class (launcher/InstallReferrerHost reads install.referrer at the start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class InviteInstallTest {
    private SocialTestSupport app;

    @BeforeClass
    public static void installFromAnInviteLink() {
        String owner = SocialTestSupport.newUser("owner");
        // getNewInviteLink returns a JSON object whose shortLink field holds the link.
        String link = ((JSONObject) cloud("getNewInviteLink", SocialTestSupport.session(owner), json("appId", "x")))
                .optString("shortLink");
        // getRawQuery keeps the query's percent-encoding, and it returns null for a link without a
        // query, which setProperty rejects with a NullPointerException.
        System.setProperty("install.referrer", URI.create(link).getRawQuery());
    }

    @AfterClass
    public static void clearReferrer() {
        System.clearProperty("install.referrer");
    }

    @Before
    public void setUp() {
        // The referrer is already set by the class setup when each test's support is installed.
        app = SocialTestSupport.install().returningUser();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void theInviteOfTheInstallLinkPromptsASignedOutUserToLogIn() {
        app.startMainScreen();
        String waiting = app.activity.getString(R.string.invitation_waiting);
        // The prompt is found by its text: latestDialog must be non-null and its texts must
        // include the invitation_waiting string.
        waitFor("the invitation prompt", () -> latestDialog() != null && dialogTexts(latestDialog()).contains(waiting));

        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's navigation run before waiting for the login screen.
        SocialTestSupport.idle();
        assertNotNull(app.waitShown(FragmentLoginMain.class));
    }
}
