/*
 * Puts the app into a known state and drives it as a user or the system would. install checks the
 * local backend and sets up the device and the fake maps host. returningUser or
 * startMainScreenTrailLess then seed preferences, and startMainScreen builds MainActivity and
 * polls until MainFragment is resumed with a ready map; tearDown must follow to destroy the
 * activity and reset Parse. Everything runs on Robolectric's main looper, so each action ends with
 * idle, or with waitFor, which keeps idling and sleeping so background executors and network calls
 * can finish. The remaining helpers search fragments and views, feed location fixes and permission
 * answers, sign users up or in, and read or write server rows over REST.
 */
package com.telrerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseTestAccess;
import com.telrerix.R;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.launcher.LocalBackend;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import fakegms.FakeMap;
import fakegms.FakeMapsHost;
import fakegms.MapObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reaches the map page as a returning user does: the preferences hold what an earlier session wrote
 * when the user accepted the terms and opened the seeded route ridge-loop of region green-hills;
 * MainActivity starts with the onboarding screen, whose startup sync (against the local
 * parse-server of stubs/parse-server) loads the route and then opens MainFragment.
 */
final class MapTestSupport {
    /**
     * Base of the local parse-server's REST API; addServerRow and serverRows append "classes/" and
     * a class name to it.
     */
    static final String SERVER = "http://127.0.0.1:1337/parse/";
    static final String REGION = "green-hills";
    /**
     * Must match the route seeded on the server; tests compare the selected route's id with it.
     */
    static final String ROUTE = "ridge-loop";

    /**
     * Records every map the fake host created; map() reads the latest one.
     */
    final FakeMapsHost maps;
    /**
     * Null until startMainScreen runs; tearDown checks for null, so a test that never started the
     * activity still resets Parse.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    private MapTestSupport(FakeMapsHost maps) {
        this.maps = maps;
    }

    /** Device set-up (launcher/DeviceHost) with the maps host kept for the test. */
    static MapTestSupport install() {
        // Fails at once when the local backend is not reachable, instead of letting every later
        // wait time out.
        LocalBackend.assertUp();
        DeviceHost.install();
        return new MapTestSupport(FakeMapsHost.install());
    }

    /** What the app stores once terms are accepted and a route is opened (DataManager.selectRouteImpl). */
    MapTestSupport returningUser() {
        // Written before MainActivity is built and committed with apply, so the startup flow finds
        // a selected route and region.
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        preferences.putBoolean("terms_accepted", true);
        preferences.putString("selected_route", ROUTE);
        preferences.putString("selected_region", REGION);
        preferences.putBoolean("first_initialization", true);
        preferences.apply();
        return this;
    }

    /** A user who accepted the terms and opened no route yet: the main screen in trail-less mode. */
    MainFragment startMainScreenTrailLess() {
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        preferences.putBoolean("terms_accepted", true);
        preferences.apply();
        return startMainScreen();
    }

