/*
 * Drives the map screen's waypoint details panel through MapTestSupport on a Robolectric host.
 * Each test opens a waypoint by its position and name, then moves between the panel's tabs by
 * index: 1 is public comments, 2 is private notes and 3 is links. It then checks the texts on
 * screen or rows on the server. setUp installs the support as a returning user and starts the main
 * screen, and tearDown releases it after every test. Comments and notes go through
 * NewCommentDialog, and a UUID suffix makes each written text match only the row that test wrote.
 */
package com.telrerix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.telrerix.R;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.dialogs.EditCommentDialog;
import com.telrerix.ui.fragments.details.DetailCommentsFragment;
import com.telrerix.ui.dialogs.NewCommentDialog;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Waypoint details (bottom panel): header and about, public comments, private notes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WaypointDetailsTest {
    /**
     * Holds a new helper for each test; setUp replaces it before every test.
     */
    private MapTestSupport app;

    @Before
    public void setUp() {
        app = MapTestSupport.install().returningUser();
        app.startMainScreen();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void detailsShowTheWaypointAndItsDescription() {
        app.openDetails(46.5030, 8.0040, "Birch Spring");

        List<String> texts = app.screenTexts();
        // The panel's texts are passed as the failure message, so a failure shows what was on
        // screen.
        assertTrue(texts.toString(), texts.contains("Reliable spring left of the trail."));
    }

    @Test
    public void previousAndNextStepAlongTheTrail() {
        app.openDetails(46.5070, 8.0085, "Ridge Camp");

        // From Ridge Camp, the previous waypoint is the spring whose description the first test
        // checks, and stepping next from there must reach the camp's tent-site description.
        app.click(R.id.previous_button);
        MapTestSupport.waitFor("the previous waypoint", () -> app.screenTexts().contains("Reliable spring left of the trail."));
        app.click(R.id.next_button);
        MapTestSupport.waitFor("the next waypoint", () -> app.screenTexts().contains("Flat tent sites for four tents."));
    }

    @Test
    public void distanceAheadFollowsTheHiker() {
        app.turnLocationOn();
        app.deviceIsAt(46.5000, 8.0000); // at the trailhead, 210 m below the camp
        app.openDetails(46.5070, 8.0085, "Ridge Camp");
        TextView distance = app.activity.findViewById(R.id.distance_ahead);
        assertEquals("0.6 mi away (Ascent 689')", distance.getText().toString());

        // The same TextView is read again without reopening the panel, so the label has to update
        // when the position changes; this position gives both an ascent and a descent.
        app.deviceIsAt(46.5080, 7.9975); // on the loop past the camp and the ridge above it
        assertEquals("0.7 mi away (Ascent 230', Descent 394')", distance.getText().toString());
    }

    @Test
    public void moreTabListsTheWaypointsLinks() {
        app.openDetails(46.5070, 8.0085, "Ridge Camp");
        app.detailsTab(3);

        List<String> texts = app.screenTexts();
        // Both links must be listed; one check covers the two so the failure message shows all
        // texts.
        assertTrue(texts.toString(), texts.contains("https://example.org/ridge-camp/permits")
                && texts.contains("https://example.org/ridge-camp/water"));
    }

    @Test
    public void signedInHikerAddsAPublicComment() {
        // Signing up first gives the comment an author; signed out, comment_button leads to login
        // instead, as signedOutCommentGoesToLogin shows.
        app.signUp();
        app.openDetails(46.5030, 8.0040, "Birch Spring");
        app.detailsTab(1);
        RecyclerView list = commentList();
        // Waits until the route data's comments fill the list, so the new comment is posted after
        // the list's first load.
        MapTestSupport.waitFor("the comments from the route data", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        String text = "Still running in December " + UUID.randomUUID();
        postComment(text);

        // Filters WaypointComment rows by the exact text and expects Birch Spring's waypoint id
        // rl-0002 in the result.
        MapTestSupport.waitFor("the comment on the server", () ->
                MapTestSupport.serverRows("WaypointComment", "{\"commentText\":\"" + text + "\"}").contains("rl-0002"));
    }

    @Test
    public void ownCommentIsEdited() {
        app.signUp();
        app.openDetails(46.5030, 8.0040, "Birch Spring");
        app.detailsTab(1);
        String text = "Dry in late summer " + UUID.randomUUID();
        postComment(text);

        // rowWithText searches only the rows the RecyclerView has attached, so the posted comment
        // must be among the visible rows.
        View row = rowWithText(commentList(), text);
        row.findViewById(R.id.edit_button).performClick();
        // Lets the click's dialog show before it is looked up.
        MapTestSupport.idle();
        EditCommentDialog dialog = app.shown(EditCommentDialog.class);
        EditText box = dialog.getDialog().findViewById(R.id.comment_edit_box);
        // The edit box opens holding the comment's current text.
        assertEquals(text, box.getText().toString());
        box.setText(text + ", running again in autumn");
        dialog.getDialog().findViewById(R.id.edit_button).performClick();

        MapTestSupport.waitFor("the edited comment", () -> app.screenTexts().contains(text + ", running again in autumn"));
        // The old text must be gone as well, so the row was replaced and not added a second time.
        assertFalse(app.screenTexts().contains(text));
    }

    @Test
    public void signedOutCommentGoesToLogin() {
        app.openDetails(46.5030, 8.0040, "Birch Spring");
        app.detailsTab(1);
        // Signed out, the comment button opens the login screen rather than NewCommentDialog.
        app.click(R.id.comment_button);

        assertNotNull(app.shown(FragmentLoginMain.class));
    }

    @Test
    public void nextWaypointsCommentsShowAfterANoteOnAnother() {
        app.signUp();
        app.openDetails(46.5070, 8.0085, "Ridge Camp");
        app.detailsTab(1);
        postComment("Windy tonight " + UUID.randomUUID());
        // Switches to the notes tab and taps the map away from both waypoints before Birch Spring
        // is opened.
        app.detailsTab(2);
        app.map().clickMap(new LatLng(46.5100, 8.0100));
        MapTestSupport.idle();

        app.openDetails(46.5030, 8.0040, "Birch Spring");
        app.detailsTab(1);
        String text = "Cold and clear " + UUID.randomUUID();
        // No assertion follows: postComment's wait for the text in the list is the check, so the
        // test fails if Birch Spring's comments tab does not show the new comment.
        postComment(text);
    }

    @Test
    public void longPressOnCommentsFetchesTheWaypointsNewComments() {
        app.openDetails(46.5030, 8.0040, "Birch Spring");
        app.detailsTab(1);
        String text = "Flowing again " + UUID.randomUUID();
        // The row is written straight to the server with the waypoint id, a writer, a Date-typed
        // date and a GeoPoint-typed location, so the app has not loaded it when the long press
        // runs.
        MapTestSupport.addServerRow("WaypointComment", "{\"waypointID\":\"rl-0002\",\"commentText\":\"" + text
                + "\",\"writerID\":\"trail-crew\",\"writerName\":\"trail-crew\",\"dateWritten\":{\"__type\":\"Date\",\"iso\":\""
                + Instant.now() + "\"},\"location\":{\"__type\":\"GeoPoint\",\"latitude\":46.503,\"longitude\":8.004}}");

        ((TabLayout) app.activity.findViewById(R.id.tab_layout)).getTabAt(1).view.performLongClick();
        // The text appears only once the long press has fetched this waypoint's new rows from the
        // server.
        MapTestSupport.waitFor("the new comment", () -> app.screenTexts().contains(text));
    }

    @Test
    public void commentsTabSpinnerEndsWithTheRouteSync() {
        app.signUp();
        app.openDetails(46.5070, 8.0085, "Ridge Camp");
        app.detailsTab(1);
        CommentRepository comments = AppComponentHolder.getComponent().getCommentRepository();
        AppPreferences preferences = AppComponentHolder.getComponent().getPreferences();
        // The sync started by opening the tab must end first, so the later check sees a sync
        // started by the tab switch below.
        MapTestSupport.waitFor("the first route sync", () -> !comments.isSyncing());
        // Sets a time 31 days back in milliseconds: 31L * 24 * 60 * 60 * 1000 = 2,678,400,000.
        // That is above the int maximum, so the long literal keeps it from overflowing. This
        // stored time is old enough that reopening the tab starts a route sync.
        long due = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000;
        preferences.putLong("LAST_COMMENTS_UPDATE_TIME", due);
        // apply() commits the put, so the repository reads the old time.
        preferences.apply();

        // Leaving the comments tab and coming back is what starts the due sync.
        app.detailsTab(0);
        app.detailsTab(1);
        // The tab's custom view holds the spinner as its second child.
        View spinner = ((ViewGroup) ((TabLayout) app.activity.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView()).getChildAt(1);
        // All three must hold together: the sync has ended, it has stored a time newer than due,
        // and the spinner is hidden.
        MapTestSupport.waitFor("the route sync to end and its spinner to go", () -> !comments.isSyncing()
                && preferences.getLong("LAST_COMMENTS_UPDATE_TIME", 0L) > due && spinner.getVisibility() == View.GONE);
        // A comment from the route data is then listed for Ridge Camp.
        assertTrue(app.screenTexts().toString(), app.screenTexts().contains("Windy at night, camp behind the boulders."));
    }

    /** Writes a comment in NewCommentDialog (comment_button) and waits for it in the list. */
    private void postComment(String text) {
        app.click(R.id.comment_button);
        NewCommentDialog dialog = app.shown(NewCommentDialog.class);
        // A null dialog means comment_button opened something else, such as login when signed out.
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.comment_edit_box)).setText(text);
        dialog.getDialog().findViewById(R.id.edit_button).performClick();
        MapTestSupport.waitFor("the new comment in the list", () -> app.screenTexts().contains(text));
    }

    /**
     * Expects DetailCommentsFragment to be shown and returns its list view.
     */
    private RecyclerView commentList() {
        return app.shown(DetailCommentsFragment.class).getView().findViewById(R.id.list);
    }

    /**
     * Returns the first attached row whose texts include the given text; otherwise it fails the
     * test with an AssertionError that names the text.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MapTestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void signedInHikerKeepsAPrivateNote() {
        app.signUp();
        app.openDetails(46.5070, 8.0085, "Ridge Camp");
        app.detailsTab(2);

        // Notes use the same NewCommentDialog as comments, opened from note_button on tab 2.
        app.click(R.id.note_button);
        NewCommentDialog dialog = app.shown(NewCommentDialog.class);
        assertNotNull(dialog);
        Dialog window = dialog.getDialog();
        ((EditText) window.findViewById(R.id.comment_edit_box)).setText("Pitch behind the second boulder.");
        window.findViewById(R.id.edit_button).performClick();

        MapTestSupport.waitFor("the note in the list", () -> app.screenTexts().contains("Pitch behind the second boulder."));
        // Notes are stored as PrivateComment rows, here expected with Ridge Camp's id rl-0003.
        MapTestSupport.waitFor("the note on the server", () ->
                MapTestSupport.serverRows("PrivateComment", "{\"commentText\":\"Pitch behind the second boulder.\"}").contains("rl-0003"));
    }
}
