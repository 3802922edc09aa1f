/*
 * Feeds a cluster's items to a RecyclerView, one row per item. It caches a waypoint description
 * for each position, built the first time that row is bound and reused on later binds. Until
 * setClusters has run, the item count is zero.
 */
package com.telrerix.ui.fragments.clusters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.ui.fragments.MainFragmentController;

import java.util.ArrayList;
import java.util.List;

public class ClusterMarkersAdapter extends RecyclerView.Adapter<ClusterMarkersAdapter.ItemViewHolder> {
    private List<ClusterItem> items;
    /**
     * Runs parallel to items; a null entry means the description for that position has not been
     * built yet.
     */
    private List<WaypointDescription> holders;
    private MainFragmentController host;


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Each item's data must be a BaseWaypoint, or this cast fails.
        BaseWaypoint waypoint =  (BaseWaypoint) items.get(position).getData();
        WaypointDescription item = holders.get(position);
        if (item == null) {
            item = new WaypointDescription(waypoint);
            holders.set(position, item);
        }

        holder.item.bind(host, items.get(position), item);
    }


    ClusterMarkersAdapter(MainFragmentController host) {
        this.host = host;
    }


   @Override
   public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClusterableMarkersPanelListItem item =  new ClusterableMarkersPanelListItem(parent.getContext());
        return new ItemViewHolder(item);
   }

    public void setClusters(Cluster cluster) {
        // A null cluster keeps the previous items but still notifies the view.
        if (cluster != null) {
            this.items = new ArrayList<>(cluster.getItems());
            // Capacity alone adds no elements, so the list is filled with nulls below to make
            // set(position) valid.
            this.holders = new ArrayList<>(items.size());

            // descriptions are created lazily on bind
            WaypointDescription placeholder = null;
            for (int i = 0; i < items.size(); i++) {
                holders.add(placeholder);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        ClusterableMarkersPanelListItem item;

        ItemViewHolder(ClusterableMarkersPanelListItem itemView) {
            super(itemView);
            this.item = itemView;
        }
    }
}