    /** Starts MainActivity and waits until the main screen shows with a ready map. */
    MainFragment startMainScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        try {
            // Three conditions must hold together: a resumed MainFragment, at least one map
            // created by the fake host, and a camera-idle listener on the latest map, taken here
            // as the sign that the app has finished setting up the map.
            waitFor("the main screen", () -> mainFragment() != null && !maps.maps.isEmpty()
                    && map().hasListener("setOnCameraIdleListener"));
        } catch (AssertionError e) {
            // On timeout the error is thrown again with the visible texts and the fragment list,
            // to show where start-up stopped.
            throw new AssertionError(e.getMessage() + "; screen: " + screenTexts() + ", fragments: "
                    + activity.getSupportFragmentManager().getFragments());
        }
        return mainFragment();
    }

    MainFragment mainFragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a resumed MainFragment counts, so one still being created, or already paused,
            // yields null and keeps waitFor polling.
            if (f instanceof MainFragment && f.isResumed()) return (MainFragment) f;
        }
        return null;
    }

    FakeMap map() {
        // Always the latest map, so after a map fragment is recreated the tests see the new one.
        return maps.lastMap();
    }

    void tearDown() {
        try {
            // Drives the activity through the rest of its lifecycle; the finally block resets
            // Parse even when destroying the activity throws, so the next test starts without a
            // leftover Parse setup.
            if (controller != null) controller.pause().stop().destroy();
        } finally {
            ParseTestAccess.destroy();
        }
    }

    /** Runs the main looper, giving background executors time, until the condition holds (60 s at most). */
    static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock deadline; the condition is checked after each idle, with 20 ms sleeps between
        // checks so background threads can post back to the main looper. A condition that is
        // already true returns after a single idle.
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws AssertionError carrying the label; startMainScreen catches it to add detail.
        fail("timed out waiting for " + what);
    }

    /** The first added, visible fragment of that class anywhere under the activity. */
    <T extends Fragment> T shown(Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            // A match is returned only when added and not hidden; otherwise its children are still
            // searched, so a hidden match gives way to a visible one nested deeper, in the
            // fragment managers' order.
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so returning here also skips its
        // children; empty texts are left out.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    List<String> screenTexts() {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks a view of the activity by id and lets the main looper run. */
    void click(int id) {
        View v = activity.findViewById(id);
        // getResourceEntryName turns the id back into its resource name for the failure message.
        if (v == null) fail("no view " + activity.getResources().getResourceEntryName(id));
        v.performClick();
        idle();
    }

    /** Opens the drawer's menu item at that position (its view id, see FragmentDrawer.rebuildMenu). */
    void tapDrawerItem(int position) {
        // The lookup is limited to menuContainer because the item's id is its position, not a
        // resource id.
        View item = activity.findViewById(R.id.menuContainer).findViewById(position);
        if (item == null) fail("no drawer item " + position);
        item.performClick();
        idle();
    }

    /** The marker drawn at a waypoint's position, once the cluster renderer has drawn it. */
    MapObject markerAt(double lat, double lon) {
        waitFor("a marker at " + lat + "," + lon, () -> markerOrNull(lat, lon) != null);
        // Looked up again after the wait, since the lambda's result is not kept.
        return markerOrNull(lat, lon);
    }

    private MapObject markerOrNull(double lat, double lon) {
        for (MapObject m : map().markers()) {
            LatLng p = (LatLng) m.get("Position");
            // Positions match within 1e-6 degrees on both axes, so small floating-point
            // differences do not hide the marker.
            if (Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lon) < 1e-6) return m;
        }
        return null;
    }

    /** Opens the tools sheet (fab_tools) and taps one of its items. */
    void tool(int itemId) {
        click(R.id.fab_tools);
        // The latest dialog is the sheet that click just opened, since click has already idled the
        // looper.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(itemId).performClick();
        idle();
    }

    /** Taps the toolbar's Save action (menu item 0 of the shown screen). */
    void save() {
        shadowOf(activity).clickMenuItem(0);
        idle();
    }

    /** Taps a waypoint's marker and waits for its details panel. */
    void openDetails(double lat, double lon, String name) {
        map().clickMarker(markerAt(lat, lon));
        waitFor(name + "'s details", () -> screenTexts().contains(name));
    }

    /** Selects the details panel's tab that has that tag (0 about, 1 comments, 2 notes, 3 more). */
    void detailsTab(int tag) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tags are compared as Integer objects with equals, so a tab without a tag, or with a
            // tag of another type, never matches.
            if (Integer.valueOf(tag).equals(tabs.getTabAt(i).getTag())) {
                tabs.getTabAt(i).view.performClick();
                idle();
                return;
            }
        }
        fail("no details tab " + tag);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hiker turns location on with the GPS button and allows it when asked. */
    void turnLocationOn() {
        click(R.id.fab_gps);
        // Grants exactly the permissions the activity asked for.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Same request code and two grant results as the GPS permission test in MapScreenTest.
        activity.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** A fix at that place, handed to the app as the fused location provider does (LocationService's callback). */
    void deviceIsAt(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current wall-clock time, as a live fix would be.
        location.setTime(System.currentTimeMillis());
        try {
            // The callback the service registered is reached with getDeclaredMethod and
            // setAccessible, so access rules do not block the call; if the method is missing, the
            // reflective exception becomes an AssertionError.
            Method callback = LocationService.class.getDeclaredMethod("getLocationCallback");
            callback.setAccessible(true);
            ((LocationCallback) callback.invoke(AppComponentHolder.getComponent().getLocationService()))
                    .onLocationResult(LocationResult.create(Collections.singletonList(location)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Signs a new hiker up (unique name) through the app's account manager, as the sign-up screen does. */
    String signUp() {
        // Eight characters of a random UUID keep the name unique across runs against the same
        // server; email and password are derived from it, and signIn rebuilds the password the
        // same way.
        String name = "map-" + UUID.randomUUID().toString().substring(0, 8);
        UserProfilePrivate profile = new UserProfilePrivate();
        profile.setFirstName("Mapper");
        // awaitEnd returns the final status; sign-up must end in StatusCompleted, and any other
        // state fails here.
        assertEquals(DataStatus.StatusCompleted, awaitEnd("sign-up", AppComponentHolder.getComponent()
                .getAccountManager().signUp(name, name + "@example.com", "pw-" + name, profile)).getState());
        return name;
    }

    /** Signs the hiker of signUp in as the sign-in screen does (AccountManager.signIn: log-in, profile, sync). */
    void signIn(String name) {
        OperationStatus end = awaitEnd("sign-in", AppComponentHolder.getComponent().getAccountManager().signIn(name, "pw-" + name));
        // Unlike signUp, this only demands that the final state is not a failure.
        assertFalse(String.valueOf(end.getState()), end.isFailure());
    }

    private static OperationStatus awaitEnd(String what, LiveData<OperationStatus> status) {
        List<OperationStatus> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every status is recorded even without a
        // started observer; the last one recorded decides when the wait ends.
        status.observeForever(seen::add);
        waitFor(what, () -> !seen.isEmpty() && seen.get(seen.size() - 1).isFinished());
        return seen.get(seen.size() - 1);
    }

    /** Adds a row to a class on the local parse-server (REST, master key), as another hiker's app does. */
    static void addServerRow(String className, String json) {
        try {
            // The master key headers let the write through whatever class permissions the server
            // sets.
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "classes/" + className).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("X-Parse-Application-Id", "telrerix-local");
            c.setRequestProperty("X-Parse-Master-Key", "telrerix-local-master");
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            // Parse answers 201 for a newly created object, and any other code fails the test;
            // reading the response code also sends the request.
            assertEquals(201, c.getResponseCode());
            c.disconnect();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Rows of a class on the local parse-server (REST, master key), as JSON text. */
    static String serverRows(String className, String where) {
        try {
            // The where clause is JSON that must be URL-encoded to pass as a query parameter.
            URL url = new URL(SERVER + "classes/" + className + "?where=" + URLEncoder.encode(where, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestProperty("X-Parse-Application-Id", "telrerix-local");
            c.setRequestProperty("X-Parse-Master-Key", "telrerix-local-master");
            try (InputStream in = c.getInputStream()) {
                // getInputStream throws IOException on an error status, which is turned into an
                // AssertionError below; the body is returned as raw JSON text.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
