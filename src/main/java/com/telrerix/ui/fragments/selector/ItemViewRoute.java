/*
 * Card view for one route in a list. It inflates its layout into itself, binds its child views
 * through ButterKnife, and shows the route's name, an access subtitle, a preview image and a
 * downloaded indicator. Tapping the card passes the route to the controller's onRouteClicked, and
 * the action button area opens route details. setController must be called before any click, and
 * before a bind that reaches the region subtitle, because both use the controller. recycle cancels
 * the image load that bind started.
 */
package com.telrerix.ui.fragments.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.image.ImageLoader;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;

/**
 * Route item view displayed in a list of routes
 */
public class ItemViewRoute extends CardView {
    private ImageLoader imageLoader;
    /**
     * Declared as RouteBase but assigned only in bind, from a MainRoute. That is why the click
     * handler can cast it back.
     */
    private RouteBase route;
    private SelectorController controller;

    @BindView(R.id.thumbnail) ImageView thumbnail;
    @BindView(R.id.rootView) ViewGroup rootView;
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.subtitleTextView) TextView subtitleTextView;
    @BindView(R.id.actionButton) ImageView actionButton;
    @BindView(R.id.statusIcon)
    ImageView statusIconImageView;

    //--------------------------------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------------------------------
    public ItemViewRoute(Context context) {
        super(context);
        init();
    }

    private void init() {
        imageLoader = AppComponentHolder.getComponent().getImageLoader();

        // The layout is inflated with this card as its parent, so its children exist before
        // ButterKnife looks them up by id.
        FrameLayout.inflate(getContext(), R.layout.selector_routes_list_item, this);

        // Set layout params, margins and background color
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        setBackgroundResource(android.R.color.white);

        // Binding must come after the inflate above, because the ids are found only in the
        // inflated children.
        ButterKnife.bind(this);

        setOnClickListener(v -> {
            onItemClick(v);
        });
    }

    private void onItemClick(View v) {
        controller.onRouteClicked((MainRoute)route);
    }

    //--------------------------------------------------------------------
    // Public methods
    //
    void bind(MainRoute route) {
        this.route = route;

        titleTextView.setText(route.getName());

        // The subtitle is chosen in priority order: free, then any entitlement, then admin access,
        // then the region's included-with text. A route that is both free and purchased therefore
        // shows the free text.
        String subtitleText;
        if (route.isFree())
            subtitleText = getContext().getString(R.string.free_demo);
        else if (route.hasAnyEntitlement()) {
            subtitleText = getContext().getString(R.string.purchased);
        }
        else if (route.isAdminAccessible()) {
            subtitleText = "Available for admins";
        } else {
            // Only this branch reads the controller's selected region, so a region must be
            // selected when such a route is bound.
            subtitleText = controller.getSelectedRegion().getIncludedWithText(getContext(), route);
        }

        subtitleTextView.setText(subtitleText);

        imageLoader.loadRoutePreview(route, thumbnail);

        // Visibility is set in both branches because a reused card keeps whatever state the
        // previous route left on it.
        if (route.isFullyDownloaded()) {
            statusIconImageView.setVisibility(View.VISIBLE);
        }
        else {
            statusIconImageView.setVisibility(GONE);
        }
    }

    void recycle() {
        imageLoader.cancel(thumbnail);
    }

    @OnClick(R.id.actionButtonLayout)
    void onRouteDetailsClick() {
        controller.showRouteDetails(route, false);
    }

    public void setController(SelectorController controller) {
        this.controller = controller;
    }
}
