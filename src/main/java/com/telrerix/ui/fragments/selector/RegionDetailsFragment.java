/*
 * Details screen for a region, built on FragmentDetailsBase. newInstance stores the region id and
 * a bar flag in the arguments. initViews looks the region up again by that id and fills the photo,
 * title, geography and description. The action button shows the see-hikes text and asks the
 * presenter to open the region by id.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.Region;

/**
 * Region details view
 */
public class RegionDetailsFragment extends FragmentDetailsBase {
    private Region region;

    //------------------------------------------------------------------------------------------
    // Private methods
    //

    private void onBackClicked(View v) {
       presenter.openRegionById(region.getId());
    }

    //------------------------------------------------------------------------------------------
    // Public methods and overridden functions
    //

    public static RegionDetailsFragment newInstance(Region region, boolean bar) {
        RegionDetailsFragment fragment = new RegionDetailsFragment();
        Bundle args = new Bundle();
        // Only the id string goes into the arguments, so the region must still be found by
        // findByRegionId whenever the view is built, including after the fragment is recreated.
        args.putString("regionId", region.getRegionId());
        args.putBoolean("bar", bar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(ViewGroup view) {
        super.initViews(view);

        // The region is looked up here each time the views are built, not kept from newInstance.
        if (getArguments() != null) {
            String regionId = getArguments().getString("regionId");
            region = AppComponentHolder.getComponent().getDataManager().getRouteContentUpdater().findByRegionId(regionId);
        }

        settings.loadRegionPhoto(region, photoImageView);
        titleTextView.setText(region.getDisplayName());
        infoTextView.setText(region.getGeoDescription());
        infoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionTextView.setText(region.getRegionDescription());
        descriptionTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        actionButton.setText(getContext().getString(R.string.see_hikes));
        actionButton.setOnClickListener((v) -> { onBackClicked(v); });
    }
}
