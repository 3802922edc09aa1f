/*
 * Builds the Robolectric harness shared by the social tests, on both the device side and the local
 * Parse server. On the device, install prepares the device host, the maps host and a fresh
 * AppParamHandler; returningUser seeds preferences; startMainScreen launches MainActivity and
 * polls until the main fragment is resumed and a map exists. On the server, plain JSON POSTs with
 * fixed headers create users, log them in and run cloud functions, and every user's password is
 * its name plus "-pw". All waiting drains the main looper and sleeps in a loop capped at 60 s.
 * install must come first, startMainScreen (or a test's own activity) must set activity before
 * shown, page or drawerItem, and tearDown ends both the activity and the Parse client.
 */
package com.telrerix.social;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.parse.ParseTestAccess;
import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.launcher.LocalBackend;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.common.AppParamHandler;
import com.telrerix.ui.fragments.MainFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import fakegms.FakeMapsHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as a returning user has it (terms accepted, seeded route ridge-loop of green-hills
 * opened), started through MainActivity and its startup sync against the local parse-server of
 * stubs/parse-server; plus users made on that server the way the app's sign-up makes them
 * (cloud function createUser), each with a name of its own.
 */
final class SocialTestSupport {
    /**
     * The trailing slash lets callers pass paths without one, so "login" becomes the REST path
     * login under /parse/.
     */
    static final String SERVER = "http://127.0.0.1:1337/parse/";
    static final String APP_ID = "telrerix-local";
    static final String REGION = "green-hills";
    static final String ROUTE = "ridge-loop";

    /**
     * Package-visible so a test that builds MainActivity with its own intent can store its
     * controller and activity here; tearDown and shown then work on that activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * startMainScreen polls this host's map list, and map() returns the latest map from it.
     */
    private final FakeMapsHost maps;

    private SocialTestSupport(FakeMapsHost maps) {
        this.maps = maps;
    }

    /** Device set-up: Play services with the maps host, the bound service, network permissions. */
    static SocialTestSupport install() {
        LocalBackend.assertUp();
        DeviceHost.install();
        FakeMapsHost maps = FakeMapsHost.install();
        // AppParamHandler keeps one instance per class loader; give it this test's app component
        try {
            // The static field "instance" is replaced by reflection so that each test gets a
            // handler made after its own setup, not one left in the class loader by an earlier
            // test. A missing or renamed field ends as an AssertionError.
            Field instance = AppParamHandler.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, new AppParamHandler());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new SocialTestSupport(maps);
    }

    /** What the app stores once terms are accepted and a route is opened (DataManager.selectRouteImpl). */
    SocialTestSupport returningUser() {
        // Every value is put first and written by the single apply at the end.
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        preferences.putBoolean("terms_accepted", true);
        preferences.putString("selected_route", ROUTE);
        preferences.putString("selected_region", REGION);
        preferences.putBoolean("first_initialization", true);
        // the yearly migration prompt was shown a moment ago
        preferences.putLong("lastTimeLegacyMigration", System.currentTimeMillis());
        preferences.apply();
        return this;
    }

    /** Starts MainActivity and waits until the main screen shows with a ready map. */
    MainFragment startMainScreen() {
        // setup() drives the activity through create, start and resume, but the main fragment and
        // the map appear later, so the wait below is needed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Both must hold together: a resumed MainFragment and at least one map created through the
        // maps host.
        waitFor("the main screen", () -> shown(MainFragment.class) != null && !maps.maps.isEmpty());
        return shown(MainFragment.class);
    }

    fakegms.FakeMap map() {
        return maps.lastMap();
    }

