package com.telrerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.parse.ParseTestAccess;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import fakegms.FakeMap;
import fakegms.FakeMapsHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Reaches the map page as a returning user does: the preferences hold what an earlier session wrote
 * when the user accepted the terms and opened the seeded route ridge-loop of region green-hills;
 * MainActivity starts with the onboarding screen, whose startup sync (against the local
 * parse-server of stubs/parse-server) loads the route and then opens MainFragment.
 */
final class MapTestSupport {
    static final String SERVER = "http://127.0.0.1:1337/parse/";
    static final String REGION = "green-hills";
    static final String ROUTE = "ridge-loop";

    final FakeMapsHost maps;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    private MapTestSupport(FakeMapsHost maps) {
        this.maps = maps;
    }

    /** Device set-up (Play services with the maps host, the bound service, network permissions). */
    static MapTestSupport install() {
        backendIsUp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        DeviceHost.install();
        return new MapTestSupport(FakeMapsHost.install());
    }

    /** What the app stores once terms are accepted and a route is opened (DataManager.selectRouteImpl). */
    MapTestSupport returningUser() {
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        preferences.putBoolean2("terms_accepted", true);
        preferences.putString("selected_route", ROUTE);
        preferences.putString("selected_region", REGION);
        preferences.putBoolean2("first_initialization", true);
        preferences.apply2();
        return this;
    }

    /** A user who accepted the terms and opened no route yet: the main screen in trail-less mode. */
    MainFragment startMainScreenTrailLess() {
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        preferences.putBoolean2("terms_accepted", true);
        preferences.apply2();
        return startMainScreen();
    }

    /** Starts MainActivity and waits until the main screen shows with a ready map. */
    MainFragment startMainScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the main screen", () -> mainFragment() != null && !maps.maps.isEmpty()
                && map().hasListener("setOnCameraIdleListener"));
        return mainFragment();
    }

    MainFragment mainFragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment && f.isResumed()) return (MainFragment) f;
        }
        return null;
    }

    FakeMap map() {
        return maps.lastMap();
    }

    void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        ParseTestAccess.destroy();
    }

    /** Runs the main looper, giving background executors time, until the condition holds (60 s at most). */
    static void waitFor(String what, BooleanSupplier condition) {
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
        fail("timed out waiting for " + what);
    }

    /** The first added, visible fragment of that class anywhere under the activity. */
    <T extends Fragment> T shown(Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view. */
    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(android.view.View view, java.util.List<String> out) {
        if (view == null || view.getVisibility() != android.view.View.VISIBLE) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    java.util.List<String> screenTexts() {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks a view of the activity by id and lets the main looper run. */
    void click(int id) {
        android.view.View v = activity.findViewById(id);
        if (v == null) fail("no view " + activity.getResources().getResourceEntryName(id));
        v.performClick();
        idle();
    }

    /** The marker drawn at a waypoint's position. */
    fakegms.MapObject markerAt(double lat, double lon) {
        for (fakegms.MapObject m : map().markers()) {
            com.google.android.gms.maps.model.LatLng p = (com.google.android.gms.maps.model.LatLng) m.get("Position");
            if (Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lon) < 1e-6) return m;
        }
        fail("no marker at " + lat + "," + lon);
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void backendIsUp() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "health").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try {
                assertEquals(200, c.getResponseCode());
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new AssertionError("no parse-server at " + SERVER + " (run stubs/parse-server/start.sh)", e);
        }
    }
}
