/*
 * Lists waypoint navigation rows for a detail screen and inserts a custom-route label row wherever
 * consecutive waypoints belong to a different trail section. setItems flattens its input into one
 * mixed list of WaypointNeighbors and Trail objects. getItemViewType tells the two apart by class,
 * and a holder of the matching kind binds each row. Next and previous buttons show distances and
 * pass clicks to the DetailController's showWaypoint. The compact flag, fixed at construction,
 * adds a category icon and drops the word labels from the buttons.
 */
package com.telrerix.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.waypoints.WaypointNeighbors;
import com.telrerix.internals.model.Trail;
import com.telrerix.internals.tools.BitmapUtils;
import com.telrerix.ui.fragments.details.DetailController;
import com.telrerix.ui.helpers.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed list of WaypointNeighbors rows and Trail label rows; null until setItems runs, so
     * setItems must come before the list is shown.
     */
    private List<Object> items;
    private Context context;
    private DetailController listener;
    /**
     * When true, rows show a category icon and the buttons carry only the distance.
     */
    private boolean compact;

    public RouteAdapter(Context context, DetailController listener, boolean compact) {
        this.context = context;
        this.listener = listener;
        this.compact = compact;
    }

    public void setItems(List<WaypointNeighbors> items) {
        // Room for ten label rows is reserved up front; more still fit because the list grows.
        this.items = new ArrayList<>(items.size() + 10);

        Trail prevSection = null;
        for (WaypointNeighbors n : items) {
            // A label is added only when the section changes, never before the first row. Example:
            // anchors A, A, B, B, C give rows n1, n2, B, n3, n4, C, n5.
            if (prevSection != null && !prevSection.equals(n.getAnchorSection())) {
                this.items.add(n.getAnchorSection());
            }
            prevSection = n.getAnchorSection();

            this.items.add(n);
        }
        // The whole list is replaced, so every row is rebound.
        this.notifyDataSetChanged();
    }

    private static final int TYPE_NAV_BUTTONS = 0;
    private static final int TYPE_CUSTOM_ROUTE_LABEL = 1;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a WaypointNeighbors is a Trail label.
        if (items.get(position) instanceof WaypointNeighbors) {
            return TYPE_NAV_BUTTONS;
        } else {
            return TYPE_CUSTOM_ROUTE_LABEL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_NAV_BUTTONS:
                NavButtonsHolder buttonsHolder = (NavButtonsHolder) holder;
                buttonsHolder.bind((WaypointNeighbors) items.get(position));
                break;

            case TYPE_CUSTOM_ROUTE_LABEL:
                CustomRouteHolder labelHolder = (CustomRouteHolder) holder;
                labelHolder.bind((Trail) items.get(position));
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two defined above.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_NAV_BUTTONS:
                ViewGroup v = (ViewGroup) LayoutInflater.from(context)
                        .inflate(R.layout.next_previous_row_layout, parent, false);
                holder = new NavButtonsHolder(v);
                break;
            case TYPE_CUSTOM_ROUTE_LABEL:
                // The label row is built in code, not inflated: centred text, 5 px padding on the
                // left, top and right with none at the bottom, and full width.
                TextView tv1 = new TextView(context);
                tv1.setGravity(Gravity.CENTER_HORIZONTAL);
                tv1.setPadding(5,5,5,0);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv1.setLayoutParams(lp);
                holder = new CustomRouteHolder(tv1);
                break;
        }

        return holder;
    }

    public class NavButtonsHolder extends RecyclerView.ViewHolder {
        WaypointNeighbors item;
        ImageView categoryImage;
        Button nextButton;
        Button previousButton;

        NavButtonsHolder(ViewGroup itemView) {
            super(itemView);
            // The category image is looked up only in compact mode and stays null otherwise; bind
            // checks the same flag before using it.
            if (compact) {
                categoryImage = itemView.findViewById(R.id.category_image);
            }
            nextButton = itemView.findViewById(R.id.next_button);
            previousButton = itemView.findViewById(R.id.previous_button);
        }

        private void bind(WaypointNeighbors model) {
            item = model;
            if (compact) {
                categoryImage.setImageDrawable(BitmapUtils.getMarkerIcon(context, model.getTrailName()));
            }
            // setup next button
            if (model.hasNext()) {
                // Compact rows show only the formatted distance; otherwise the localized "next"
                // word sits on the line above it.
                String label = compact ? MapUtils.formatDistance(model.getNextDistance()) :
                        context.getString(R.string.next) + "\n" + MapUtils.formatDistance(model.getNextDistance());
                nextButton.setText(label);
                // Listeners are set again on every bind because holders are recycled; each lambda
                // captures the model of this bind.
                nextButton.setOnClickListener(v -> onNextClick(model, v));
                nextButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                nextButton.setVisibility(View.INVISIBLE);
            }

            // setup previous button
            if (model.hasPrevious()) {
                String label = compact ? MapUtils.formatDistance(model.getPreviousDistance()) :
                        context.getString(R.string.previous) + "\n" + MapUtils.formatDistance(model.getPreviousDistance());
                previousButton.setText(label);
                previousButton.setOnClickListener(v -> onPreviousClick(model, v));
                previousButton.setVisibility(View.VISIBLE);
            } else {
                previousButton.setVisibility(View.INVISIBLE);
            }
        }

        private void onNextClick(WaypointNeighbors item, View v) {
            // Navigation is left to the DetailController; the target comes from the model captured
            // at bind time.
            listener.showWaypoint(item.getNextWaypoint());
        }

        private void onPreviousClick(WaypointNeighbors item, View v) {
            listener.showWaypoint(item.getPreviousWaypoint());
        }
    }

    public class CustomRouteHolder extends RecyclerView.ViewHolder {
        public TextView label;

        CustomRouteHolder(TextView view) {
            super(view);
            label = view;
        }

        void bind(Trail trail) {
            String customRouteLabel = context.getString(R.string.custom_route);
            // Produces "<custom_route text>: <trail name>".
            label.setText(customRouteLabel + ": " + trail.getName());
        }
    }
}
