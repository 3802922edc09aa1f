/*
 * Helpers for tests of the screens reached from the main screen. install checks the local backend
 * and prepares the device. returningUser or userWithoutRoute writes preferences before
 * startMainScreen launches MainActivity and waits for MainFragment. The other helpers find resumed
 * fragments, tap drawer items and list rows, read visible texts, find the download prompt, and
 * wait by running the main looper in 20 ms steps for up to 60 s. The state held here (controller,
 * activity, s3) is set by startMainScreen and startS3 and released by tearDown, which also resets
 * Parse and the process-wide EventBus.
 */
package com.telrerix.browse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseTestAccess;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.launcher.LocalBackend;
import com.telrerix.launcher.S3Host;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import locals3.LocalS3;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reaches the main screen as a returning user does (the preferences an earlier session wrote after
 * the terms were accepted and the seeded route ridge-loop of green-hills was opened); the startup
 * sync against the local parse-server (stubs/parse-server) fills the DB, then MainFragment shows.
 * Screens are then opened from where the app opens them (drawer items, toolbar, ...).
 */
final class BrowseTestSupport {
    static final String SERVER = "http://127.0.0.1:1337/parse/";
    /**
     * REGION and its routes are the seeded ids the startup sync stores; PRICED_ROUTE is among the
     * routes the billing host sells.
     */
    static final String REGION = "green-hills";
    static final String ROUTE = "ridge-loop";
    static final String PRICED_ROUTE = "lake-traverse";

    /**
     * controller and activity stay null until startMainScreen runs; tearDown checks controller for
     * that reason.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    private S3Host s3;

    /** Device set-up: Play services with the maps host, the bound service, network permissions. */
    static BrowseTestSupport install() {
        LocalBackend.assertUp();
        DeviceHost.install();
        return new BrowseTestSupport();
    }

    /** What the app stores once terms are accepted and a route is opened (DataManager.selectRouteImpl). */
    BrowseTestSupport returningUser() {
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        preferences.putBoolean("terms_accepted", true);
        preferences.putString("selected_route", ROUTE);
        preferences.putString("selected_region", REGION);
        preferences.putBoolean("first_initialization", true);
        // apply stores all the puts together. It must happen before startMainScreen, whose startup
        // reads these values.
        preferences.apply();
        return this;
    }

    /** Terms accepted and the first start done, but no route opened yet. */
    BrowseTestSupport userWithoutRoute() {
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        preferences.putBoolean("terms_accepted", true);
        preferences.putBoolean("first_initialization", true);
        preferences.apply();
        return this;
    }

    /** Starts MainActivity and waits until the main screen shows. */
    MainFragment startMainScreen() {
        // setup() takes the activity through create, start and resume, after which the startup
        // sync runs on its own.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return await(MainFragment.class);
    }

    /** Taps the drawer's menu item with the given position (its view id, see FragmentDrawer.rebuildMenu). */
    void tapDrawerItem(int position) {
        ViewGroup menu = activity.findViewById(R.id.menuContainer);
        assertNotNull("drawer menu", menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Both the id and the class name must match, so only DrawerItemView children count,
            // even if another child carries the same id.
            if (item.getId() == position && item.getClass().getSimpleName().equals("DrawerItemView")) {
                item.performClick();
                // idle() lets the work the click posted, such as fragment changes, run before the
                // caller looks at the screen.
                idle();
                return;
            }
        }
        fail("no drawer item " + position);
    }

