/*
 * Checks that changes made on the settings screen (drawer item 3) are written to the app's
 * preferences and show up on other screens. Each test opens the main screen as a returning user
 * and taps through real fragments. It waits on the main looper through BrowseTestSupport, then
 * reads the stored value from the component's preferences. Two of the tests also read a view that
 * belongs to a different fragment: the waypoint list or the chart.
 */
package com.telrerix.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.fragments.chart.FragmentChart;
import com.telrerix.ui.fragments.list.FragmentCategoryList;
import com.telrerix.ui.fragments.list.FragmentWaypointList;
import com.telrerix.ui.fragments.settings.FragmentDisplayedWaypointTypes;
import com.telrerix.ui.fragments.settings.FragmentSettings;

import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings (drawer item 3): each change is stored and posts the event that makes other screens redraw. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsTest {
    /**
     * Recreated in setUp for every test; it holds the running activity and offers the drawer,
     * row-tap, layout and looper-wait helpers used below.
     */
    private BrowseTestSupport app;

    @Before
    public void setUp() {
        // The helper is set to a returning user before the activity starts, and startMainScreen
        // must follow, because every test begins by tapping that screen's drawer.
        app = BrowseTestSupport.install().returningUser();
        app.startMainScreen();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void hidingTheWaterTypeTakesTheSpringOffTheWaypointList() {
        app.tapDrawerItem(3);
        FragmentSettings settings = app.await(FragmentSettings.class);
        // The waypoints row on the settings page opens the page that lists the waypoint types and
        // their categories.
        settings.getView().findViewById(R.id.waypoints).performClick();
        FragmentDisplayedWaypointTypes categories = app.await(FragmentDisplayedWaypointTypes.class);
        // Tapping the category row replaces the page with a new instance, so the wait compares
        // instances by identity and passes only once a different, non-null types page is showing.
        app.tapRow(categories.getView(), "Water");
        BrowseTestSupport.waitFor("the types page", () -> app.find(FragmentDisplayedWaypointTypes.class) != categories
                && app.find(FragmentDisplayedWaypointTypes.class) != null);
        FragmentDisplayedWaypointTypes types = app.find(FragmentDisplayedWaypointTypes.class);
        // Lays the views out so their row texts exist before texts() reads them.
        app.layout();
        // Taps whichever row text comes first on the type page; the assertion below expects
        // exactly one hidden type, "water", to result.
        app.tapRow(types.getView(), BrowseTestSupport.texts(types.getView()).get(0));
        app.activity.onBackPressed(); // the types page stores the hidden set when it closes
        BrowseTestSupport.idle();

        // The empty-set default means a missing key fails as a mismatch instead of returning null.
        assertEquals(new HashSet<>(Collections.singletonList("water")), AppComponentHolder.getComponent()
                .getPreferences().getStringSet("PREF_HIDDEN_WAYPOINT_TYPES", new HashSet<>()));
        // The two back presses leave both settings pages, so the drawer below is the main
        // screen's.
        app.activity.onBackPressed();
        app.activity.onBackPressed();
        BrowseTestSupport.idle();
        app.tapDrawerItem(1);
        FragmentCategoryList list = app.await(FragmentCategoryList.class);
        app.tapRow(list.getView(), app.activity.getString(R.string.all_waypoints));
        FragmentWaypointList waypoints = app.await(FragmentWaypointList.class);
        app.layout();
        // Ridge Camp stays in the list, which shows the list was filled, while Birch Spring, the
        // spring the test name refers to, must be gone.
        assertTrue(BrowseTestSupport.texts(waypoints.getView()).contains("Ridge Camp"));
        assertFalse(BrowseTestSupport.texts(waypoints.getView()).contains("Birch Spring"));
    }

    /**
     * The toggle is tapped twice, and each time the preference is read with the opposite of the
     * expected value as its default, so a passing check proves a written value rather than a
     * fallback.
     */
    @Test
    public void socialNotificationsSwitchedOffAndOnAgainAreStoredOn() {
        app.tapDrawerItem(3);
        FragmentSettings settings = app.await(FragmentSettings.class);
        View row = settings.getView().findViewById(R.id.enableNotificationsItem);
        row.performClick();
        BrowseTestSupport.idle();
        assertFalse(AppComponentHolder.getComponent().getPreferences().getBoolean("PREF_ENABLED_NOTIFICATIONS", true));
        row.performClick();
        BrowseTestSupport.idle();
        assertTrue(AppComponentHolder.getComponent().getPreferences().getBoolean("PREF_ENABLED_NOTIFICATIONS", false));
    }

    @Test
    public void metricUnitsRelabelTheChart() {
        // The chart is opened first so that its fragment instance already exists; the axis check
        // at the end reads this same instance after the unit change.
        app.tapDrawerItem(2);
        FragmentChart chart = app.await(FragmentChart.class);
        app.tapDrawerItem(3);
        FragmentSettings settings = app.await(FragmentSettings.class);
        settings.getView().findViewById(R.id.units_measurement).performClick();
        BrowseTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup radios = dialog.findViewById(R.id.radio_group);
        // The radio at index 1 is the one the assertion below treats as metric: afterwards
        // PREF_UNITS_IMPERIAL must be false.
        radios.getChildAt(1).performClick();
        // Preferences and the axis are read only after the dialog has stopped showing.
        BrowseTestSupport.waitFor("the dialog to close", () -> !dialog.isShowing());

        assertFalse(AppComponentHolder.getComponent().getPreferences().getBoolean("PREF_UNITS_IMPERIAL", true));
        TextView yAxis = chart.getView().findViewById(R.id.yAxisNameTextView);
        // The label is passed as the assertion message, so a failure prints the text the axis
        // actually shows.
        assertTrue(yAxis.getText().toString(), yAxis.getText().toString().contains("(meters)"));
    }
}
