/*
 * Feeds a list of custom waypoints to a RecyclerView, grouping them under a pending-sync header
 * and a synchronized header when the first waypoint needs sync. setWaypoints wraps each waypoint
 * in a WaypointViewData and computes syncStart. getItemCount, getItemViewType and onBindViewHolder
 * all read syncStart to place the headers and to map adapter positions back to list indexes. Every
 * card is created with the controller and callback from the constructor and sized from the
 * RecyclerView's width.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.WaypointCustom;

import java.util.ArrayList;
import java.util.List;

public class WaypointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view types drive the switch in onCreateViewHolder. Both headers share ItemViewHeader
     * and differ only in the flag passed to setup.
     */
    private static final int WAYPOINT_TYPE = 0;
    private static final int HEADER_TYPE = 1;
    private static final int HEADER2_TYPE = 2;

    private List<WaypointViewData> items;
    private boolean showHeader;
    private boolean showFooter;
    /**
     * One past the index of the last waypoint that needs sync, or -1 when none does. While headers
     * are shown, it is also the adapter position of the last unsynced row.
     */
    private int syncStart;
    private Runnable changedCallback;
    private UserProfileActions controller;

    public class WaypointViewHolder extends RecyclerView.ViewHolder {
        ItemViewWaypointItem itemView;

        WaypointViewHolder(ItemViewWaypointItem headerView) {
            super(headerView);
            this.itemView = headerView;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ItemViewHeader itemView;

        HeaderViewHolder(ItemViewHeader headerView) {
            super(headerView);
            this.itemView = headerView;
        }
    }

    /**
     * setWaypoints runs here and reads the list's size immediately, so the list must not be null.
     */
    WaypointsAdapter(UserProfileActions controller, List<WaypointCustom> checkins, Runnable callback) {
        this.controller = controller;
        changedCallback = callback;
        setWaypoints(checkins);
    }

    boolean hasHeader() {
        return showHeader;
    }

    public void setWaypoints(List<WaypointCustom> waypoints) {
        // Flags and syncStart are reset first so a new list never keeps values from the previous
        // one.
        showHeader = false;
        showFooter = false;
        syncStart = -1;

        items = new ArrayList<>(waypoints.size());
        if (waypoints.size() > 0) {
            // The header decision looks only at the first waypoint. If it does not need sync, no
            // header is shown even when later waypoints do.
            showHeader = waypoints.get(0).needSync();
            for (int i = 0; i < waypoints.size(); i++) {
                WaypointCustom checkin = waypoints.get(i);
                items.add(new WaypointViewData(checkin));
                if (checkin.needSync()) {
                    // The value is overwritten on each unsynced waypoint, so it ends one past the
                    // last one. For [unsynced, synced, synced] it ends at 1.
                    syncStart = i + 1;
                }
            }
            // The second header is needed only when a synced waypoint follows. In the example, 1 <
            // 3, so it is shown.
            showFooter = syncStart < waypoints.size();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        int result = items.size();
        // Adds one row for the first header and, only when synced waypoints follow, one for the
        // second. The three-waypoint example gives 5 rows.
        if (showHeader) {
            result++;
            if (showFooter) {
                result++;
            }
        }
        return result;
    }

    // Unsynced waypoints come first under one header, synchronized ones follow under a second header
    @Override
    public int getItemViewType(int position) {
        // Without headers, every position is a waypoint card and maps directly to the same list
        // index.
        if (!showHeader) {
            return WAYPOINT_TYPE;
        }

        if (position == 0) {
            return HEADER_TYPE;
        } else if (position <= syncStart) {
            return WAYPOINT_TYPE;
        } else if (position == syncStart + 1) {
            return HEADER2_TYPE;
        } else {
            return WAYPOINT_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case WAYPOINT_TYPE:
                WaypointViewHolder viewHolder = ((WaypointViewHolder) holder);

                // Subtracts one header before the unsynced block and two after it. In the example,
                // position 3 becomes index 1, the first synced waypoint.
                int index = position;
                if (showHeader) {
                    if (position <= syncStart) {
                        index = position - 1;
                    } else {
                        index = position - 2;
                    }
                }
                WaypointViewData waypoint = items.get(index);
                viewHolder.itemView.bindData(waypoint);
                break;

            case HEADER_TYPE: {
                HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
                // true gives the pending-sync title with its description, and false gives the
                // synchronized title with the description hidden.
                headerViewHolder.itemView.setup(true);
                break;
            }

            case HEADER2_TYPE: {
                HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
                headerViewHolder.itemView.setup(false);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case WAYPOINT_TYPE:
            default:
                // Any view type other than the two header values falls through to a waypoint card.
                ItemViewWaypointItem waypointCard = new ItemViewWaypointItem(parent.getContext());
                // The photo height is fixed once, when the card is created, from the
                // RecyclerView's measured width at that moment. Recycled cards keep that height.
                waypointCard.setParent(parent);
                waypointCard.setChangedCallback(changedCallback);
                waypointCard.setUserProfileController(controller);
                viewHolder = new WaypointViewHolder(waypointCard);
                break;
            case HEADER_TYPE:
            case HEADER2_TYPE: {
                ItemViewHeader headerView = new ItemViewHeader(parent.getContext());
                viewHolder = new HeaderViewHolder(headerView);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever the list contents or header
        // layout shift it.
        return position;
    }
}
