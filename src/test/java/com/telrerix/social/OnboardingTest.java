/*
 * Walks a first start from the onboarding pager through sign-up to the main screen. setUp installs
 * the support without a returning user, so MainActivity opens onboarding, and adds a Play Billing
 * host for the first sync. The test taps through the feature pages, waits for the startup sync
 * before filling in the sign-up form, then dismisses the location page. Between pages, settle
 * advances the paused main looper and the pager's scroller by hand.
 */
package com.telrerix.social;

import static com.telrerix.social.SocialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.telrerix.R;
import com.telrerix.backend.PlayBillingHost;
import com.telrerix.comments.StartupViewModel;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.adapters.TabPagerAdapter;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.onboarding.OnboardingRootFragment;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.signup.FragmentSignUp;

import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A first start: the onboarding pages, sign-up with the terms, the location page, the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OnboardingTest {
    private SocialTestSupport app;

    @Before
    public void setUp() {
        // No returningUser here, unlike the other social tests, so the app starts as on a first
        // launch.
        app = SocialTestSupport.install();
        PlayBillingHost.install(); // the first sync's purchase check asks Play Billing
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    /** Lets the pager's page animation run to its end, as frames would (this host draws none). */
    private static void settle(ViewPager pager) {
        // Moves the paused main clock one second ahead, running posted work that is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no frames drawn, computeScroll is called directly to carry the pager's scroll to
        // where the advanced clock puts it.
        pager.computeScroll();
        pager.computeScroll();
        SocialTestSupport.idle();
    }

    @Test
    public void pagesThenSignUpWithTermsThenLocationPageOpenTheMainScreen() {
        // The activity is built here rather than through startMainScreen, and it is stored in the
        // support's fields so the support's helpers work on it.
        app.controller = Robolectric.buildActivity(MainActivity.class).setup();
        app.activity = app.controller.get();
        OnboardingRootFragment root = app.waitShown(OnboardingRootFragment.class);
        ViewPager pager = root.getView().findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        // Seven pages: welcome and four feature pages at 0 to 4, sign-up at 5 and location at 6.
        assertEquals(7, pages.getCount());

        // welcome and four feature pages: a tap on the bottom panel moves on
        for (int page = 0; page < 5; page++) {
            // Each tap must move exactly one page, and this is checked before the next tap.
            assertEquals(page, pager.getCurrentItem());
            pages.getItem(page).getView().findViewById(R.id.bottomPanelSpacer).performClick();
            settle(pager);
        }

        // the sign-up page waits for the startup sync, then takes a new account with the terms
        assertEquals(5, pager.getCurrentItem());
        StartupViewModel startup = AppComponentHolder.getComponent().getStartupViewModel();
        // isSucceeded is polled through a method reference, and the sign-up form is filled only
        // after it returns true.
        waitFor("the startup sync", startup::isSucceeded);
        FragmentSignUp signUp = app.waitShown(FragmentSignUp.class);
        String name = "onboard-" + UUID.randomUUID().toString().substring(0, 8);
        ((EditText) signUp.getView().findViewById(R.id.username)).setText(name);
        ((EditText) signUp.getView().findViewById(R.id.email)).setText(name + "@example.org");
        ((EditText) signUp.getView().findViewById(R.id.password)).setText("secret-pw");
        ((CheckBox) signUp.getView().findViewById(R.id.termsOfService)).setChecked(true);
        signUp.getView().findViewById(R.id.signUpButton).performClick();
        // A successful sign-up moves the pager to the location page at index 6.
        waitFor("the location page", () -> pager.getCurrentItem() == 6);
        assertTrue(AppComponentHolder.getComponent().getAccountManager().isSignedIn());

        // "not now" on the location page: terms accepted, the main screen opens with the store
        settle(pager);
        // closeButton is the location page's not-now action, tapped once the page has settled.
        pages.getItem(6).getView().findViewById(R.id.closeButton).performClick();
        assertTrue(startup.isTermsAccepted());
        assertNotNull(app.waitShown(MainFragment.class));
        assertNotNull(app.waitShown(FragmentSelectorRoot.class));
    }
}
