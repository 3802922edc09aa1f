/*
 * Checks FormatUtils' conversions and text against the unit preference held in the app component's
 * AppPreferences. Each test sees imperial first. useMetric writes the flag the settings write and
 * applies it, so every assertion after that call in the same test expects metric units. The
 * active-route test first hands a MainRoute to the navigation manager, because the
 * direction-dependent distance is measured on that configured route.
 */
package com.telrerix.util;

import static org.junit.Assert.assertEquals;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Distances and elevations as the app shows them, in the units chosen in the settings (imperial
 * until the user picks metric), with the app's own strings.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {
    /**
     * Metres in a mile: 2.5 miles is 4023.36 m, which shows as 2.5 in imperial and as 4.02 km with
     * two decimals in metric.
     */
    private static final double MILE = 1609.344;

    private static void useMetric() {
        // as SettingsController.setImperialUnits stores the choice
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        preferences.putBoolean("PREF_UNITS_IMPERIAL", false);
        preferences.apply();
    }

    @Test
    public void distancesAreInMilesUntilMetricIsChosenThenInKilometers() {
        // The last argument sets how many decimals are kept: 1 here gives 2.5, and 2 below gives
        // 4.02.
        assertEquals(2.5, FormatUtils.formatDistance(2.5 * MILE, false, 1), 0);
        assertEquals("2.5", FormatUtils.formatNumber(FormatUtils.formatDistance(2.5 * MILE, false, 1)));
        assertEquals("Mile 2.5", FormatUtils.formatMileNumber(2.5 * MILE));

        useMetric();

        assertEquals(4.02, FormatUtils.formatDistance(2.5 * MILE, false, 2), 0);
        // 4000 m is 4.0 km, which formatNumber prints as "4" without a zero fraction; 4500 m gives
        // the "Km 4.5" label.
        assertEquals("4", FormatUtils.formatNumber(FormatUtils.formatDistance(4000, false, 1)));
        assertEquals("Km 4.5", FormatUtils.formatMileNumber(4500));
    }

    @Test
    public void onTheActiveRouteWithADirectionTheDistanceIsWhatRemainsToTheEnd() {
        MainRoute route = new MainRoute();
        route.setParseId("route1");
        route.setTrailLength(10 * MILE);
        AppComponentHolder.getComponent().getNavigationManager().configure(null, route, false);

        // With no direction selected, 3 miles is counted from the start; after
        // setSelectedDirection(1) the result is what remains of the 10-mile trail, 10 - 3 = 7.
        assertEquals(3.0, FormatUtils.formatDistance(3 * MILE, true, 1), 0);
        route.setSelectedDirection(1);
        assertEquals(7.0, FormatUtils.formatDistance(3 * MILE, true, 1), 0);
    }

    @Test
    public void elevationsAndShortDistancesSwitchUnitsAtTheirThresholds() {
        assertEquals(Integer.valueOf(-1), FormatUtils.toElevationUnits(null));
        // 100 m is about 328.08 ft, which rounds to 328; a null elevation gives -1 instead of a
        // conversion.
        assertEquals(Integer.valueOf(328), FormatUtils.toElevationUnits(100.0));
        assertEquals("328'", FormatUtils.formatElevation(100));
        // 160 m is about 525 ft and 161 m is about 0.1000 mi (161 / 1609.344), so the switch to
        // miles lies between the two; metric likewise switches from m to km between 99 m and 1500
        // m.
        assertEquals("525 feet", FormatUtils.formatElevationWithUnit(160));
        assertEquals("0.1 miles", FormatUtils.formatElevationWithUnit(161));
        // A grade of 0.01 is 1 %: 0.01 x 5280 = 52.8 ft per mile, and in metric 0.01 x 1000 = 10 m
        // per km.
        assertEquals("52.8 ft/mi (1.0%)", FormatUtils.formatGrade(0.01, true));

        useMetric();

        assertEquals(Integer.valueOf(100), FormatUtils.toElevationUnits(100.0));
        assertEquals("100 m", FormatUtils.formatElevation(100));
        assertEquals("99 m", FormatUtils.formatElevationWithUnit(99));
        assertEquals("1.5 km", FormatUtils.formatElevationWithUnit(1500));
        assertEquals("10 m/km", FormatUtils.formatGrade(0.01, false));
    }

    @Test
    public void trailColoursInBlueGreenRedOrderAreOpaqueWithoutAnAlpha() {
        assertEquals(0xFFFF0000, FormatUtils.parseColor("0000FF"));
    }

    @Test
    public void fileSizesUseThePowerOf1024ThatFits() {
        assertEquals("0", FormatUtils.formatBytes(0));
        assertEquals("1.5 kB", FormatUtils.formatBytes(1536));
        // 2L keeps the product a long, since 2 x 1024^3 = 2^31 overflows int; it is an exact
        // multiple, so it prints as "2 GB", while 1536 / 1024 gives 1.5 kB.
        assertEquals("2 GB", FormatUtils.formatBytes(2L * 1024 * 1024 * 1024));
    }
}
