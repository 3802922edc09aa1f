/*
 * RecyclerView adapter for regions. The first list comes from controller.getMapCamera() in the
 * constructor, and setRegions replaces it and refreshes every row. Each row is an ItemViewRegion
 * that gets the controller, is bound to one region, and releases its image when the holder is
 * recycled.
 */
package com.telrerix.ui.fragments.selector;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RegionList;

public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.RegionViewHolder> {

    public class RegionViewHolder extends RecyclerView.ViewHolder {

        public ItemViewRegion view;

        public RegionViewHolder(ItemViewRegion view) {
            super(view);

            this.view = view;
        }

        void recycle() {
            view.releaseImage();
        }

        void bind(Region region) {
            view.bind(region);
        }
    }

    private RegionList regions;
    private Context context;
    private SelectorController controller;


    //-----------------------------------------------------------------------------------------------
    // Construction
    //
    RegionListAdapter(Context context, SelectorController controller) {
        this.context = context;
        this.controller = controller;

        // Starting with the controller's list gives the adapter items before any setRegions call.
        this.regions = controller.getMapCamera();
    }

    //-----------------------------------------------------------------------------------------------
    // Implimentation
    //
    @Override
    public void onBindViewHolder(RegionViewHolder holder, int position) {
        holder.bind(regions.get(position));
    }

    @Override
    public void onViewRecycled(RegionViewHolder holder) {
        // The image is released before the holder is reused for another region.
        holder.recycle();
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ItemViewRegion view = new ItemViewRegion(parent.getContext());
        view.setController(controller);
        return new RegionViewHolder(view);
    }

    public void setRegions(RegionList regions) {
        this.regions = regions;
        // All visible rows are rebound, because no per-item differences are computed.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return regions.size();
    }
}
