/*
 * Holds FragmentSearch results as one untyped list: waypoints matching the query minus hidden
 * types, followed by check-ins whose hiker name matches. Raw BaseWaypoint or Checkin entries are
 * wrapped into WaypointDescription or CheckinItem the first time their row is bound, and the
 * wrapper replaces the list entry. View type 0 selects a WaypointViewHolder and type 1 a
 * CheckinViewHolder. Each holder forwards clicks with its wrapped item to the one
 * OnItemClickListener.
 */
package com.telrerix.ui.fragments.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.Checkin;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.waypoints.WaypointList;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.ui.fragments.list.ItemViewCheckin;
import com.telrerix.ui.fragments.list.ItemViewWaypoint;
import com.telrerix.ui.fragments.social.SocialPresenter;
import com.telrerix.ui.fragments.social.checkins.CheckinItem;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WaypointStore waypointStore;
    private SocialManager socialManager;
    private NavigationManager navigationManager;
    private SocialPresenter socialController;
    /**
     * Null before any query and after loadResults(null). getItemCount treats that as an empty
     * list.
     */
    private List<Object> items;

    private String query;
    /**
     * True when the last search found waypoints that hidden-type filtering removed. FragmentSearch
     * shows its message panel for it.
     */
    private boolean hasMessage;

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    /**
     * One listener shared by every holder. While it is null, clicks are ignored.
     */
    private OnItemClickListener listener;

    public class WaypointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WaypointDescription waypoint;

        WaypointViewHolder(Context context) {
            super(new ItemViewWaypoint(context, false));
            itemView.setOnClickListener(this);
        }

        private void bind(WaypointDescription w) {
            waypoint = w;
            ItemViewWaypoint i = (ItemViewWaypoint) itemView;
            i.bind(w, false);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(waypoint);
            }
        }
    }

    public class CheckinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckinItem checkin;

        /**
         * socialController is read here, when the holder is created, so it must be set before rows
         * are inflated.
         */
        CheckinViewHolder(Context context) {
            super(new ItemViewCheckin(context));
            ((ItemViewCheckin) itemView).setSocialController(socialController);
            itemView.setOnClickListener(this);
        }

        private void bind(CheckinItem c) {
            checkin = c;
            ItemViewCheckin i = (ItemViewCheckin) itemView;
            i.bind(c);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(checkin);
            }
        }
    }

    SearchResultAdapter() {
        this.waypointStore = AppComponentHolder.getComponent().getWaypointStore();
        this.socialManager = AppComponentHolder.getComponent().getSocialManager();
        this.navigationManager = AppComponentHolder.getComponent().getNavigationManager();
    }

    boolean hasMessage() {
        return hasMessage;
    }

    void refresh() {
        // Reruns the stored query, such as after the filters change. If the last query was null,
        // the list stays empty.
        loadResults(query);
    }

    void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    void setSocialController(SocialPresenter socialController) {
        this.socialController = socialController;
    }

    void loadResults(String q) {
        query = q;
        // A null query clears the results and the message flag without touching the stores.
        if (q == null) {
            items = null;
            hasMessage = false;
        } else {
            // found keeps the full waypoint match count before hidden types are dropped, for the
            // hasMessage check.
            WaypointList found = waypointStore.getVisibleWaypoints().searchFor(q);
            items = (List<Object>) (List) found.withoutHiddenTypes();
            CheckinList checkins = socialManager.getHikersWithCheckins().filterByHikerName(q);
            // The visible waypoints now come first, then the check-ins. For example, 5 found with
            // 2 hidden, plus 4 check-ins, gives 7 items; 7 - 4 = 3, which differs from 5, so
            // hasMessage becomes true.
            items.addAll(checkins);

            // Compares against the waypoint part only, so check-in matches do not set
            // hasMessage.
            hasMessage = found.size() != items.size() - checkins.size();
        }

        // A full refresh, since any query can change both the length and the item types.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Both waypoint forms map to type 0, so a raw entry and its wrapped replacement use the
        // same holder. Everything else, raw Checkin or CheckinItem, is type 1.
        if (item instanceof BaseWaypoint || item instanceof WaypointDescription) {
            return 0;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 0: {
                WaypointViewHolder h = (WaypointViewHolder) holder;
                WaypointDescription w;
                // The wrapper is made once, with setNavigationOverride(false), and stored in
                // items. Later binds reuse it, and clicks deliver a WaypointDescription.
                if(item instanceof BaseWaypoint) {
                    w = new WaypointDescription((BaseWaypoint)item);
                    w.setNavigationOverride(false);
                    items.set(position, w);
                } else {
                    w = (WaypointDescription) item;
                }
                h.bind(w);

                break;
            }

            case 1: {
                CheckinViewHolder h = (CheckinViewHolder) holder;
                CheckinItem c;
                // Check-ins are wrapped the same lazy way, so the click handler receives a
                // CheckinItem.
                if(item instanceof Checkin) {
                    c = new CheckinItem((Checkin)item);
                    items.set(position, c);
                } else {
                    c = (CheckinItem) item;
                }
                h.bind(c);

                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets a check-in holder, matching getItemViewType's fallback of 1.
        if (viewType == 0) {
            return new WaypointViewHolder(parent.getContext());
        } else {
            return new CheckinViewHolder(parent.getContext());
        }
    }
}
