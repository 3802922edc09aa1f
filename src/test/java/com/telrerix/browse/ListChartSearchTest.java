/*
 * Checks the main screen's list and chart pages and the toolbar search, each test starting from a
 * returning user on the main screen. Each step taps or types, waits for the target fragment with
 * app.await, then lays out the screen so RecyclerView rows exist before BrowseTestSupport.texts
 * reads them.
 */
package com.telrerix.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.ui.fragments.chart.CustomChart;
import com.telrerix.ui.fragments.chart.FragmentChart;
import com.telrerix.ui.fragments.list.FragmentCategoryList;
import com.telrerix.ui.fragments.list.FragmentListRoot;
import com.telrerix.ui.fragments.list.FragmentWaypointList;
import com.telrerix.ui.fragments.search.FragmentSearch;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pages 1 and 2 of the main screen (waypoint lists, elevation chart) and the toolbar's search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ListChartSearchTest {
    private BrowseTestSupport app;

    @Before
    public void setUp() {
        app = BrowseTestSupport.install().returningUser();
        app.startMainScreen();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void listPageShowsCategoriesThenTheRoutesWaypoints() {
        app.tapDrawerItem(1);
        FragmentCategoryList categories = app.await(FragmentCategoryList.class);
        app.layout();
        List<String> categoryTexts = BrowseTestSupport.texts(categories.getView());
        // The category list must include the all_waypoints entry; the message lists every text
        // found.
        assertTrue(categoryTexts.toString(), categoryTexts.contains(app.activity.getString(R.string.all_waypoints)));

        RecyclerView rows = categories.getView().findViewById(R.id.recycler_view);
        // The first category row leads to the route's waypoints; it is clicked by position, not by
        // label.
        rows.getChildAt(0).performClick();
        BrowseTestSupport.idle();
        FragmentWaypointList waypoints = app.await(FragmentWaypointList.class);
        app.layout();
        List<String> waypointTexts = BrowseTestSupport.texts(waypoints.getView());
        // All four names must appear, and each failure names the missing waypoint and the texts
        // seen.
        for (String name : new String[] {"Aldern Trailhead", "Birch Spring", "Ridge Camp", "Aldern Summit"}) {
            assertTrue(name + " in " + waypointTexts, waypointTexts.contains(name));
        }
    }

    @Test
    public void chartPageDrawsTheRouteProfile() {
        app.tapDrawerItem(2);
        FragmentChart chart = app.await(FragmentChart.class);
        // Waits in two steps, chart entries first and then a digit in the ascent text, before the
        // exact values are compared.
        BrowseTestSupport.waitFor("chart data", () -> {
            CustomChart view = chart.getView().findViewById(R.id.chart);
            return view.getData() != null && view.getData().getEntryCount() > 0;
        });
        app.layout();
        BrowseTestSupport.waitFor("elevation info", () ->
                ((TextView) chart.getView().findViewById(R.id.totalAscentView)).getText().toString().matches(".*\\d.*"));
        // ridge-loop climbs 330 m (1083 ft) on the main track and descends as much
        assertEquals(" 1083 ft", ((TextView) chart.getView().findViewById(R.id.totalAscentView)).getText().toString());
        // Descent uses the same form: 330 m divided by 0.3048 m per foot gives 1082.7 ft, shown
        // rounded as 1083 with a leading space.
        assertEquals(" 1083 ft", ((TextView) chart.getView().findViewById(R.id.totalDescentView)).getText().toString());
    }

    @Test
    public void toolbarSearchFindsAWaypointByName() {
        EditText box = app.activity.findViewById(R.id.searchBox);
        // Focusing the toolbar box opens FragmentSearch; the query then goes into the fragment's
        // own searchBox, looked up inside the fragment's view.
        box.requestFocus();
        BrowseTestSupport.idle();
        FragmentSearch search = app.await(FragmentSearch.class);
        EditText query = search.getView().findViewById(R.id.searchBox);
        query.setText("Birch");
        // Polls until the result adapter exists and holds at least one item.
        BrowseTestSupport.waitFor("search results", () -> {
            RecyclerView list = search.getView().findViewById(R.id.resultList);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        app.layout();
        // Texts are read from resultList only, so a match elsewhere on screen would not count.
        List<String> texts = BrowseTestSupport.texts(search.getView().findViewById(R.id.resultList));
        assertTrue(texts.toString(), texts.contains("Birch Spring"));
    }
}
