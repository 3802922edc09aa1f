/*
 * Tests for user-made waypoints: the add form opened from the map's tools sheet, its checks on
 * empty fields, editing, notes, photos, links and the upload to the server. setUp signs up a new
 * user, records the user's id and opens the add form, so every test starts on that form.
 * addWaypoint fills in the form, picks the spot by long-clicking the map in pick mode and saves.
 * The tests then read results back through saved(), which queries the local database by that id,
 * and through server rows for the user. online() changes the network state the app sees, which
 * lets a test keep an edit local and then let it sync.
 */
package com.telrerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.comments2.UserNote;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.ui.dialogs.NewCommentDialog;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.ui.fragments.custom.CustomWaypointTypesView.CustomWaypointTypesView;
import com.telrerix.ui.fragments.custom.EditModeFragment;
import com.telrerix.ui.fragments.custom.FragmentCustomWaypoint;
import com.telrerix.ui.fragments.details.DetailAboutFragment;
import com.telrerix.ui.fragments.details.DetailViewHeader;
import com.telrerix.ui.fragments.imagepicker.FragmentImagePicker;
import com.telrerix.ui.fragments.list.FragmentCategoryList;
import com.telrerix.waypoints.WaypointStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Custom waypoints: tools sheet → FragmentCustomWaypoint → location on the map → WaypointStore. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CustomWaypointTest {
    /**
     * Recreated before each test; it owns the activity, the map and the form helpers.
     */
    private MapTestSupport app;
    /**
     * The name returned by signUp, used as the author of the note that is built directly in the
     * offline test.
     */
    private String userName;
    /**
     * The signed-in user's id; saved() filters local rows by it, and the server checks look for it
     * in the returned rows.
     */
    private String userId;

    @Before
    public void setUp() {
        app = MapTestSupport.install().returningUser();
        app.startMainScreen();
        userName = app.signUp();
        // Read after signUp, because the account manager only knows the user once signed up.
        userId = AppComponentHolder.getComponent().getAccountManager().getUserId();
        // Opens the add-waypoint tool, which leaves FragmentCustomWaypoint showing; addWaypoint
        // asserts this precondition.
        app.tool(R.id.addCustomWaypointMenuItem);
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void waypointWithALocationPickedOnTheMapIsSaved() {
        addWaypoint("Hidden tarn", new LatLng(46.5050, 8.0020));

        WaypointCustom waypoint = saved().get(0);
        assertEquals("Hidden tarn", waypoint.getWaypointName());
        // Coordinates are compared within 1e-6 degrees, so 46.5050 must come back as it was placed
        // by the long click.
        assertEquals(46.5050, waypoint.getLatitude(), 1e-6);
        assertEquals(8.0020, waypoint.getLongitude(), 1e-6);
        assertTrue(!waypoint.getTypes().isEmpty());
        // The upload runs asynchronously, so the test polls the server for a row with this name
        // until the text contains the user's id.
        MapTestSupport.waitFor("the waypoint on the server", () ->
                MapTestSupport.serverRows("CustomWaypoint", "{\"waypoint_name\":\"Hidden tarn\"}").contains(userId));
    }

    @Test
    public void ownWaypointIsEditedFromItsDetails() {
        addWaypoint("Hidden tarn", new LatLng(46.5050, 8.0020));
        // uploaded once the server has filled in its elevation; the hiker comes back to the app later
        MapTestSupport.waitFor("the upload", () -> !saved().get(0).needSync() && saved().get(0).getElevation() != null);
        // The controller is taken through pause, stop and destroy in that order, and a new main
        // screen is started, so the details below are opened on a fresh activity.
        app.controller.pause().stop().destroy();
        app.startMainScreen();
        app.openDetails(46.5050, 8.0020, "Hidden tarn");
        WaypointStore store = AppComponentHolder.getComponent().getWaypointStore();
        // The lower-case query must find the waypoint named "Hidden tarn", so searchFor is
        // expected to match regardless of case.
        assertEquals(1, store.getVisibleWaypoints().searchFor("hidden tarn").size());

        app.click(R.id.moreButton);
        ViewParent parent = app.activity.findViewById(R.id.moreButton).getParent();
        while (!(parent instanceof DetailViewHeader)) parent = parent.getParent();
        DetailViewHeader header = (DetailViewHeader) parent;
        // The test inflates the same menu resource into its own popup only to get a real edit
        // MenuItem to pass to the header.
        PopupMenu menu = new PopupMenu(app.activity, header);
        menu.inflate(R.menu.waypoint_details_menu);
        header.onMenuItemClick(menu.getMenu().findItem(R.id.edit_custom_waypoint)); // the popup's item tap
        MapTestSupport.waitFor("the form", () -> app.shown(FragmentCustomWaypoint.class) != null);
        EditText name = app.activity.findViewById(R.id.waypointName);
        assertEquals("Hidden tarn", name.getText().toString());
        name.setText("Upper tarn");
        online(false); // the edit stays local until the search has run
        // Saved while offline: the local store must find the new name at once, before any sync.
        app.save();
        MapTestSupport.waitFor("the form closed", () -> app.shown(FragmentCustomWaypoint.class) == null);
        assertEquals(1, store.getVisibleWaypoints().searchFor("upper tarn").size());
        online(true);
        // After going back online, the upload is started explicitly instead of waiting for a
        // scheduled sync.
        AppComponentHolder.getComponent().getCustomerDataManager().uploadChangesAsync();

        MapTestSupport.waitFor("the new name", () -> "Upper tarn".equals(saved().get(0).getWaypointName()));
        // Still one row: the edit must update the saved waypoint rather than add a second one.
        assertEquals(1, saved().size());
        MapTestSupport.waitFor("the new name on the server", () ->
                MapTestSupport.serverRows("CustomWaypoint", "{\"waypoint_name\":\"Upper tarn\"}").contains(userId));
    }

    @Test
    public void longPressOnTheNotesTabKeepsTheNotes() {
        addWaypoint("Hidden tarn", new LatLng(46.5050, 8.0020));
        app.openDetails(46.5050, 8.0020, "Hidden tarn");
        // Opens the details tab at index 2 and then long-presses the tab at index 1; the note
        // written afterwards must still reach both the list and the server.
        app.detailsTab(2);
        ((TabLayout) app.activity.findViewById(R.id.tab_layout)).getTabAt(1).view.performLongClick();

        app.click(R.id.note_button);
        EditText box = app.shown(NewCommentDialog.class).getDialog().findViewById(R.id.comment_edit_box);
        box.setText("Ice on the tarn.");
        app.shown(NewCommentDialog.class).getDialog().findViewById(R.id.edit_button).performClick();
        // Polls the texts on screen, since the note list refreshes asynchronously after the
        // dialog's button is pressed.
        MapTestSupport.waitFor("the note in the list", () -> app.screenTexts().contains("Ice on the tarn."));
        MapTestSupport.waitFor("the note on the server", () ->
                MapTestSupport.serverRows("PrivateComment", "{\"commentText\":\"Ice on the tarn.\"}").contains(userId));
    }

    /** A waypoint and its note made offline keep the note when the missed data is downloaded before the upload. */
    @Test
    public void notesOfAWaypointNotYetUploadedSurviveTheDownload() {
        // Offline from the start, so the waypoint and the note are stored only on the device.
        online(false);
        addWaypoint("Hidden tarn", new LatLng(46.5050, 8.0020));
        WaypointCustom waypoint = saved().get(0);
        List<Boolean> added = new ArrayList<>();
        // Builds the note straight through the repository, with the waypoint's own coordinates,
        // and collects every value the LiveData emits.
        AppComponentHolder.getComponent().getCommentRepository().addWaypointComment(new UserNote(waypoint, "Ice on the tarn.",
                userName, userId, waypoint.getLatitude(), waypoint.getLongitude())).observeForever(added::add);
        // Waits for a true emission, which is taken as the note being stored locally.
        MapTestSupport.waitFor("the note saved", () -> added.contains(true));
        assertTrue(saved().get(0).isNew() && saved().get(0).getObjectId() == null); // not on the server yet

        online(true);
        List<OperationStatus> download = new ArrayList<>();
        // Back online, the missed-data download is run while the waypoint is still unsynced, and
        // the test records its status emissions.
        AppComponentHolder.getComponent().getCustomerDataManager().downloadMissedDataAsync().observeForever(download::add);
        MapTestSupport.waitFor("the download", () -> !download.isEmpty());
        // Only the first status is checked, and it must report completion.
        assertTrue(download.get(0).isCompleted());

        List<List<UserNote>> notes = new ArrayList<>();
        // The waypoint is read from the database again so that the notes are loaded for the row as
        // it is after the download.
        AppComponentHolder.getComponent().getCommentRepository().loadWaypointCommentsFor(saved().get(0)).observeForever(notes::add);
        MapTestSupport.waitFor("the notes", () -> !notes.isEmpty());
        // Exactly one note: the download must neither drop nor duplicate it.
        assertEquals(1, notes.get(0).size());
        assertEquals("Ice on the tarn.", notes.get(0).get(0).getText());
    }

    @Test
    public void listPageGetsTheCustomWaypointsCategory() {
        app.signIn(userName); // the list page shows the categories that the sign-in rebuilt
        addWaypoint("Hidden tarn", new LatLng(46.5050, 8.0020));

        app.tapDrawerItem(1);
        // The category title is taken from resources, so the check follows the app's own string.
        String category = app.activity.getString(R.string.my_custom_waypoints);
        // Checks both that the list fragment is shown and that it contains the category, since the
        // drawer swaps fragments asynchronously.
        MapTestSupport.waitFor("the category", () -> app.shown(FragmentCategoryList.class) != null
                && MapTestSupport.texts(app.shown(FragmentCategoryList.class).getView()).contains(category));
    }

    @Test
    public void linksInTheDescriptionAreLinks() {
        ((EditText) app.activity.findViewById(R.id.waypointDescription)).setText("Photos at https://example.org/tarn");
        // The description was typed before this call and addWaypoint does not touch that field, so
        // it is saved with the waypoint.
        addWaypoint("Hidden tarn", new LatLng(46.5050, 8.0020));
        app.openDetails(46.5050, 8.0020, "Hidden tarn");

        TextView description = app.shown(DetailAboutFragment.class).getView().findViewById(R.id.description);
        // Collects URL spans over the whole text; exactly one must exist, and it must cover the
        // address alone without the words before it.
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.org/tarn", links[0].getURL());
    }

    /** Fills the form (name, first type), picks the location on the map and saves. */
    private void addWaypoint(String name, LatLng at) {
        // Precondition: the add form must be on screen, as setUp leaves it.
        assertNotNull(app.shown(FragmentCustomWaypoint.class));
        ((EditText) app.activity.findViewById(R.id.waypointName)).setText(name);
        pickFirstType();
        app.click(R.id.waypointLocationChoose);
        // The location button switches the map into pick mode; the long click below only places
        // the spot once EditModeFragment is shown.
        MapTestSupport.waitFor("the map in pick mode", () -> app.shown(EditModeFragment.class) != null);

        app.map().longClickMap(at);
        MapTestSupport.idle();
        // The first save confirms the picked spot and returns to the form; the second save, once
        // the form is back, stores the waypoint.
        app.save();
        MapTestSupport.waitFor("the form again", () -> app.shown(FragmentCustomWaypoint.class) != null);
        app.save();
        MapTestSupport.waitFor("the saved waypoint", () -> !saved().isEmpty());
        // The database row is awaited before the form closes, so saved() is not empty when the
        // caller continues.
        MapTestSupport.waitFor("the map again", () -> app.shown(FragmentCustomWaypoint.class) == null);
    }

    @Test
    public void aWaypointNeedsANameAndALocation() {
        app.save();
        // String.valueOf turns a missing error into the text "null", so the assertion fails with a
        // readable mismatch instead of throwing.
        assertEquals(app.activity.getString(R.string.empty_field_error),
                String.valueOf(((EditText) app.activity.findViewById(R.id.waypointName)).getError()));

        ((EditText) app.activity.findViewById(R.id.waypointName)).setText("Hidden tarn");
        app.save();
        // With a name but no location, the error moves to the location title.
        assertNotNull(((android.widget.TextView) app.activity.findViewById(R.id.waypointLocationTitle)).getError());
        // Neither failed save may store anything or close the form.
        assertTrue(saved().isEmpty());
        assertNotNull(app.shown(FragmentCustomWaypoint.class));
    }

    @Test
    public void addPhotoOpensTheDeviceImagePickerAndCancelReturnsToTheForm() {
        // The add-photo button shows FragmentImagePicker, and that picker starts the device's
        // content chooser for a result.
        app.click(R.id.addButton);
        assertNotNull(app.shown(FragmentImagePicker.class));
        // Takes the pending for-result request, so the test can check its action and MIME type and
        // later answer it.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // The user backs out of the device's image app without picking.
        Shadows.shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // After the cancel result, the picker fragment must go away and leave the form in place.
        MapTestSupport.waitFor("the form again", () -> app.shown(FragmentImagePicker.class) == null);

        assertNotNull(app.shown(FragmentCustomWaypoint.class));
    }

    @Test
    public void aPhotoPickedOnTheFormIsUploadedWithTheWaypoint() throws Exception {
        app.click(R.id.addButton);
        // A photo is supplied through DeviceHost; the wait below needs the form's photo list to
        // hold exactly one item before the waypoint is filled in.
        DeviceHost.pickImage(app.activity);
        RecyclerView photos = app.activity.findViewById(R.id.photosRecyclerView);
        MapTestSupport.waitFor("the photo on the form", () -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);

        addWaypoint("Hidden tarn", new LatLng(46.5050, 8.0020));
        // Polls the server's photo rows for this user until one of them carries a scaledImage
        // field.
        MapTestSupport.waitFor("the photo on the server", () ->
                MapTestSupport.serverRows("WaypointPhoto", "{\"parseUser\":\"" + userId + "\"}").contains("scaledImage"));
    }

    /**
     * Selects a type by tapping the first clickable item found in the primary types view, then
     * requires the view to report at least one selected type.
     */
    private void pickFirstType() {
        CustomWaypointTypesView types = app.activity.findViewById(R.id.primaryTypesView);
        View item = firstClickable(types);
        assertNotNull("no type to tap", item);
        item.performClick();
        MapTestSupport.idle();
        assertTrue(!types.getSelectedTypes().isEmpty());
    }

    private static View firstClickable(View v) {
        // Depth-first search in child order. A view is returned if it is clickable and is not a
        // group with more than one child, so a clickable row that wraps a single icon is returned
        // as it is. A clickable container with three rows is searched instead, and its first
        // matching child wins. If nothing matches, the result is null.
        if (v.isClickable() && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 1)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Turns the device's networks on or off, as the app sees them (NetworkUtils.isNetworkConnected). */
    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) AppComponentHolder.getComponent().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the state of every network the manager reports, so going offline leaves no network
        // marked connected.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            Shadows.shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    private List<WaypointCustom> saved() {
        // Queried afresh on each call, so the polling waits above see rows as soon as they are
        // written.
        return AppComponentHolder.getComponent().getAppDatabase().gpxDao().getAllByUserId(userId);
    }
}
