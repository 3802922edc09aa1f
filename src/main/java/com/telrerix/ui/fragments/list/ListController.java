/*
 * Keeps the category menu for the list screen and answers its requests. buildCategories assembles
 * a fixed order of special categories and then the folder's own, while getWaypoints turns a chosen
 * category into a waypoint list by its name prefix and can add a "my location" entry for the
 * nearest route or trail point. Event bus handlers rebuild the categories or ask FragmentListRoot
 * to refresh its children. setFragment must be called before getWaypoints, getCurrentWaypoint or
 * selectWaypoint, since each reads the fragment.
 */
package com.telrerix.ui.fragments.list;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.logging.Log2;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.waypoints.MainTrailDistanceComparator;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.NearbyTrailText;
import com.telrerix.waypoints.RouteCandidate;
import com.telrerix.waypoints.RouteCandidateList;
import com.telrerix.waypoints.TrailDistanceComparator;
import com.telrerix.waypoints.WaypointList;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.FilterState;
import com.telrerix.holders.KeyState;
import com.telrerix.holders.LabelState;
import com.telrerix.holders.MarkerHolder;
import com.telrerix.holders.Pointer;
import com.telrerix.holders.RouteHolder;
import com.telrerix.holders.Style;
import com.telrerix.holders.TrackHolder;
import com.telrerix.holders.TripHolder;
import com.telrerix.holders.ZoneHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.Category;
import com.telrerix.internals.model.CategoryList;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.internals.model.WaypointCategoryList;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.ui.fragments.MainFragmentController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListController {

    private FragmentManager fragmentManager;
    private MainFragmentController fragment;
    /**
     * Replaced with a new list on each buildCategories call; the adapters and FragmentListRoot
     * read it through getCategories and showCategories.
     */
    private CategoryList<Category> categories;
    private FragmentListRoot root;
    private Context context;
    private EventBus eventBus;
    private AccountManager dataStore;
    private SocialManager userManager;
    private NavigationManager session;
    /**
     * Written only by addRouteWaypoint, so it describes the most recent list built by
     * getWaypoints.
     */
    private boolean routeApplied = false;
    private WaypointStore waypointRepo;

    ListController(FragmentListRoot root, FragmentManager fragmentManager) {
        this.root = root;
        context = AppComponentHolder.getComponent().getContext();
        this.fragmentManager = fragmentManager;
        eventBus = AppComponentHolder.getComponent().getEventBus();
        dataStore = AppComponentHolder.getComponent().getAccountManager();
        userManager = AppComponentHolder.getComponent().getSocialManager();
        waypointRepo = AppComponentHolder.getComponent().getWaypointStore();
        session = AppComponentHolder.getComponent().getNavigationManager();

        // Categories are built before registering, so they already exist when the first event
        // handler runs.
        buildCategories();

        eventBus.register(this);
    }


    /**
     * Appends a MyLocationWaypoint for the nearest candidate point and re-sorts the list by
     * distance along the main trail or the route's trail. The same list is mutated and returned,
     * and routeApplied is true only if a point was added.
     */
    private WaypointList addRouteWaypoint(WaypointList list) {
        // Reset first, so any early exit below reports that no location entry was added.
        routeApplied = false;

        // This local session is the fragment's LocationFix and shadows the NavigationManager field
        // of the same name.
        LocationFix session = fragment.getCurrentSession();
        if (session != null) {
            NearbyTrailText index = session.getNearbyIndex();
            if (index != null && index.hasNearbyPoints()) {
                RouteBase rt = list.getOwner();

                RouteCandidateList nearby = index.getNearbyPoints();

                if (rt instanceof MainRoute) {
                    // On the main route the first primary candidate is used, whichever trail it
                    // lies on.
                    RouteCandidate primary = nearby.findFirstPrimary();
                    if (primary != null) {
                        // Add it to the list
                        list.add(new MyLocationWaypoint(session, primary.getPoint(), index.describePoint(primary)));
                        list.sortBy(new MainTrailDistanceComparator());
                        routeApplied = true;
                    }
                } else {
                    // need to determine which trail it's on
                    RouteCandidate current = nearby.findByTrailId(rt.getDetailsList().get(0).getTrailId());

                    if (current != null) {
                        list.add(new MyLocationWaypoint(session, current.getPoint(), index.describePoint(current)));
                        list.sortBy(new TrailDistanceComparator(current.getTrail().getTrailId()));
                        routeApplied = true;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds one category per waypoint that has trails, for the towns menu. Each category's name
     * is "townCategory-" plus the waypoint's global id, e.g. id 42 gives "townCategory-42", which
     * getWaypoints and onCategorySelected later recognise and parse.
     */
    private WaypointCategoryList buildTownCategories() {
        // Get all towns

        WaypointCategoryList townCategories = new WaypointCategoryList();
        ArrayList<BaseWaypoint> all = waypointRepo.getAllWaypointsWithTrails();
        if (all != null) {
            for (BaseWaypoint wpt : all) {
                // Only the first type is used and it falls back to "town" when null, so each
                // waypoint must have at least one type entry.
                String type = wpt.getTypes().get(0);
                if (type == null) {
                    type = "town";
                }

                WaypointCategory cat = new WaypointCategory(wpt.getWaypointName(), type);
                cat.setName("townCategory-" + wpt.getWaypointGlobalId());
                townCategories.add(cat);
            }
        }

        return townCategories;
    }

    /**
     * Premium sessions count every hiker with check-ins; other sessions count only those matching
     * the current folder's route.
     */
    private boolean hasFollowing() {
        CheckinList people = userManager.getHikersWithCheckins();
        CheckinList filter = session.isPremium() ? people : people.filterByRoute(session.getFolder());
        return filter.size() > 0;
    }

    /**
     * Rebuilds categories in this order: all waypoints, following (if signed in and someone to
     * follow), the user's custom waypoints (if any), one entry per enabled route, then the
     * folder's categories. For a premium session it returns before replacing categories, so the
     * previous list stays in place.
     */
    private void buildCategories() {
        if (session.isPremium()) {
            return;
        }

        categories = new CategoryList<>();

        // First add the all-waypoints category

        String allWaypointsLabel = context.getResources().getString(R.string.all_waypoints);

        WaypointCategory cat = new WaypointCategory(allWaypointsLabel, "poi");
        cat.setName("allWaypoints");
        categories.add(cat);

        if (dataStore.isSignedIn() && hasFollowing()) {
            // Add the following category
            String label = context.getResources().getString(R.string.following);
            // The name "following" is what onCategorySelected checks for.
            CustomCategory follow = new CustomCategory(label, "following", R.drawable.ic_group_theme_color);
            categories.add(follow);
        }

        if (waypointRepo.hasWaypoints()) {
            // Build categories for custom waypoints
            String customWaypointsLabel = context.getResources().getString(R.string.my_custom_waypoints);
            WaypointCategory category = new WaypointCategory(customWaypointsLabel, "poi");
            category.setName("customWaypoints");
            categories.add(category);
        }

        // Add the enabled routes
        ArrayList<CustomRoute> routes = session.getRoutes();
        if (routes != null) {
            for (CustomRoute route : routes) {
                if (route.getEnabled()) {
                    // The label is the all_waypoints text plus the route name in brackets, e.g. a
                    // route named "Loop" ends in " (Loop)", while the name used for lookups is
                    // "customRoute-" plus the route's id.
                    String routeLabel = context.getResources().getString(R.string.all_waypoints) + " (" + route.getName() + ")";
                    WaypointCategory routeCategory = new WaypointCategory(routeLabel, "poi");
                    routeCategory.setName("customRoute-" + route.getParseId());
                    categories.add(routeCategory);
                }
            }
        }

        WaypointCategoryList allCategories = session.getFolder().getCategories();
        // The folder's categories always come last, after every special entry.
        categories.addAll(allCategories);
    }

    /**
     * Rebuilds the categories and shows them as the top-level menu (false, unlike the towns list).
     * Any exception is only logged, so a failed rebuild leaves the screen as it was.
     */
    private void reloadCategories() {
        try {
            buildCategories();
            root.showCategories(categories, false);
        } catch (Exception e) {
            Log2.debugTrace(e);
        }
    }

    WaypointCategory getAllWaypointsCategory() {
        // Finds the entry that buildCategories names "allWaypoints"; the cast holds because that
        // entry is always a WaypointCategory.
        return (WaypointCategory) categories.findByName("allWaypoints");
    }

    public CategoryList getCategories() {
        return categories;
    }

    public MainFragmentController getFragment() {
        return fragment;
    }

    BaseWaypoint getCurrentWaypoint() {
        // Reads through the fragment's details fragment, so setFragment must have been called.
        return fragment.getDetailsFragment().getWaypoint();
    }

    /**
     * Get the matching waypoints for a category.  Add the route waypoint if applicable.
     */
    List getWaypoints(WaypointCategory category) {
        // Returns null when the session has no folder track, and WaypointListAdapter shows a null
        // list as empty.
        if (!session.hasFolderTrack()) {
            return null;
        }

        WaypointList newList = null;

        if (category.getName().startsWith("townCategory-")) {
            String townId = category.getName().replace("townCategory-", "");
            BaseWaypoint town = waypointRepo.getWaypointById(townId);

            // The town id is the name with its prefix removed, and the looked-up waypoint must be
            // a DefaultWaypoint or the cast throws.
            newList = waypointRepo.getWaypointsFor((DefaultWaypoint) town);
        }
        else if (category.getName().startsWith("customRoute-")) {
            // Shows the active route's waypoints, whichever route was selected
            RouteBase route = session.getActiveRoute();
            // When the active route is not a CustomRoute, newList stays null and the method
            // returns null.
            if (route instanceof CustomRoute) {
                newList = route.getAllSegments().withoutHiddenTypes();
            }
        }
        else if (category.getName().equals("customWaypoints")) {
            // The user's custom waypoints
            newList = waypointRepo.getAllWaypoints();
        }
        else {
            // Add the visible custom waypoints
            WaypointList visible = waypointRepo.getCustomVisible().filterByCategory(category).reverseOrder();
            // Visible custom waypoints come first and those from trails follow, each group
            // filtered to the category and in reversed order.
            newList = new WaypointList(visible);

            // Add the ones from the trails
            WaypointList list = waypointRepo.getCustomFromTrails().filterByCategory(category).reverseOrder();
            newList.addAll(list);
        }

        if (newList != null) {
            // Hidden types are dropped before the location entry is added, so the location entry
            // itself is never filtered out.
            return addRouteWaypoint(newList.withoutHiddenTypes());
        }

        return null;
    }

    // Whether the last built waypoint list got a MyLocationWaypoint for the nearest
    // point on the route or trail
    public boolean isRouteApplied() {
        return routeApplied;
    }

    void goBack() {
        // Pops the top entry of the fragment manager's back stack.
        fragmentManager.popBackStack();
    }

    /**
     * Routes a category tap by its name, checked in this order: "following", then the town prefix,
     * then a name equal to the towns_amp_services text, then everything else as a waypoint list.
     * The town categories are built on demand and shown with the true flag.
     */
    void onCategorySelected(Category category) {
        if (category.getName().equals("following")) {
            root.showFollowing();
        }
        else if (category.getName().startsWith("townCategory-")) {
            root.showWaypointList((WaypointCategory) category, null, false);
        }
        else if (context.getString(R.string.towns_amp_services).equals(category.getName())) {

            WaypointCategoryList towns = buildTownCategories();
            root.showCategories(towns, true);
        }
        else {
            // routeMode is true only when the name starts with the all_waypoints text followed by
            // " (".
            boolean routeMode = category.getName().startsWith(context.getString(R.string.all_waypoints)+" (");
            root.showWaypointList((WaypointCategory) category, null, routeMode);
        }
    }


    /**
     * Unregisters from the event bus if registered.
     */
    void register() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * Registers with the event bus if not yet registered.
     */
    void unregister() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    void selectWaypoint(BaseWaypoint waypoint) {
        // Hands the tapped waypoint to the main fragment, which must have been set through
        // setFragment.
        fragment.showItemAndRestore(waypoint);
    }

    public void setFragment(MainFragmentController fragment) {
        this.fragment = fragment;
    }


    /**
     * ThreadMode.MAIN delivers every handler here on the main thread, so they can call into
     * FragmentListRoot directly. Marker, trip, key and label events rebuild and re-show the whole
     * category menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarkerHolder marker) {
        reloadCategories();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteHolder routeHolder) {
        // Route changes rebuild the categories without re-showing the menu, then refresh the child
        // fragments.
        buildCategories();
        root.refreshChildren();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZoneHolder zoneHolder) {
        // The zone is selected before the refresh, so the children redraw with it selected.
        root.selectWaypoint(zoneHolder.getZone());
        root.refreshChildren();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pointer pointer) {
        // Pointer, track, style and filter events only refresh the child fragments and leave the
        // categories as they are.
        root.refreshChildren();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrackHolder trackHolder) {
        root.refreshChildren();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Style style) {
        root.refreshChildren();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripHolder tripHolder) {
        reloadCategories();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterState filterState) {
        root.refreshChildren();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyState state) {
        reloadCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelState state) {
        reloadCategories();
    }
}
