/*
 * Shows one route bundle as a pager card. The static factory stores the route's id string in the
 * arguments. initViews then calls bindRoute, which gets the route list from the app component's
 * data manager, looks the route up with that string, and fills the title, price, description and
 * buy button. Button and read-more clicks pass the held route to the SelectorController given
 * through setPresenter, which must be set before any click arrives.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.ui.base.BaseFragment;

/**
 * Every handler reads route, so no click can be handled before bindRoute has run from initViews.
 */
public class FragmentBundle extends BaseFragment {

    private SelectorController presenter;

    private DataManager repository;
    private MainRoute route;

    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.titleTextView)
    AppCompatTextView titleTextView;
    @BindView(R.id.priceTextView)
    TextView priceTextView;
    @BindView(R.id.readMoreLink)
    TextView readMoreLink;
    @BindView(R.id.description)
    TextView descriptionTextView;
    @BindView(R.id.buyButton)
    Button buyButton;

    public FragmentBundle() {
        setLayoutResId(R.layout.selector_bundle_item);
    }

    /**
     * Opens the details of the bound route and passes false as the second argument to
     * showRouteDetails.
     */
    private void onReadMoreClicked(View view) {
        presenter.showRouteDetails(route, false);
    }

    private void onBuyClicked(View view) {
        presenter.onRouteClicked(route);
    }

    private void onLoadClicked(View view) {
        presenter.onRouteClicked(route);
    }

    /**
     * The id is kept in the arguments so bindRoute can resolve the route again whenever the
     * fragment is rebuilt from them.
     */
    public static FragmentBundle newInstance(MainRoute route) {
        FragmentBundle fragment = new FragmentBundle();
        Bundle args = new Bundle();
        args.putString("routeId", route.getParseId());
        fragment.setArguments(args);
        return fragment;
    }

    public void bindRoute() {
        repository = AppComponentHolder.getComponent().getDataManager();
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance; the stored string is passed to findByName.
        route = repository.getRoutes().findByName(getArguments().getString("routeId"));
        titleTextView.setText(route.getName());

        String price = null;
        // There are three states. Entitled and empty hides the button. Entitled and not empty
        // offers Load beside the purchased label. Not entitled offers Buy and shows the SKU price.
        if (route.hasAnyEntitlement()) {
            price = getContext().getString(R.string.purchased);
            if (route.getEmpty()) {
                buyButton.setVisibility(View.GONE);
            } else {
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText(getString(R.string.load));
                // initViews sets the buy listener right after bindRoute returns, and that listener
                // replaces this one; both handlers call onRouteClicked with the same route.
                buyButton.setOnClickListener(view -> onLoadClicked(view));
            }
        } else {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setText(getString(R.string.buy));
            price = route.getSkuPrice();
        }

        priceTextView.setText(price);
        descriptionTextView.setText(route.getDescription());
    }

    @Override
    protected void initViews(ViewGroup root) {
        // This must come first because it assigns route and sets the button state that the
        // listeners below rely on.
        bindRoute();
        readMoreLink.setOnClickListener(view -> onReadMoreClicked(view));
        buyButton.setOnClickListener(view -> onBuyClicked(view));
    }

    public void setPresenter(SelectorController presenter) {
        this.presenter = presenter;
    }
}
