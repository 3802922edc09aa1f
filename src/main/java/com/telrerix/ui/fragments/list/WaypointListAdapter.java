package com.telrerix.ui.fragments.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.WaypointCategory;

import java.util.List;

/**
 * Backs a RecyclerView of ItemViewWaypoint rows for one WaypointCategory. loadItems asks the
 * ListController for the category's waypoints and for the currently shown waypoint, then redraws;
 * binding marks the row whose global id matches that waypoint as selected. The item list holds raw
 * BaseWaypoints and WaypointDescriptions side by side, and each raw entry is swapped for a
 * description the first time it is bound.
 */
public class WaypointListAdapter extends RecyclerView.Adapter<WaypointListAdapter.WaypointViewHolder> {

    /**
     * Each entry is either a BaseWaypoint or a WaypointDescription; getItem and onBindViewHolder
     * accept both forms.
     */
    private List<Object> items;
    private WaypointCategory waypointCategory;
    private ListController controller;
    private BaseWaypoint selectedWaypoint;
    private boolean multiSelect = false;

    WaypointListAdapter(ListController controller, WaypointCategory waypointCategory, boolean forRoute) {
        this.controller = controller;
        this.waypointCategory = waypointCategory;
        multiSelect = forRoute;
    }

    /**
     * Returns the waypoint for either form, so callers need not know whether the row has been
     * bound yet.
     */
    BaseWaypoint getItem(int position) {
        Object o = items.get(position);
        if (o instanceof BaseWaypoint) {
            return (BaseWaypoint) o;
        }

        return ((WaypointDescription) o).getWaypoint();
    }

    @Override
    public void onBindViewHolder(WaypointViewHolder holder, int position) {
        Object o = items.get(position);
        WaypointDescription w;
        if (o instanceof BaseWaypoint) {
            w = new WaypointDescription((BaseWaypoint) o);
            w.setNavigationOverride(multiSelect);
            // Storing the wrapper back means a later rebind of this position reuses the same
            // description and its navigation override.
            items.set(position, w);
        } else {
            w = (WaypointDescription) o;
        }

        // Rows are compared by global id, so a different object for the same waypoint still counts
        // as selected; with no current waypoint no row is selected.
        boolean selected = (selectedWaypoint != null) ? w.getWaypoint().getWaypointGlobalId().equals(selectedWaypoint.getWaypointGlobalId()) : false;
        holder.bind(w, selected);
    }

    @Override
    public WaypointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewWaypoint view = new ItemViewWaypoint(parent.getContext(), multiSelect);
        view.setController(controller);
        return new WaypointViewHolder(view);
    }

    public void loadItems() {
        // The raw list from getWaypoints is null when the session has no folder track, which
        // getItemCount turns into zero rows.
        items = controller.getWaypoints(waypointCategory);
        // The selection is read only here, so a change in the shown waypoint needs another
        // loadItems to move the highlight.
        selectedWaypoint = controller.getCurrentWaypoint();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    public class WaypointViewHolder extends RecyclerView.ViewHolder {

        public ItemViewWaypoint waypointView;

        public WaypointViewHolder(ItemViewWaypoint view) {
            super(view);
            waypointView = view;
        }

        void bind(WaypointDescription cat, boolean selected) {
            waypointView.bind(cat, selected);
        }
    }
}
