/*
 * RecyclerView adapter for bundled routes. setRoutes supplies the list and the selected route,
 * sorts the list with free routes first, and refreshes every row. Each row is an
 * ItemViewBundledRoute that gets the controller, is bound with its route and the current
 * selection, and releases its image when recycled. The constructor sets no list, so setRoutes must
 * be called before the RecyclerView asks for the item count.
 */
package com.telrerix.ui.fragments.selector;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteList;

public class BundledRouteAdapter extends RecyclerView.Adapter<BundledRouteAdapter.BundledRouteViewHolder> {

    public class BundledRouteViewHolder extends RecyclerView.ViewHolder {

        public ItemViewBundledRoute view;

        public BundledRouteViewHolder(ItemViewBundledRoute view) {
            super(view);

            this.view = view;
        }

        void recycle() {
            view.releaseImage();
        }

        void bind(MainRoute route) {
            // selectedRoute is read from the enclosing adapter at bind time, so rows bound after
            // setRoutes see the new selection.
            view.bind(route, selectedRoute);
        }
    }

    private RouteList routes;
    private SelectorController controller;
    private MainRoute selectedRoute;

    //-----------------------------------------------------------------------------------------------
    // Construction
    //
    BundledRouteAdapter(SelectorController controller) {
        this.controller = controller;
    }

    //-----------------------------------------------------------------------------------------------
    // Implimentation
    //
    @Override
    public void onBindViewHolder(BundledRouteAdapter.BundledRouteViewHolder holder, int position) {
        holder.bind(routes.get(position));
    }

    @Override
    public BundledRouteAdapter.BundledRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ItemViewBundledRoute view = new ItemViewBundledRoute(parent.getContext());
        view.setController(controller);
        return new BundledRouteViewHolder(view);
    }

    @Override
    public void onViewRecycled(BundledRouteAdapter.BundledRouteViewHolder holder) {
        holder.recycle();
    }

    public void setRoutes(RouteList routes, MainRoute selectedRoute) {
        this.routes = routes;
        // The sort runs on the list object that was passed in, which the adapter then keeps.
        this.routes.sortFreeFirst();
        this.selectedRoute = selectedRoute;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }
}
