/*
 * Fills the About page of a waypoint's detail slider: type icons in up to three rows, a
 * description whose links open in an external browser, a maps button, and two lists of nearby
 * waypoints built from the store's route distances. refreshContent runs each section in a fixed
 * order, and it is called from initViews, from refresh and from RouteHolder events on the event
 * bus that match the shown waypoint. Each list adapter is created the first time its list has
 * items and is then reused. The fragment registers on the bus in initViews and unregisters when
 * its state is saved or its view is destroyed, so events reach it only between those points.
 */
package com.telrerix.ui.fragments.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.RouteHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteTrailDistance;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.logging.Log2;
import com.telrerix.ui.adapters.RouteAdapter;
import com.telrerix.ui.helpers.MapUtils;
import com.telrerix.util.AppShare;
import com.telrerix.waypoints.WaypointList;
import com.telrerix.waypoints.WaypointNeighbors;
import com.telrerix.waypoints.WaypointStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailAboutFragment extends BaseDetailFragment {
    
    @BindView(R.id.google_button)
    Button googleButton;
    
    @BindView(R.id.icon_set)
    protected LinearLayout iconContainer;

    @BindView(R.id.icon_set_2)
    protected LinearLayout iconContainer2;

    @BindView(R.id.icon_set_3)
    protected LinearLayout iconContainer3;

    @BindView(R.id.description)
    protected TextView descriptionTV;

    @BindView(R.id.nearestWaypointByTypeList)
    protected RecyclerView recyclerViewByType;

    @BindView(R.id.nearestWaypointList)
    protected RecyclerView recyclerViewAll;

    /**
     * Source of the route/trail distances that both neighbor lists are built from.
     */
    private WaypointStore repository;

    /**
     * Created lazily by initAllAdapter the first time populateAllList finds neighbors, then reused
     * by every later refresh.
     */
    private RouteAdapter allAdapter;
    
    /**
     * Created lazily by initByTypeAdapter the first time populateByTypeList finds neighbors, then
     * reused by every later refresh.
     */
    private RouteAdapter byTypeAdapter;

    /**
     * Registered in initViews and unregistered in onSaveInstanceState or onDestroyView; it
     * delivers the RouteHolder events handled by onEvent.
     */
    private EventBus eventBus;
    
    public DetailAboutFragment() {
        setLayoutResId(R.layout.details_slider_about_fragment_layout);
        // The store and the bus are taken from the app component at construction, so they are
        // ready before any view is bound.
        repository = AppComponentHolder.getComponent().getWaypointStore();

        eventBus = AppComponentHolder.getComponent().getEventBus();
    }

    //region Custom link spans

    /**
     * Used for custom link text to open in external browser
     */
    private class ExternalLinkSpan extends ClickableSpan {

        private String url;

        ExternalLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // If the view intent cannot be started, for example because no app can handle the URL,
            // the error is logged instead of thrown, so a tap cannot crash the fragment.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(intent);
            } catch(Exception e) {
                Log2.error(e);
            }
        }
    }
    //endregion
    
    //region Init and refresh
    private void setupGoogleButton() {
        // The listener is set again on every refresh, and each call replaces the previous one, so
        // no handlers pile up.
        googleButton.setOnClickListener(v -> openMaps(v));
    }

    private void populateAllList() {

        // Collects neighbors from every distance entry after the first, always with the first
        // buildLabels flag set to true and no category tags. It then shows the list, or hides it
        // when nothing was collected.
        BaseWaypoint curWaypoint = controller.getWaypoint();

        List<WaypointNeighbors> allNeighbors = new ArrayList<>();

        // The first entry of the distances is left out of this list
        List<RouteTrailDistance> routeDistances = repository.getWaypointDistances(curWaypoint);
        for (int i=1; i < routeDistances.size(); i++) {
            RouteTrailDistance distanceNeighbors = routeDistances.get(i);
            WaypointList list = distanceNeighbors.getRoute().getAllSegments();

            // The list is narrowed with withKnownType only for the primary trail of a MainRoute.
            // Every other route or trail is narrowed with filterByTrail to that entry's trail.
            if (distanceNeighbors.getRoute() instanceof MainRoute
                    && distanceNeighbors.getTrail().isPrimary()) {
                list = list.withKnownType();
            } else {
                list = list.filterByTrail(distanceNeighbors.getTrail());
            }

            list = list.withoutHiddenTypes();
            List<WaypointNeighbors> extra = list.buildLabels(true, curWaypoint, null);
            allNeighbors.addAll(extra);
        }

        if (allNeighbors.size() != 0) {
            // The adapter is created only once the list has items, so an empty result never sets
            // up a layout manager or an adapter.
            if (allAdapter == null) {
                initAllAdapter();
            }

            allAdapter.setItems(allNeighbors);
            recyclerViewAll.setVisibility(View.VISIBLE);
        } else {
            // When no neighbors are found, the list is hidden entirely rather than shown empty.
            recyclerViewAll.setVisibility(View.GONE);

        }
    }

    private void populateByTypeList() {
        // Uses the same filtering as populateAllList, but it includes the first distance entry,
        // passes false as the first buildLabels flag, and passes the selected category's tags.
        BaseWaypoint curWaypoint = controller.getWaypoint();

        List<WaypointNeighbors> allNeighbors = new ArrayList<>();

        List<RouteTrailDistance> routeDistances = repository.getWaypointDistances(curWaypoint);
        for (RouteTrailDistance curRouteDistance : routeDistances) {

            WaypointList list = curRouteDistance.getRoute().getAllSegments();

            if (curRouteDistance.getRoute() instanceof MainRoute
            && curRouteDistance.getTrail().isPrimary()) {
                list = list.withKnownType();
            } else {
                list = list.filterByTrail(curRouteDistance.getTrail());
            }

            list = list.withoutHiddenTypes();
            // The setting is read again on each pass, so a change takes effect on the next
            // refresh.
            // getSelectedCategory is null when the route has no categories or none is chosen;
            // buildLabels then takes its default types.
            WaypointCategory selectedCategory = AppComponentHolder.getComponent().getNavigationManager().getFolder().getSelectedCategory();
            List<String> categoryType = selectedCategory != null ? selectedCategory.getTags() : null;
            List<WaypointNeighbors> extra = list.buildLabels(false, curWaypoint, categoryType);
            allNeighbors.addAll(extra);
        }

        if (allNeighbors.size() != 0) {
            if (byTypeAdapter == null) {
                initByTypeAdapter();
            }

            byTypeAdapter.setItems(allNeighbors);
            recyclerViewByType.setVisibility(View.VISIBLE);
        } else {
            recyclerViewByType.setVisibility(View.GONE);
        }
    }

    private void initAllAdapter() {
        // Nested scrolling is turned off and auto-measure is turned on, so the list is measured at
        // its full height inside the page and does not scroll on its own.
        recyclerViewAll.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        manager.setAutoMeasureEnabled(true);

        recyclerViewAll.setLayoutManager(manager);
        // Both adapters share the activity and the controller; the third argument (false here,
        // true for the by-type list) is the only difference in how they are built.
        allAdapter = new RouteAdapter(getActivity(), controller, false);
        recyclerViewAll.setAdapter(allAdapter);
    }

    private void initByTypeAdapter() {
        recyclerViewByType.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        manager.setAutoMeasureEnabled(true);

        recyclerViewByType.setLayoutManager(manager);
        byTypeAdapter = new RouteAdapter(getActivity(), controller, true);
        recyclerViewByType.setAdapter(byTypeAdapter);

        // Only the by-type list gets divider lines between its rows.
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerViewByType.addItemDecoration(decoration);
    }

    private void openMaps(View view) {

        // The maps request uses the coordinates of the waypoint currently shown by the controller.
        BaseWaypoint curWaypoint = controller.getWaypoint();
        AppShare.openInGoogleMaps(getContext(),
                curWaypoint.getLatitude(),
                curWaypoint.getLongitude());
    }

    private void setDescription() {
        BaseWaypoint wp = controller.getWaypoint();

        // !!! You have to also set MovementMethod, otherwise the links are not clickable
        descriptionTV.setMovementMethod(LinkMovementMethod.getInstance());
        // The description is set first, so the TextView holds it as display text; any URLSpans it
        // carries are then copied into a builder so they can be given a browser span.
        descriptionTV.setText(wp.getWaypointDisplayDescription());

        CharSequence text = descriptionTV.getText();
        SpannableStringBuilder spannableSB = new SpannableStringBuilder(text);

        // Replace each URL span with one that opens the external browser
        URLSpan[] spans = spannableSB.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            String url = span.getURL();
            ExternalLinkSpan linkSpan = new ExternalLinkSpan(url);

            // The ExternalLinkSpan covers exactly the same range as the URLSpan it comes from; for
            // example, a link over characters 10 to 25 gets a new span over 10 to 25.
            spannableSB.setSpan(
                    linkSpan,
                    spannableSB.getSpanStart(span),
                    spannableSB.getSpanEnd(span),
                    spannableSB.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The text is set again so the TextView shows the builder that carries the added spans.
        descriptionTV.setText(spannableSB);
    }


    //endregion

    //region Helpers

    /**
     * The type icons are created dynamically and spread over up to three rows.
     */
    private void setTypeIcons() {

        BaseWaypoint curWaypoint = controller.getWaypoint();

        // All three rows are emptied before any icon is added, so repeated refreshes rebuild the
        // icons instead of adding more.
        iconContainer.removeAllViews();
        iconContainer2.removeAllViews();
        iconContainer3.removeAllViews();

        // When the controller shows the user's own location, all three icon rows are hidden and no
        // icons are built.
        if (!controller.isMyLocation()) {
            iconContainer.setVisibility(View.VISIBLE);

            // Each icon is 55 dp square with 2 dp of padding, converted to pixels for the current
            // screen density.
            final float imageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, this.getResources().getDisplayMetrics());
            final float imageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, this.getResources().getDisplayMetrics());
            int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());

            // Number of icons that fit in one row
            int halfScreenWidth = (int)(getResources().getDisplayMetrics().widthPixels / imageWidth);

            // Worked example: on a screen 1080 px wide at density 3, an icon is 165 px, so 1080 /
            // 165 truncates to 6 icons per row. Icons 0 to 5 go in the first row, 6 to 11 in the
            // second, and from 12 onward all remaining icons go in the third row.
            for ( int i=0; i<curWaypoint.getTypes().size(); i++ ) {

                // The second and third rows are made visible only once an icon index reaches them.
                if (i >= halfScreenWidth) {
                    iconContainer2.setVisibility(View.VISIBLE);
                }

                if (i >= halfScreenWidth *2) {
                    iconContainer3.setVisibility(View.VISIBLE);
                }

                String curType = curWaypoint.getTypes().get(i);
                // The drawable for each icon is looked up from the waypoint's type string.
                int resId = MapUtils.getMarkerResId(getContext(), curType);

                ImageView icon = new ImageView(getActivity());
                icon.setLayoutParams(new ViewGroup.LayoutParams((int)imageWidth, (int)imageHeight));

                icon.setPadding(padding, padding, padding, padding);
                icon.setClickable(false);
                icon.setImageResource(resId);

                icon.setTag("icon" + String.valueOf(i));

                if (i < halfScreenWidth) {
                    iconContainer.addView(icon);

                } else if (i < halfScreenWidth *2) {
                    iconContainer2.addView(icon);

                } else {
                    iconContainer3.addView(icon);
                }
            }
        } else {
            iconContainer.setVisibility(View.GONE);
            iconContainer2.setVisibility(View.GONE);
            iconContainer3.setVisibility(View.GONE);
        }
    }

    //endregion

    //region Events
        
    private void refreshContent() {

        // Returns early when the fragment has no context, because every later step needs a context
        // or resources.
        if (getContext() == null) {
            return;
        }
        
        setTypeIcons();
        setupGoogleButton();
        setDescription();
        populateAllList();
        populateByTypeList();
    }
    //endregion

    //region Wire-up
    @Override
    public void initViews(ViewGroup holder) {

        // The content is filled before the fragment registers on the bus. The isRegistered check
        // is needed because EventBus throws if the same subscriber registers twice.
        refreshContent();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // Hide the google button if it can't be used
        int visibility = AppShare.isGoogleMapsAvailable(getContext())
                ? View.VISIBLE
                : View.GONE;

        googleButton.setVisibility(visibility);
    }

    @Override
    public void refresh() {
        refreshContent();
    }

    /**
     * Events are delivered on the main thread, so refreshContent can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteHolder holder) {
        // Refresh only when the event is about the shown waypoint
        if (controller.getWaypoint().equals(holder.getRoute())) {
            refreshContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // After the state is saved the fragment stops receiving events; it registers again only at
        // the next initViews.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps events from refreshing views that have already been torn down.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        super.onDestroyView();
    }
    //endregion


}