    /** The last resumed fragment of this class (the top one), searched through all fragment managers. */
    <T extends Fragment> T find(Class<T> type) {
        List<T> all = new ArrayList<>();
        // Matches are collected depth-first, parent before children. The last one is therefore the
        // deepest or latest added, such as one in a child manager rather than its parent.
        find(activity.getSupportFragmentManager(), type, all);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static <T extends Fragment> void find(FragmentManager manager, Class<T> type, List<T> out) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) out.add(type.cast(f));
            // Only added fragments are searched further, because getChildFragmentManager throws
            // for a fragment that is not attached to a host.
            if (f.isAdded()) find(f.getChildFragmentManager(), type, out);
        }
    }

    /** waitFor, telling on failure what the screen shows. */
    void waitOnScreen(String what, BooleanSupplier condition) {
        try {
            waitFor(what, condition);
        } catch (AssertionError e) {
            // On timeout the failure is rethrown with the fragment tree, the visible texts, the
            // selected route's id and the texts of showing dialogs, so the message shows where the
            // app got stuck.
            MainRoute selected = AppComponentHolder.getComponent().getDataManager().getSelectedRoute();
            throw new AssertionError(e.getMessage() + "; fragments: " + fragments(activity.getSupportFragmentManager())
                    + "; texts: " + texts(activity.getWindow().getDecorView()) + "; selected route: "
                    + (selected == null ? null : selected.getParseId()) + "; dialogs: " + dialogTexts());
        }
    }

    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        // getShownDialogs keeps dialogs shown earlier in the test, so only those still showing are
        // read.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) out.addAll(texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    /** Waits until a fragment of this class is resumed and returns it. */
    <T extends Fragment> T await(Class<T> type) {
        try {
            // find runs again on every pass, so a fragment resumed later is picked up. The find
            // after the wait returns the top one at that moment.
            waitFor(type.getSimpleName(), () -> find(type) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; fragments: " + fragments(activity.getSupportFragmentManager())
                    + "; texts: " + texts(activity.getWindow().getDecorView()));
        }
        return find(type);
    }

    /** The showing dialog that asks to download the route's data, or null. */
    AlertDialog downloadPrompt() {
        // The dialog is recognised by its message text from the app's own string resource; the
        // title and buttons are not compared.
        String message = activity.getString(R.string.download_route_data_confirm);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (text != null && message.contentEquals(text.getText())) return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The fragment tree, for failure messages. */
    private static String fragments(FragmentManager manager) {
        StringBuilder out = new StringBuilder("[");
        for (Fragment f : manager.getFragments()) {
            // For example, an activity holding a resumed MainFragment with one child and a paused
            // fragment prints as [MainFragment[Child ] Other(not resumed) ].
            out.append(f.getClass().getSimpleName()).append(f.isResumed() ? "" : "(not resumed)");
            if (f.isAdded() && !f.getChildFragmentManager().getFragments().isEmpty()) {
                out.append(fragments(f.getChildFragmentManager()));
            }
            out.append(' ');
        }
        return out.append(']').toString();
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Null, invisible and gone views end the walk, so text inside hidden parents never counts.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so labels not filled yet add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    /** Taps the row (a direct child of a RecyclerView under root) that shows this text. */
    void tapRow(View root, String text) {
        // Laying out first makes RecyclerViews bind the rows being searched.
        layout();
        row(root, text).performClick();
        idle();
    }

    /** The row (a direct child of a RecyclerView under root) that shows this text. */
    static View row(View root, String text) {
        View row = findRow(root, text);
        assertNotNull("no row \"" + text + "\" in " + texts(root), row);
        return row;
    }

    static View findRow(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                // A row matches when one of its visible texts equals the text exactly; the first
                // matching row wins.
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        // A RecyclerView is also a ViewGroup, so when none of its rows match, the search goes on
        // into the rows for nested lists.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = findRow(group.getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }

    /** Lays out the window so that RecyclerViews bind their rows. */
    void layout() {
        View root = activity.getWindow().getDecorView();
        // The window is fixed at 360 by 640 pixels, so a list binds only the rows that fit. Rows
        // further down are not found.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        idle();
    }

    /** The route object the app holds (DataManager's list). */
    static MainRoute route(String parseId) {
        // The lookup fails with an AssertionError when the app's list does not yet hold the route.
        for (MainRoute route : AppComponentHolder.getComponent().getDataManager().getRoutes()) {
            if (parseId.equals(route.getParseId())) return route;
        }
        throw new AssertionError("no route " + parseId);
    }

    /** Starts the S3 stand-in with the seeded objects, as the device reaches it (launcher/S3Host); tearDown stops it. */
    LocalS3 startS3() throws Exception {
        // The host is kept so that tearDown can close it.
        s3 = S3Host.start();
        return s3.s3;
    }

    void tearDown() {
        // pause, stop and destroy run in lifecycle order, so the activity's teardown code runs as
        // it would on a device.
        if (controller != null) controller.pause().stop().destroy();
        ParseTestAccess.destroy();
        // The app's bus is EventBus.getDefault() (AppModule), one per process: the next test's app,
        // like a new process, starts with a fresh one instead of this test's subscribers.
        try {
            // Clearing the private static defaultInstance field makes the next
            // EventBus.getDefault() build a new bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A failure to close is ignored, because the test has already finished.
        if (s3 != null) {
            try {
                s3.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Runs the main looper, giving background executors time, until the condition holds (60 s at most). */
    static void waitFor(String what, BooleanSupplier condition) {
        // The 60 s deadline is wall-clock time. Each pass runs the looper, then checks the
        // condition, then sleeps 20 ms so background threads can progress.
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
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper; its clock moves on 20 ms each time, so debounced work comes due. */
    static void idle() {
        // idleFor moves the paused main looper's clock forward 20 ms and runs whatever falls due,
        // so delayed posts come due after enough passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
