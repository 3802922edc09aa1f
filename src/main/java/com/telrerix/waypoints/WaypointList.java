/*
 * Holds a route's waypoints in a list and derives filtered, searched, reordered and labelled views
 * of them. Most filters build their result through copyState, which carries over trail, trailMode,
 * hiddenFiltered and ascending, so later calls to findAtDistance, sortBy and buildLabels behave as
 * on the source. Overridden add, remove and clear methods drop the type list cached by
 * getAllTypes. Direction comes from the owning route, or for a CustomRoute from its main route,
 * found through the app's data manager.
 */
package com.telrerix.waypoints;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.internals.model.WaypointCustom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class WaypointList extends ArrayList<BaseWaypoint> {

    private RouteBase owner;

    private List<String> labels;

    private List<String> types;

    /**
     * Set by filterByTrail; together with trailMode it makes findAtDistance read distances along
     * this trail instead of the main trail.
     */
    private Trail trail;

    /**
     * True on lists from withoutHiddenTypes and their copies; buildLabels then strips the user's
     * hidden tags from each type group.
     */
    private boolean hiddenFiltered;

    private boolean trailMode;

    /**
     * Handed to each comparator by sortBy, and set on the copy made by reverseOrder to match the
     * source route's direction flag.
     */
    private boolean ascending = true;

    public WaypointList(RouteBase owner) {

        this.owner = owner;

    }

    /**
     * Copies the given waypoints but leaves trail, mode and direction at their defaults.
     */
    WaypointList(RouteBase owner, List<BaseWaypoint> base) {

        super(base);

        this.owner = owner;

    }

    /**
     * Called before each overridden mutation, so getAllTypes rebuilds its list on next use.
     */
    private void invalidateCaches() {

        this.labels = null;

        this.types = null;

    }

    /**
     * Copies only the view settings, not the waypoints, so callers add the members they keep; both
     * caches start empty.
     */
    private static WaypointList copyState(WaypointList from) {

        WaypointList list = new WaypointList(from.owner);

        list.trail = from.trail;

        list.hiddenFiltered = from.hiddenFiltered;

        list.trailMode = from.trailMode;

        list.ascending = from.ascending;

        return list;

    }

    /**
     * A CustomRoute takes its direction from its main route, looked up by parse id. Any owner that is
     * not a MainRoute is cast to CustomRoute.
     */
    private MainRoute resolveSource() {

        MainRoute source;

        if (owner instanceof MainRoute) {

            source = (MainRoute) owner;

        } else {

            String mainRouteParseId = ((CustomRoute) owner).getMainRouteParseId();

            source = AppComponentHolder.getComponent().getDataManager().getRoutes().findByName(mainRouteParseId);

        }

        return source;

    }


    public boolean hasCustom() {

        for (BaseWaypoint w : this) {

            if (w instanceof WaypointCustom) {

                return true;

            }

        }

        return false;

    }

    @Override
    public BaseWaypoint remove(int index) {

        invalidateCaches();

        return super.remove(index);
    }

    /**
     * Sets the comparator's direction from this list before sorting in place, so a shared
     * comparator keeps the setting of the last list that used it.
     */
    public void sortBy(OrderedComparator c) {

        c.setAscending(ascending);

        Collections.sort(this, c);

    }

    @Override
    public void add(int index, BaseWaypoint element) {

        invalidateCaches();

        super.add(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends BaseWaypoint> c) {

        invalidateCaches();

        return super.addAll(c);
    }

    @Override
    public boolean add(BaseWaypoint baseWaypoint) {

        invalidateCaches();

        return super.add(baseWaypoint);
    }

    @Override
    public void clear() {

        invalidateCaches();

        super.clear();

    }

    public List<String> getAllTypes() {

        // Built once from all waypoints and reused until a mutation clears it. Types keep
        // first-seen order and duplicates are dropped; e.g. [water, camp] and [camp, shop] give
        // [water, camp, shop].
        if (types == null) {

            types = new ArrayList<>();

            for (BaseWaypoint waypoint : this) {

                List<String> pointTypes = waypoint.getTypes();

                for (String type : pointTypes) {

                    if (!types.contains(type)) {

                        this.types.add(type);

                    }

                }

            }

        }

        return types;

    }

    //Note: Doesn't work with a null category.
    public WaypointList filterByCategory(WaypointCategory category) {

        // A category with null tags yields a full copy of this list.
        if (category.getTags() != null) {

            WaypointList toReturn = copyState(this);

            List<String> tagsFor = category.getTags();

            for (BaseWaypoint w : this) {

                List<String> tl = w.getTypes();

                for (String t : tl) {

                    if (tagsFor.contains(t)) {

                        toReturn.add(w);

                        // Stopping at the first matching type keeps a waypoint from being added
                        // once per shared tag.
                        break;

                    }

                }

            }

            return toReturn;

        } else {

            return new WaypointList(this);

        }

    }

    //Only return custom waypoints
    public WaypointList onlyCustom() {

        // Unlike most filters, this result starts with default view settings, and an empty result
        // is returned as null rather than an empty list.
        WaypointList result = new WaypointList(owner);

        for (BaseWaypoint next : this) {

            if (next instanceof WaypointCustom) {

                result.add(next);

            }

        }

        if (result.size() > 0) {

            return result;

        } else {

            return null;

        }

    }

    public WaypointList reverseOrder() {

        WaypointList reversed = new WaypointList(this);

        MainRoute source = resolveSource();

        // ascending is kept equal to the source's isDirectionUnset flag. When the two differ, the
        // copy is reversed and takes the flag; e.g. ascending true with a set direction gives a
        // reversed copy with ascending false. Otherwise the copy keeps this order.
        if (ascending != source.isDirectionUnset()) {

            reversed.ascending = source.isDirectionUnset();

            Collections.reverse(reversed);

        }

        return reversed;

    }

    public WaypointList searchFor(String filter) {

        WaypointList result = copyState(this);

        // Only the filter is lowercased; each waypoint's search column is matched as a plain
        // substring.
        final String match = filter.toLowerCase();

        for (BaseWaypoint next : this) {

            if (next.getSearchColumn().contains(match)) {

                result.add(next);

            }

        }

        this.sortBy(new TrailStartComparator());

        return result;

    }

    /**
     * Scans in list order for the first waypoint beyond the given distance, and returns null when
     * no waypoint is beyond it.
     */
    public BaseWaypoint findAtDistance(double distance) {

        final int size = size();

        BaseWaypoint reference = null;

        int index = -1;

        for (int x = 0; x < size; x++) {

            BaseWaypoint next = get(x);

            // In trailMode the distance on the filtered trail is read; otherwise the main trail
            // distance is used.
            double nextVal = trailMode ? next.getTrailDistanceById(trail.getTrailId()) : next
                    .getMainTrailDistance();

            if (nextVal > distance) {

                reference = next;

                index = x;

                break;

            }

        }

        // When the source route has a direction set, the waypoint just before that first one is
        // returned instead. E.g. distances 5, 10, 15 and a query of 12 give the 15 waypoint, or
        // the 10 one with direction set. A hit at index 0 is returned unchanged.
        if (reference != null && !resolveSource().isDirectionUnset() && index > 0) {

            reference = this.get(index - 1);

        }

        return reference;

    }

    public WaypointList withKnownType() {

        WaypointList types = copyState(this);

        for (BaseWaypoint next : this) {

            // -1 marks a waypoint without a known type.
            if (next.getType() != -1) {

                types.add(next);

            }

        }

        this.sortBy(new TypeComparator());

        return types;

    }

    @Override
    public boolean removeAll(Collection<?> c) {
        invalidateCaches();
        return super.removeAll(c);
    }

    /**
     * Returns one WaypointNeighbors per type group around the given waypoint, keeping only groups
     * that have a neighbour on either side; the types parameter hides the cached field inside this
     * method.
     */
    public List<WaypointNeighbors> buildLabels(boolean forDetail, BaseWaypoint waypoint, List<String> types) {

        // Detail mode ignores types and gives at most one entry, labelled poi, over this whole
        // list.
        if (forDetail) {

            //Just return POI...

            List<WaypointNeighbors> list = new ArrayList<WaypointNeighbors>(1);

            WaypointNeighbors poi = new WaypointNeighbors(this.owner, this.trail, this, waypoint, "poi");

            if (poi.hasNext() || poi.hasPrevious()) {

                list.add(poi);

            }

            return list;

        }

        // Null falls back to defaultTypes, while an explicitly empty list returns null.
        if (types == null) {

            types = Arrays.asList(defaultTypes);

        }

        if (types.size() == 0) {

            return null;

        }

        List<WaypointNeighbors> labels = new ArrayList<>(types.size());

        Set<String> hiddenTags = AppComponentHolder.getComponent().getPreferences().getStringSet("PREF_HIDDEN_WAYPOINT_TYPES", new HashSet<>());

        for (String type : types) {

            // Each entry is a comma-separated tag group, e.g. "water,water_half"; a LinkedList is
            // used because hidden tags get removed from it.
            List<String> tags = new LinkedList<>(Arrays.asList(type.split(",")));

            if (hiddenFiltered) {

                // x advances only when nothing was removed, since a removal shifts the next tag
                // into slot x; e.g. with water hidden, [water, water_half] becomes [water_half].
                for (int x = 0; x < tags.size(); ) {

                    if (hiddenTags.contains(tags.get(x))) {

                        tags.remove(x);

                    } else {

                        x++;

                    }

                }

            }

            // A group whose tags are all hidden is skipped; otherwise the label is named after the
            // first remaining tag.
            if (tags.size() != 0) {

                WaypointList filtered = filterByTypes(tags);

                WaypointNeighbors label = new WaypointNeighbors(this.owner, this.trail, filtered, waypoint, tags.get(0));

                if (label.hasNext() || label.hasPrevious()) {

                    labels.add(label);

                }

            }

        }

        return labels;

    }

    /**
     * The two groups used when buildLabels gets no types.
     */
    private static final String[] defaultTypes = {"water,water_half", "tenting"};

    public RouteBase getOwner() {

        return owner;

    }

    public WaypointList withParentGlobalId() {

        WaypointList result = new WaypointList(owner);

        //noinspection Convert2streamapi
        for (BaseWaypoint waypoint : this) {

            if (waypoint instanceof DefaultWaypoint) {

                DefaultWaypoint w = (DefaultWaypoint) waypoint;

                // Keeps DefaultWaypoints whose town guide equals their own global id; as with
                // withParent, no match gives null instead of an empty list.
                if (w.getTownGuide() != null && w.getTownGuide().equals(waypoint.getWaypointGlobalId())) {

                    result.add(waypoint);

                }

            }

        }

        if (result.size() > 0) {

            return result;

        } else {

            return null;

        }
    }

    public WaypointList withoutHiddenTypes() {

        // Hidden tags are read from the app preferences, with an empty set passed as the default.
        final Set<String> hiddenTagsSet = AppComponentHolder.getComponent().getPreferences().getStringSet("PREF_HIDDEN_WAYPOINT_TYPES", new HashSet<>());

        WaypointList filtered = copyState(this);

        // Marked so that buildLabels on this list or its copies also drops hidden tags from each
        // group.
        filtered.hiddenFiltered = true;

        for (BaseWaypoint waypoint : this) {

            boolean passesFilter = true;

            List<String> tags = waypoint.getTypes();

            // Hidden only when every one of its types is hidden
            if (tags != null && tags.size() > 0) {

                // A waypoint with null or no types always passes; e.g. with camp hidden, [camp] is
                // dropped and [camp, water] is kept.
                passesFilter = false;

                for (String tag : tags) {

                    if (!hiddenTagsSet.contains(tag)) {

                        passesFilter = true;

                        break;

                    }

                }

            }

            if (passesFilter) {

                filtered.add(waypoint);

            }

        }

        return filtered;

    }

    /**
     * Gathers DefaultWaypoints whose town guide equals the parent's global id; a null parent or no
     * match gives null.
     */
    public WaypointList withParent(DefaultWaypoint parent) {

        WaypointList result = new WaypointList(owner);

        if (parent != null) {

            String globalId = parent.getWaypointGlobalId();

            //noinspection Convert2streamapi
            for (BaseWaypoint waypoint : this) {

                if (waypoint instanceof DefaultWaypoint) {

                    DefaultWaypoint w = (DefaultWaypoint) waypoint;

                    if (w.getTownGuide() != null && w.getTownGuide().equals(globalId)) {

                        result.add(waypoint);

                    }

                }

            }

        }

        if (result.size() > 0) {

            return result;

        } else {

            return null;

        }

    }

    public WaypointList filterByTrail(Trail m) {

        WaypointList onTrailFilter = copyState(this);

        // These two fields make findAtDistance on the result use distances along m.
        onTrailFilter.trail = m;

        onTrailFilter.trailMode = true;

        for (BaseWaypoint w : this) {

            if (w.getTrails().contains(m.getTrailId())) {

                onTrailFilter.add(w);

            }

        }

        this.sortBy(new TrailDistanceComparator(m.getTrailId()));

        return onTrailFilter;

    }

    public WaypointList filterByTrailId(long trailId) {

        // Unlike filterByTrail, this leaves trail and trailMode as copied, so distances follow the
        // source list's mode.
        WaypointList result = this.copyState(this);

        for (BaseWaypoint w : this) {

            if (w.getTrails().contains(trailId)) {

                result.add(w);

            }

        }

        return result;

    }

    public WaypointList filterByTypes(List<String> types) {

        WaypointList result = copyState(this);

        // Null types keep every waypoint; otherwise a waypoint is kept when any of its types is
        // listed.
        if (types == null) {

            result.addAll(this);

        } else {

            for (BaseWaypoint w : this) {

                List<String> tl = w.getTypes();

                for (String t : tl) {

                    if (types.contains(t)) {

                        result.add(w);

                        break;

                    }

                }

            }

        }

        return result;

    }

    @Override
    public boolean remove(Object o) {

        invalidateCaches();

        return super.remove(o);
    }

    @Override
    public boolean addAll(int index, Collection<? extends BaseWaypoint> elements) {

        invalidateCaches();

        return super.addAll(index, elements);
    }

    /**
     * Copies the waypoints and all view settings; the caches start empty and fill on demand.
     */
    public WaypointList(WaypointList from) {

        super(from);

        this.owner = from.owner;

        this.trail = from.trail;

        this.hiddenFiltered = from.hiddenFiltered;

        this.trailMode = from.trailMode;

        this.ascending = from.ascending;

    }

}
