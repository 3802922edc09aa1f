/*
 * Card view that shows one region's display name, country name and icon. Tapping the card opens
 * the region by id through the controller, and the action button asks for the region's details.
 * The constructor takes the shared image loader, inflates and binds the views, and wires both
 * listeners. bind fills the views and starts loading the icon, and releaseImage cancels that load.
 * setController must be called before any click.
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
import com.telrerix.internals.model.Region;

public class ItemViewRegion extends CardView {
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
  private Region region;
  private SelectorController controller;

  public ItemViewRegion(Context context) {
    super(context);
    setupView();
  }

  private void setupView() {
    imageLoader = AppComponentHolder.getComponent().getImageLoader();
    // The layout is inflated into this card before ButterKnife.bind, so the bound ids exist when
    // binding runs.
    FrameLayout.inflate(getContext(), R.layout.selector_region_item, this);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
    lp.setMargins(margin, margin, margin, margin);
    setLayoutParams(lp);
    setBackgroundResource(android.R.color.white);

    ButterKnife.bind(this);

    actionButton.setOnClickListener((v) -> onActionClick(v));
    setOnClickListener((v) -> onRegionClick(v));
  }

  private void onActionClick(View view) {
    // Both click handlers read region, so bind must have run before the first click.
    controller.showRegionDetails(region, false);
  }

  private void onRegionClick(View view) {
    // Opening is done by id through the controller, so only the region's id is passed on.
    controller.openRegionById(region.getId());
  }

  void bind(Region region) {
    this.region = region;
    this.titleTextView.setText(region.getDisplayName());
    this.subtitleTextView.setText(region.getCountryName());

    // The icon loads into thumbnail, and releaseImage cancels this load for that thumbnail.
    imageLoader.loadRegionIcon(region, thumbnail);
  }

  void releaseImage() {
    imageLoader.cancel(thumbnail);
  }

  public void setController(SelectorController controller) {
    this.controller = controller;
  }
}
