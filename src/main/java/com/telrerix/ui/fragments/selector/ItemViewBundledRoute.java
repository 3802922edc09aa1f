/*
 * Card view that shows one route inside a bundle, with its name, an access or price line and a
 * preview image. Tapping the card passes the route to the controller, and the action button asks
 * for its details. The constructor takes the shared image loader, inflates and binds the views,
 * and wires both listeners. bind fills the views and starts the image load, and releaseImage
 * cancels that load. setController must be called before either click.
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

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.image.ImageLoader;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;

public class ItemViewBundledRoute extends CardView {
  @BindView(R.id.rootView)
  ViewGroup rootView;

  @BindView(R.id.thumbnail)
  ImageView thumbnail;

  @BindView(R.id.titleTextView)
  TextView titleTextView;

  @BindView(R.id.subtitleTextView)
  TextView subtitleTextView;

  @BindView(R.id.actionButton)
  ImageView actionButton;

  private ImageLoader imageLoader;
  private RouteBase route;
  private RouteBase currentBundle;
  private SelectorController controller;

  public ItemViewBundledRoute(Context context) {
    super(context);
    setupView();
  }

  private void setupView() {
    imageLoader = AppComponentHolder.getComponent().getImageLoader();
    FrameLayout.inflate(getContext(), R.layout.selector_routes_list_item, this);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
    lp.setMargins(margin, margin, margin, margin);
    setLayoutParams(lp);
    setBackgroundResource(android.R.color.white);

    ButterKnife.bind(this);

    actionButton.setOnClickListener((v) -> onActionClick(v));
    setOnClickListener((v) -> onRouteClick(v));
  }

  private void onActionClick(View view) {
    controller.showRouteDetails(route, false);
  }

  private void onRouteClick(View view) {
    // bind only stores MainRoute values, so this cast holds once bind has run.
    controller.onRouteClicked((MainRoute) route);
  }

  void bind(MainRoute route, MainRoute currentBundle) {
    this.route = route;
    this.currentBundle = currentBundle;
    titleTextView.setText(route.getName());

    String subtitle;
    // The first match wins: free, owned, admin access, the bundle itself, then part of the bundle.
    // For example, a paid, unowned route that is not the bundle and lacks a valid price reads
    // in-this-bundle, then or, then on a new line its price with the individual-purchase label.
    if (route.isFree()) {
      subtitle = getContext().getString(R.string.free_demo);
    } else if (route.hasAnyEntitlement()) {
      subtitle = getContext().getString(R.string.purchased);
    } else if (route.isAdminAccessible()) {
      // This text is a literal, not a string resource, so it is not translated.
      subtitle = "Available for admins";
    } else if (currentBundle.getParseId().equals(route.getParseId())) {
      subtitle = route.getSkuPrice() + " " + getContext().getString(R.string.bundler_item);
    } else {
      subtitle = getContext().getString(R.string.in_this_bundle);
      if (!route.hasValidPrice()) {
        subtitle += " " + getContext().getString(R.string.or) + "\n" + route.getSkuPrice() + " " + getContext().getString(R.string.individual_purchase);
      }
    }

    subtitleTextView.setText(subtitle);

    // releaseImage cancels this load for the same thumbnail.
    imageLoader.loadRoutePreview(route, thumbnail);
  }

  void releaseImage() {
    imageLoader.cancel(thumbnail);
  }

  public void setController(SelectorController controller) {
    this.controller = controller;
  }
}
