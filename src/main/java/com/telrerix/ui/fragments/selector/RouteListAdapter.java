/*
 * RecyclerView adapter for routes that can highlight one row with a short animation. setRoutes
 * sorts the given list with free routes first and refreshes the rows. positionOf maps a route id
 * to a position, and setSelectedPosition marks that position and rebinds all rows. When the marked
 * row is bound it plays the wink animation and the mark is cleared. Recycled rows cancel their
 * image load.
 */
package com.telrerix.ui.fragments.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteList;

public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.RouteViewHolder> {

    public class RouteViewHolder extends RecyclerView.ViewHolder {

        public ItemViewRoute view;

        public RouteViewHolder(ItemViewRoute view) {
            super(view);

            this.view = view;
        }

        void recycle() {
            view.recycle();
        }

        void bind(MainRoute route) {
            view.bind(route);
        }
    }

    private RouteList routes;
    private Context context;

    /**
     * Holds a list position set by setSelectedPosition; -1 means no row is marked.
     */
    private long selectedId = -1;

    private SelectorController controller;

    //-----------------------------------------------------------------------------------------------
    // Construction
    //
    RouteListAdapter(Context c, SelectorController controller) {
        this.context = c;
        this.controller = controller;
    }

    /**
     * The mark is cleared right after the animation starts, so a later rebind of the same position
     * does not replay it. For example, setSelectedPosition(3) followed by the bind of position 3
     * winks once, and selectedId returns to -1.
     */
    private void playWinkAnimation(View v) {
        Animation winkAnimation = AnimationUtils.loadAnimation(context, R.anim.winking);
        v.startAnimation(winkAnimation);

        // Unselect
        selectedId = -1;
    }

    void setSelectedPosition(int position) {
        selectedId = position;
        notifyDataSetChanged();
    }

    int positionOf(long routeId) {
        // routes is null until setRoutes has been called, so the list must be set before this is
        // used.
        return this.routes.indexOfId(routeId);
    }

    //-----------------------------------------------------------------------------------------------
    // Implimentation
    //
    @Override
    public void onBindViewHolder(RouteViewHolder holder, int position) {
        holder.bind(routes.get(position));

        // The long field is compared with the int position after widening, so -1 never matches a
        // real position.
        if (selectedId == position) {
            playWinkAnimation(holder.view);
        }
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ItemViewRoute view = new ItemViewRoute(parent.getContext());
        view.setController(controller);
        return new RouteViewHolder(view);
    }

    @Override
    public void onViewRecycled(RouteViewHolder holder) {
        holder.recycle();
    }

    void setRoutes(RouteList routes) {
        this.routes = routes;
        this.routes.sortFreeFirst();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }
}
