/*
 * Drives custom routes end to end through the app's UI for a signed-up returning user. createRoute
 * long-presses two map points in edit mode, waits for the computed path and names the route in the
 * dialog. Tests then check the local database through saved(), the drawer rows found by title, and
 * the Parse server rows through MapTestSupport.serverRows. setUp must run install, startMainScreen
 * and signUp in that order before userId exists, and tearDown releases what MapTestSupport set up.
 */
package com.telrerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.maps.model.LatLng;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.ui.fragments.custom.EditModeFragment;
import com.telrerix.ui.fragments.drawer.CustomRouteItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Custom routes: tools sheet → edit mode on the map (shortest path between the tapped points) →
 * EditCustomRouteDialog → NavigationManager → CustomRouteDao; then the drawer's route rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CustomRouteTest {
    private MapTestSupport app;
    private String userId;

    @Before
    public void setUp() {
        app = MapTestSupport.install().returningUser();
        app.startMainScreen();
        app.signUp();
        // Read after signUp, since the account exists only then. The server checks match rows
        // against this id.
        userId = AppComponentHolder.getComponent().getAccountManager().getUserId();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void routeBetweenTwoPointsIsSavedWithItsName() {
        createRoute("Camp walk");

        CustomRoute route = saved().get(0);
        assertEquals("Camp walk", route.getName());
        // Two tapped points give at least two pins; the exact count of the computed path is not
        // fixed here.
        assertTrue(route.getRawPins().size() >= 2);
        assertTrue(route.getTrailLength() > 0);
        // RouteSync uploads it with its creator
        MapTestSupport.waitFor("the route on the server", () ->
                MapTestSupport.serverRows("Route", "{\"route_name\":\"Camp walk\"}").contains(userId));
    }

    @Test
    public void onePointIsNotARoute() {
        // A single long-press only, so saving must be refused with the two-point message.
        app.tool(R.id.createCustomRouteMenuItem);
        app.map().longClickMap(new LatLng(46.5000, 8.0000));
        // Lets the main looper process the long-press before save.
        MapTestSupport.idle();
        app.save();

        // The refusal is shown as the latest dialog, and android.R.id.message is its text view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.activity.getString(R.string.you_must_add_at_least_two_route_points), message.getText().toString());
        // Nothing is stored, because the refusal comes before EditCustomRouteDialog.
        assertTrue(saved().isEmpty());
    }

    @Test
    public void drawerRenamesTheRoute() {
        createRoute("Camp walk");

        CustomRouteItem row = drawerRow("Camp walk");
        menu(row, R.id.rename_route);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.route_name);
        // The rename dialog is prefilled with the current name.
        assertEquals("Camp walk", name.getText().toString());
        name.setText("Lake camp walk");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Renaming is asynchronous, so the stored name and the rebuilt drawer row are each polled.
        MapTestSupport.waitFor("the new name", () -> "Lake camp walk".equals(saved().get(0).getName()));
        MapTestSupport.waitFor("the renamed row", () -> drawerRowOrNull("Lake camp walk") != null);
    }

    /** A point added in edit mode and a new name, both from the drawer, reach the route's server row. */
    @Test
    public void anEditedRouteReachesTheServer() {
        createRoute("Camp walk");
        // Waits for the first upload, then records its pin count as the baseline.
        MapTestSupport.waitFor("the route on the server", () -> serverPins("Camp walk") > 0);
        int pins = serverPins("Camp walk");

        menu(drawerRow("Camp walk"), R.id.edit_route);
        MapTestSupport.waitFor("edit mode", () -> app.shown(EditModeFragment.class) != null);
        app.map().longClickMap(new LatLng(46.5132, 8.0071));       // Aldern Summit
        // awaitPath requires the line to start at the trailhead, so the edited route still begins
        // there and now ends at the summit.
        awaitPath("the path to the summit", new LatLng(46.5132, 8.0071));
        app.save();
        MapTestSupport.waitFor("the map again", () -> app.shown(EditModeFragment.class) == null);
        menu(drawerRow("Camp walk"), R.id.rename_route);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.route_name)).setText("Summit walk");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Passes only when a row named "Summit walk" has more pins than the baseline, so both the
        // name and the added point have reached the server.
        MapTestSupport.waitFor("the new point and name on the server", () -> serverPins("Summit walk") > pins);
    }

    /** The pins of the user's server row of the route with this name (0 if none). */
    private int serverPins(String name) {
        try {
            // The query matches route_name and a created_by Pointer to this user's _User object,
            // so rows of other users are excluded.
            JSONArray rows = new JSONObject(MapTestSupport.serverRows("Route", new JSONObject()
                    .put("route_name", name).put("created_by", new JSONObject().put("__type", "Pointer")
                    .put("className", "_User").put("objectId", userId)).toString())).getJSONArray("results");
            // Only the first result's pins are counted. No rows gives 0, which the waits read as
            // not uploaded yet.
            return rows.length() == 0 ? 0 : rows.getJSONObject(0).getJSONArray("pins").length();
        } catch (JSONException e) {
            // JSON errors become test failures.
            throw new AssertionError(e);
        }
    }

    @Test
    public void drawerDeletesTheRouteAfterConfirmation() {
        createRoute("Camp walk");

        menu(drawerRow("Camp walk"), R.id.delete_route);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        MapTestSupport.waitFor("the row gone", () -> drawerRowOrNull("Camp walk") == null);
        List<CustomRoute> left = saved();
        // The deleted route may be gone locally or kept with its deleted flag set; either passes.
        assertTrue(left.isEmpty() || left.get(0).isDeleted());
    }

    @Test
    public void drawerSwitchTurnsTheRouteOff() {
        createRoute("Camp walk");
        CustomRouteItem row = drawerRow("Camp walk");
        // A newly created route starts enabled.
        assertTrue(row.getCustomRoute().getEnabled());

        // Clicking the row toggles its switch.
        row.performClick();
        MapTestSupport.idle();

        // Polls the stored route, looked up by its parse id, until its enabled flag reads off.
        MapTestSupport.waitFor("the route switched off", () -> !AppComponentHolder.getComponent().getAppDatabase()
                .backendDao().findByParseId(row.getCustomRoute().getParseId()).getEnabled());
        // drawerRow searches again, so the row as rebuilt must also show the route off.
        assertFalse(drawerRow("Camp walk").getCustomRoute().getEnabled());
    }

    /** Creates a route from the Aldern Trailhead to the Ridge Camp as a user does on the map. */
    private void createRoute(String name) {
        app.tool(R.id.createCustomRouteMenuItem);
        assertNotNull(app.shown(EditModeFragment.class));

        app.map().longClickMap(new LatLng(46.5000, 8.0000));       // Aldern Trailhead
        // Lets the first point register before the second tap.
        MapTestSupport.idle();
        app.map().longClickMap(new LatLng(46.5070, 8.0085));       // Ridge Camp
        // Saving waits for the computed line, so the route is stored with its full path.
        awaitPath("the shortest path", new LatLng(46.5070, 8.0085));
        app.save();

        // Saving opens EditCustomRouteDialog as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.route_name)).setText(name);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The route must be stored first; then edit mode must have closed.
        MapTestSupport.waitFor("the saved route", () -> !saved().isEmpty());
        MapTestSupport.waitFor("the map again", () -> app.shown(EditModeFragment.class) == null);
    }

    /** Waits for the computed route's line from the Aldern Trailhead to this point (trails' lines also pass it). */
    private void awaitPath(String what, LatLng to) {
        // Lines are read from the map's recorded objects, with "Points" holding the LatLng list.
        // Ends are compared exactly against the tapped coordinates. Removed lines are skipped, so
        // a replaced path does not satisfy the wait.
        MapTestSupport.waitFor(what, () -> app.map().objects("polyline").stream().anyMatch(p -> {
            List<?> points = (List<?>) p.get("Points");
            return !p.isRemoved() && points.get(0).equals(new LatLng(46.5000, 8.0000)) && points.get(points.size() - 1).equals(to);
        }));
    }

    private CustomRouteItem drawerRow(String title) {
        // Polls until the row exists, then repeats the search to return it.
        MapTestSupport.waitFor("the drawer row " + title, () -> drawerRowOrNull(title) != null);
        return drawerRowOrNull(title);
    }

    private CustomRouteItem drawerRowOrNull(String title) {
        return find(app.activity.findViewById(R.id.drawer), title);
    }

    private static CustomRouteItem find(View v, String title) {
        // Depth-first in child order: the first CustomRouteItem whose title text equals title
        // wins, so with duplicate titles the earlier row is returned.
        if (v instanceof CustomRouteItem && title.equals(((TextView) v.findViewById(R.id.title)).getText().toString())) {
            return (CustomRouteItem) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CustomRouteItem found = find(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Opens the row's menu and taps one of its items: the row is the menu's item listener, and it
     * gets the item of R.menu.custom_route_menu (the AndroidX popup has no Robolectric shadow).
     */
    private static void menu(CustomRouteItem row, int itemId) {
        // The real button tap runs first, so whatever the row does when its menu opens has
        // happened before the item is delivered.
        row.findViewById(R.id.menuButton).performClick();
        MapTestSupport.idle();
        PopupMenu popup = new PopupMenu(row.getContext(), row);
        popup.inflate(R.menu.custom_route_menu);
        row.onMenuItemClick(popup.getMenu().findItem(itemId));
        MapTestSupport.idle();
    }

    /** The custom routes stored for the open route (also once the upload has cleared their changes). */
    private List<CustomRoute> saved() {
        // Routes are keyed by the selected main route's id, so a different selected route changes
        // what saved() returns.
        long mainRouteId = AppComponentHolder.getComponent().getDataManager().getSelectedRoute().getId();
        return AppComponentHolder.getComponent().getAppDatabase().backendDao().findByMainRouteId(mainRouteId);
    }
}
