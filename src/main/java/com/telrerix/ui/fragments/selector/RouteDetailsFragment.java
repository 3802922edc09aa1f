/*
 * Details screen for a route, built on FragmentDetailsBase. newInstance stores the route's parse
 * id and a bar flag, initViews looks the route up by that id, and updateHeader fills the photo,
 * title, info text, description and action button. The subtitle and the action label depend on
 * whether the route is free, entitled or neither. A non-empty label shows a button that passes the
 * route to the presenter's onRouteClicked, and an empty label hides the button.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RouteBase;

/**
 * Route details view
 */
public class RouteDetailsFragment extends FragmentDetailsBase {
    private MainRoute route;

    //------------------------------------------------------------------------------------------
    // Private methods
    //
    private void onActionClick(View v) { presenter.onRouteClicked(route); }

    //------------------------------------------------------------------------------------------
    // Public methods and overridden functions
    //
    public static RouteDetailsFragment newInstance(RouteBase route, boolean bar) {
        RouteDetailsFragment fragment = new RouteDetailsFragment();
        Bundle args = new Bundle();
        args.putString("routeId", route.getParseId());
        args.putBoolean("bar", bar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        super.initViews(rootView);

        if (getArguments() != null) {
            String routeId = getArguments().getString("routeId");
            // The stored parse id is what gets passed to findByName for this lookup.
            route = AppComponentHolder.getComponent().getDataManager().getRoutes().findByName(routeId);
        }

        updateHeader();
    }

    void updateHeader() {
        settings.loadRoutePreview(route, photoImageView);
        titleTextView.setText(route.getName());

        String subtitleText = "";
        String actionText = "";

        // Free routes get the demo text and a load action. Entitled routes get the purchased text
        // and a load action, unless getEmpty() is true. Any other route shows the region's
        // included-with text, and gets a buy action only when a price is set and hasValidPrice()
        // is false. With no selected region, both the subtitle and the action stay empty.
        if (route.isFree()) {
            subtitleText = getContext().getString(R.string.free_demo);
            actionText = getContext().getString(R.string.load);
        }
        else if (route.hasAnyEntitlement()) {
            subtitleText = getContext().getString(R.string.purchased);
            actionText = route.getEmpty() ? "" : getContext().getString(R.string.load);
        } else {
            Region region = this.presenter.getSelectedRegion();
            if (region != null) {
                subtitleText = region.getIncludedWithText(getContext(), route);

                if (route.getPrice() != null && route.hasValidPrice() == false) {
                    actionText = getContext().getString(R.string.buy);
                }
            }
        }

        // Adding newline only if a message is present
        if (subtitleText.length() > 0)
            subtitleText = subtitleText + "\n";

        // For example, an entitled route shows the purchased text, a newline, then its geo
        // description. A route with an empty subtitle shows only the geo description.
        String comboText = subtitleText + route.getGeoDescription();
        infoTextView.setText(comboText);
        descriptionTextView.setText(route.getDescription());

        // If no action text, this button is hidden
        if (actionText.equals("") == false) {
            actionButton.setText(actionText);
            actionButton.setOnClickListener((v) -> {
                onActionClick(v);
            });
        } else {
            // An empty label hides the button entirely instead of showing it blank.
            actionButton.setVisibility(View.GONE);
        }
    }
}
