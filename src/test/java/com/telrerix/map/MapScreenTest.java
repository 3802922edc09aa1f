/*
 * Robolectric tests drive the real MainActivity through MapTestSupport to the map page, then check
 * what the fake maps host recorded (polylines, markers, camera) and which views, dialogs, intents
 * and permission requests the activity produced. Each test gets a fresh support object from setUp
 * that tearDown disposes of. The order is always: seed preferences (returningUser, or the
 * trail-less path), startMainScreen, then interactions, each followed by an idle or waitFor of the
 * main looper before the assertions. tapRow and rowWithText search the selector's view tree for a
 * list row by its visible text.
 */
package com.telrerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.components.ScaleBarView;
import com.telrerix.ui.fragments.map.FragmentMap;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;
import com.telrerix.ui.fragments.social.checkins.FragmentNewCheckIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fakegms.FakeMap;
import fakegms.MapObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Map page (page 0 of MainFragment): the route on the map, a waypoint or a cluster selected, the GPS
 * button, the tools sheet and the trail-less panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MapScreenTest {
    /**
     * Set anew by setUp for every test; it holds the activity controller, so tearDown must run to
     * destroy the activity and reset Parse before the next test installs again.
     */
    private MapTestSupport app;

    @Before
    public void setUp() {
        app = MapTestSupport.install();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void mapShowsTheRouteItsWaypointsAndAScaleBar() {
        // startMainScreen returns only after MainFragment is resumed and the fake map has a
        // camera-idle listener, so the route's polylines are expected on the map by then.
        app.returningUser().startMainScreen();
        FakeMap map = app.map();

        List<List<LatLng>> lines = new ArrayList<>();
        // The fake map records each drawn object by kind, with its properties under names such as
        // "Points"; the cast is unchecked and expects polylines to store a list of LatLng.
        for (MapObject line : map.objects("polyline")) lines.add((List<LatLng>) line.get("Points"));
        assertEquals(2, lines.size()); // the loop and the summit spur of ridge-loop.tracks.json
        // The first recorded polyline must start at the route's first point; list order follows
        // the order in which polylines were added.
        assertEquals(new LatLng(46.5, 8.0), lines.get(0).get(0));
        // markerAt is itself an assertion: it fails the test if no marker within 1e-6 degrees of
        // this position is drawn within 60 s.
        app.markerAt(46.5030, 8.0040); // Birch Spring
        LatLng target = map.camera().target;
        // The target is checked against bounds rather than an exact value, since it depends on how
        // the app frames the route.
        assertTrue("camera on the route: " + target, target.latitude > 46.5 && target.latitude < 46.514);
        // The scale bar is added at runtime as child 0 of its container, so the test checks that
        // child's type instead of looking it up by id.
        View scaleBar = ((ViewGroup) app.activity.findViewById(R.id.scale_bar_container)).getChildAt(0);
        assertTrue(scaleBar instanceof ScaleBarView);
    }

    @Test
    public void zoomedOutWaypointsFormAClusterWhosePanelListsThem() {
        app.returningUser().startMainScreen();
        // Waiting for at least four markers first means the later single-marker condition can only
        // be met by the four merging into one cluster, not by nothing being drawn yet.
        MapTestSupport.waitFor("the waypoint markers", () -> app.map().markers().size() >= 4);

        // The user zooms far out: the four waypoints become one cluster.
        SupportMapFragment mapFragment = (SupportMapFragment) app.shown(FragmentMap.class)
                .getChildFragmentManager().findFragmentById(R.id.map);
        // Zoom level 6 is far enough out that all four waypoints fall into one cluster.
        mapFragment.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.zoomTo(6)));
        MapTestSupport.waitFor("one cluster marker", () -> {
            // Each poll advances the main looper clock by one second so the renderer's delayed
            // animation steps run; a plain idle would not reach messages posted for later.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the renderer's marker animations
            return app.map().markers().size() == 1;
        });
        // Clicking the cluster marker must both open the cluster panel and move the camera in,
        // which the zoom check below confirms.
        app.map().clickMarker(app.map().markers().get(0));
        MapTestSupport.idle();

        List<String> texts = app.screenTexts();
        // The panel header uses the n_waypoints format, so its count must be exactly the four
        // merged waypoints.
        assertTrue(texts.toString(), texts.contains(app.activity.getString(R.string.n_waypoints, 4)));
        assertTrue(texts.toString(), texts.contains("Ridge Camp"));
        // the map zooms in to show the cluster's waypoints
        assertTrue(String.valueOf(app.map().camera().zoom), app.map().camera().zoom > 6);
    }

    @Test
    public void signedOutToolsGoToLogin() {
        app.returningUser().startMainScreen();

        // The tools sheet is a dialog, so its items are reached through
        // ShadowDialog.getLatestDialog rather than the activity's views.
        app.click(R.id.fab_tools);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.createCustomRouteMenuItem).performClick();
        MapTestSupport.idle();

        assertNotNull(app.shown(FragmentLoginMain.class));
        // With no signed-in user, the custom-route item must both open FragmentLoginMain and
        // dismiss the sheet.
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void viewCustomRoutesOpensTheDrawersRouteMenu() {
        app.returningUser().startMainScreen();

        app.tool(R.id.viewCustomRoutesMenuItem);

        DrawerLayout drawer = app.activity.findViewById(R.id.drawer_layout);
        MapTestSupport.waitFor("the drawer open", () -> {
            // Each poll moves the clock 100 ms so posted drawer steps run; together with
            // computeScroll, every loop advances the slide until the drawer reports open.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            drawer.computeScroll(); // the next frame of the drawer's slide (Robolectric draws none)
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.routeMenuContainer).getVisibility());
    }

    @Test
    public void newCheckInWithoutALocationFixSaysSo() {
        app.returningUser().startMainScreen();
        // Signing up gets the check-in tool past the login requirement to the location check; no
        // fix has been given, so the location-missing dialog is expected.
        app.signUp();

        app.tool(R.id.createCheckinMenuItem);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.activity.getString(R.string.location_info_not_available), message.getText().toString());
        // No check-in screen may open while no location is known.
        assertNull(app.shown(FragmentNewCheckIn.class));
    }

    @Test
    public void sharingByEmailSendsTheMapSnapshot() {
        app.returningUser().startMainScreen();

        app.click(R.id.fab_tools);
        ShadowDialog.getLatestDialog().findViewById(R.id.shareLocationEmailMenuItem).performClick();
        MapTestSupport.idle();

        // getNextStartedActivity returns the next intent the activity started and removes it; null
        // means the share item started nothing.
        Intent sent = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("Greetings from the Ridge Loop", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // No location fix exists in this test, so the mail body carries the no-location text.
        assertTrue(String.valueOf(sent.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("My location has not been set."));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // the map snapshot, handed out through the app's file provider for the mail app to read
        assertEquals("content", image.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI through the resolver proves the provider serves the file and
        // that it was written with a non-zero size; moveToFirst fails on an empty cursor.
        try (Cursor file = app.activity.getContentResolver().query(image, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertTrue(file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void gpsButtonAsksForLocationPermissionThenTurnsLocationOn() {
        app.returningUser().startMainScreen();

        app.click(R.id.fab_gps);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(app.activity).getLastRequestedPermission();
        // The permission request must use code 100, the same code fed back below; location stays
        // off until that answer arrives.
        assertEquals(100, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(AppComponentHolder.getComponent().getLocationService().isEnabled());

        // The user allows it; the system hands the answer to the activity.
        Shadows.shadowOf(app.activity.getApplication()).grantPermissions(request.requestedPermissions);
        app.activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        MapTestSupport.idle();

        assertTrue(AppComponentHolder.getComponent().getLocationService().isEnabled());
        // Besides the running service, the choice must be stored under "location_on".
        assertTrue(AppComponentHolder.getComponent().getPreferences().getBoolean("location_on", false));
    }

    @Test
    public void withoutARouteThePanelOpensTheSelectorAndAPickedRouteShowsTheSearch() {
        // Only terms_accepted is stored, so no route is selected and the main screen opens without
        // one.
        app.startMainScreenTrailLess();

        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.trailLessPanelBottom).getVisibility());
        // Without a route, the tools button and the search box are gone and only the bottom panel
        // leads onward.
        assertEquals(View.GONE, app.activity.findViewById(R.id.fab_tools).getVisibility());
        assertEquals(View.GONE, app.activity.findViewById(R.id.searchBox).getVisibility());
        app.click(R.id.trailLessPanelBottom);

        assertNotNull(app.shown(FragmentSelectorRoot.class));
        tapRow("Ridge Loop");
        // the search shows once the route's TripHolder reaches the main screen, after the route is set
        MapTestSupport.waitFor("the search", () -> app.activity.findViewById(R.id.searchBox).getVisibility() == View.VISIBLE);
        // After the pick, the selected route's id must equal the seeded route.
        assertEquals(MapTestSupport.ROUTE, AppComponentHolder.getComponent().getDataManager().getSelectedRoute().getParseId());
    }

    /** Taps the selector's row that shows this text, once it is listed. */
    private void tapRow(String text) {
        // The one-element array lets the lambda hand back the row it found, since a captured local
        // must be effectively final.
        View[] row = new View[1];
        // shown is evaluated again on every poll, so a rebuilt selector view is picked up.
        MapTestSupport.waitFor(text, () -> (row[0] = rowWithText(app.shown(FragmentSelectorRoot.class).getView(), text)) != null);
        row[0].performClick();
        MapTestSupport.idle();
    }

    /**
     * Depth-first search that treats the first RecyclerView it meets as the list: its direct
     * children are the rows, and a row matches when any visible TextView inside it has exactly
     * this text. A list with no match yields null, and the search goes on in sibling views.
     */
    private static View rowWithText(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (MapTestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        // Plain views, and groups with no matching row below them, yield null.
        return null;
    }
}
