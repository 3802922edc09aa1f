/*
 * Tests that check-ins reach the parse-server: one sent by hand from the tools sheet, one made
 * automatically from a location broadcast once recurring check-ins are on, and tracking that
 * starts only after location permission is granted. deviceIsAt gives the app a known position by
 * granting permissions and writing LocationService's private fields through reflection. Results
 * are read back with the server's getMyCheckIns cloud function under the user's session. Each test
 * creates a new user, starts the main screen and signs in.
 */
package com.telrerix.social;

import static com.telrerix.social.SocialTestSupport.cloud;
import static com.telrerix.social.SocialTestSupport.json;
import static com.telrerix.social.SocialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.location.Location;
import android.widget.EditText;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.ui.fragments.social.checkins.FragmentNewCheckIn;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new check-in from the map's tools sheet, sent to the local parse-server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CheckinTest {
    /**
     * Recreated before each test; setUp does not start the main screen, so each test starts it at
     * the right point itself.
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

    /**
     * The device's location as LocationService holds it once the fused provider has answered
     * (this host has no location provider): tracking on, permission granted, a fix on the route.
     */
    private static void deviceIsAt(double latitude, double longitude) {
        // Both fine and coarse location are granted, so any permission check inside the service
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        LocationService service = AppComponentHolder.getComponent().getLocationService();
        try {
            // The field names must match LocationService's private fields; a rename throws here,
            // and the catch turns that into a failed test.
            Field enabled = LocationService.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(service, true);
            Field last = LocationService.class.getDeclaredField("lastLocation");
            last.setAccessible(true);
            last.set(service, new LocationFix(location));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCheckinFromTheToolsSheetReachesTheServer() {
        String user = SocialTestSupport.newUser("walker");
        app.startMainScreen();
        SocialTestSupport.signIn(user);
        deviceIsAt(46.5, 8.0);
        // (no location while a sync runs: MainFragmentController.getCurrentSession)
        waitFor("the syncs done", () -> !AppComponentHolder.getComponent().getDataManager().isSyncRunning());

        // Waiting for the syncs above comes first, because the session lookup gives no location
        // while a sync runs. The tools button then opens a dialog sheet, which latestDialog picks
        // up.
        app.activity.findViewById(R.id.fab_tools).performClick();
        SocialTestSupport.idle();
        Dialog sheet = SocialTestSupport.latestDialog();
        sheet.findViewById(R.id.createCheckinMenuItem).performClick();
        FragmentNewCheckIn screen = app.waitShown(FragmentNewCheckIn.class);
        ((EditText) screen.getView().findViewById(R.id.checkinMessage)).setText("lunch on the ridge");
        shadowOf(app.activity).clickMenuItem(1); // Send

        // The user's session token, needed to call the server's functions as this user.
        String session = SocialTestSupport.session(user);
        // Polls until the server holds exactly one check-in for the user before reading it.
        waitFor("the check-in on the server", () -> ((JSONArray) cloud("getMyCheckIns", session, json())).length() == 1);
        JSONObject checkin = ((JSONArray) cloud("getMyCheckIns", session, json())).optJSONObject(0);
        assertEquals("lunch on the ridge", checkin.optString("message"));
        // 46.5 is the latitude given to deviceIsAt above, so the check-in used the stored
        // location.
        assertEquals(46.5, checkin.optDouble("latitude"), 1e-6);
        // The check-in must carry the support's ROUTE id.
        assertEquals(SocialTestSupport.ROUTE, checkin.optString("routeId"));
        // The app must also have kept the check-in locally as the user's last one.
        assertNotNull(AppComponentHolder.getComponent().getSocialManager().getMyLastCheckin());
    }

    /**
     * Auto check-ins switched on in FragmentAutoCheckins with a message; the fused provider's
     * location broadcast (LocationUpdatesBroadcastReceiver) then makes a check-in that is sent with
     * that message and the location's text.
     */
    @Test
    public void autoCheckinsOnMakeACheckinFromTheNextLocationUpdate() {
        String user = SocialTestSupport.newUser("auto");
        app.startMainScreen();
        SocialTestSupport.signIn(user);
        deviceIsAt(46.5, 8.0);
        android.location.LocationManager lm = (android.location.LocationManager) app.activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Turns on location and the GPS provider on the shadow manager, so the auto check-in
        // screen's checks see location as available.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        // as FragmentMap.showAutoCheckins opens it (the tools sheet's layout has no auto check-in items)
        app.activity.getNavigator().addFragment(com.telrerix.ui.fragments.social.checkins.FragmentAutoCheckins.newInstance());
        com.telrerix.ui.fragments.social.checkins.FragmentAutoCheckins screen =
                app.waitShown(com.telrerix.ui.fragments.social.checkins.FragmentAutoCheckins.class);
        ((android.widget.Switch) screen.getView().findViewById(R.id.recurringOnOff)).setChecked(true);
        ((EditText) screen.getView().findViewById(R.id.checkinMessage)).setText("still moving along");
        // Index 0 of the options menu is the save action; afterwards the recurring controller must
        // report itself enabled.
        shadowOf(app.activity).clickMenuItem(0); // Save
        SocialTestSupport.idle();
        assertEquals(true, AppComponentHolder.getComponent().getRecurringCheckinController().isEnabled());

        // This fix, at 46.501 and 8.001, differs from the 46.5 and 8.0 set by deviceIsAt, so the
        // latitude check below proves the check-in came from this broadcast's fix.
        Location fix = new Location("fused");
        fix.setLatitude(46.501);
        fix.setLongitude(8.001);
        fix.setTime(System.currentTimeMillis());
        // The action and the extra key must be the ones the receiver reads; LocationResult.create
        // wraps the single fix.
        android.content.Intent update = new android.content.Intent("com.highsierraattitude.atcomplete.action.ACTION_LOCATION_UPDATES")
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                        com.google.android.gms.location.LocationResult.create(java.util.Collections.singletonList(fix)));
        // The receiver is called directly with the intent instead of receiving it through a system
        // broadcast.
        new com.telrerix.internals.social.recurring.LocationUpdatesBroadcastReceiver().onReceive(app.activity, update);

        String session = SocialTestSupport.session(user);
        waitFor("the auto check-in on the server", () -> ((JSONArray) cloud("getMyCheckIns", session, json())).length() == 1);
        JSONObject checkin = ((JSONArray) cloud("getMyCheckIns", session, json())).optJSONObject(0);
        assertEquals(46.501, checkin.optDouble("latitude"), 1e-6);
        assertEquals("still moving along", checkin.optString("message"));
        // The server copy must carry a non-empty location text besides the typed message.
        assertFalse(checkin.optString("locationMessage").isEmpty());
    }

    /**
     * Auto check-ins switched on before location is allowed track nothing (the location settings
     * check fails); the hiker then allows location when the app asks (LocationPermissionChecker's
     * request), and tracking starts.
     */
    @Test
    public void autoCheckinsSwitchedOnBeforeLocationIsAllowedStartOnceItIs() throws Exception {
        app.startMainScreen();
        SocialTestSupport.signIn(SocialTestSupport.newUser("later"));
        android.location.LocationManager lm = (android.location.LocationManager) app.activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Location is switched on but no permission is granted yet, unlike the other tests, which
        // call deviceIsAt.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        app.activity.getNavigator().addFragment(com.telrerix.ui.fragments.social.checkins.FragmentAutoCheckins.newInstance());
        com.telrerix.ui.fragments.social.checkins.FragmentAutoCheckins screen =
                app.waitShown(com.telrerix.ui.fragments.social.checkins.FragmentAutoCheckins.class);
        ((android.widget.Switch) screen.getView().findViewById(R.id.recurringOnOff)).setChecked(true);
        shadowOf(app.activity).clickMenuItem(0); // Save
        SocialTestSupport.idle();
        Object controller = AppComponentHolder.getComponent().getRecurringCheckinController();
        // Reads the controller's locationService field and then that object's started flag by
        // reflection, taking the class from the field's declared type.
        Field tracking = controller.getClass().getDeclaredField("locationService");
        tracking.setAccessible(true);
        Field started = tracking.getType().getDeclaredField("started");
        started.setAccessible(true);
        // With no permission yet, the save must not have started tracking.
        assertFalse(started.getBoolean(tracking.get(controller)));

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The permissions are granted on the application before the result arrives, so a later
        // check of the current permission state agrees with the result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Both permissions are reported as granted in the result delivered to the activity;
        // tracking must then be started.
        app.activity.onRequestPermissionsResult(100, location, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        SocialTestSupport.idle();
        assertEquals(true, started.getBoolean(tracking.get(controller)));
    }
}