    /** A resumed fragment of the class anywhere in the activity's fragment tree, else null. */
    <T extends Fragment> T shown(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first over each fragment and then its child manager, in getFragments order; the first
     * resumed match wins. A fragment that matches but is not resumed is skipped, yet its children
     * are still searched.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    <T extends Fragment> T waitShown(Class<T> type) {
        // waitFor throws after 60 s, so the second lookup returns null only if the fragment stops
        // being resumed between the two calls.
        waitFor(type.getSimpleName(), () -> shown(type) != null);
        return shown(type);
    }

    /** The main screen's page: 0 map, 1 list, 2 chart. */
    int page() {
        // Casts the pager found by id; a different view type there would throw ClassCastException.
        return ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.mainFragmentPager)).getCurrentItem();
    }

    /** Taps a drawer item (FragmentDrawer gives each item its menu position as view id). */
    void drawerItem(int position) {
        View drawer = activity.findViewById(R.id.drawer);
        // The item is looked up by an id equal to its position. The assertion fails both when no
        // view has that id and when performClick returns false because no click listener is set.
        View item = drawer.findViewById(position);
        assertTrue("drawer item " + position, item != null && item.performClick());
        idle();
    }

    /** The visible texts of a view tree. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view prunes its whole subtree. Empty texts are skipped, and the
        // order is depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The dialog shown last (null: none), and the texts of a dialog. */
    static android.app.Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    static List<String> dialogTexts(android.app.Dialog dialog) {
        // A dialog lives in its own window, so its texts are read from that window's decor view
        // rather than from the activity.
        return texts(dialog.getWindow().getDecorView());
    }

    void tearDown() {
        // The controller is null when no activity was started; the lifecycle is wound down in
        // pause, stop, destroy order before the Parse client is destroyed.
        if (controller != null) controller.pause().stop().destroy();
        ParseTestAccess.destroy();
    }

    // ---------------------------------------------------------------------------------------
    // Users on the server

    /** A new user (and profile) made by createUser; the password is the name + "-pw". */
    static String newUser(String prefix) {
        // Eight characters of a random UUID keep names apart across tests on a server that keeps
        // its users; for the prefix "owner" the email is that name at example.org and the password
        // is the name plus "-pw".
        String name = prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
        call("functions/createUser", null, json("username", name, "email", name + "@example.org",
                "password", name + "-pw"));
        return name;
    }

    /** Signs in as the app does (AccountManager.signIn: log-in, profile, sync) and waits for the end. */
    static OperationStatus signIn(String name) {
        // Blocks through await until the app's sign-in status is finished, for at most 60 s.
        return await(AppComponentHolder.getComponent().getAccountManager().signIn(name, name + "-pw"));
    }

    /** A session of the user on the server (REST log-in), as another device of theirs has it. */
    static String session(String name) {
        try {
            // Each call logs in anew, so every call yields a fresh session token. A failed login
            // surfaces as the AssertionError thrown by call, which tests catch to detect a missing
            // user.
            return call("login", null, json("username", name, "password", name + "-pw")).getString("sessionToken");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static String userId(String name) {
        try {
            // Uses a fresh REST login as well and reads the user's objectId from its answer.
            return call("login", null, json("username", name, "password", name + "-pw")).getString("objectId");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a cloud function as the given session (null: signed out); answers its "result". */
    static Object cloud(String function, String session, JSONObject params) {
        // opt answers null when the response has no "result" key; callers cast the value to the
        // type they expect.
        return call("functions/" + function, session, params).opt("result");
    }

    static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            // Arguments alternate key and value, so json("a", 1, "b", json()) gives
            // {"a":1,"b":{}}. An odd count throws ArrayIndexOutOfBoundsException, and a non-String
            // key throws ClassCastException.
            for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return o;
    }

    /**
     * Always a POST. Any status of 400 or more, an I/O error or an unparsable answer becomes an
     * AssertionError, so callers treat AssertionError as "request failed".
     */
    static JSONObject call(String path, String session, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("X-Parse-Application-Id", APP_ID);
            c.setRequestProperty("X-Parse-Client-Key", "telrerix-local-client");
            c.setRequestProperty("Content-Type", "application/json");
            // With no session the request runs as a signed-out client.
            if (session != null) c.setRequestProperty("X-Parse-Session-Token", session);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            // For codes of 400 or more the body is read from the error stream, because
            // getInputStream throws for them.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code >= 400) throw new AssertionError(path + ": " + code + " " + text);
                return new JSONObject(text);
            } finally {
                c.disconnect();
            }
        } catch (IOException | JSONException e) {
            throw new AssertionError(path, e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Looper and waiting

    /** Observes until the status is finished (60 s at most) and answers it. */
    static OperationStatus await(LiveData<OperationStatus> live) {
        List<OperationStatus> seen = new ArrayList<>();
        live.observeForever(seen::add);
        // Every value the LiveData emits is appended, and only the most recent one decides whether
        // the operation has finished.
        waitFor("a finished status", () -> !seen.isEmpty() && seen.get(seen.size() - 1).isFinished());
        return seen.get(seen.size() - 1);
    }

    /** Runs the main looper, giving background executors time, until the condition holds (60 s at most). */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time. Each round runs the looper and then checks, so a
        // condition that is already true returns at once; otherwise the 20 ms sleep gives
        // background threads time to post their work.
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so a caller never continues after a timeout.
        fail("timed out waiting for " + what);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, which is where LiveData observers and fragment
        // transactions run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
