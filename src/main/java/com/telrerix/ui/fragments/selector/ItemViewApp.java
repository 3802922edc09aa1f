/*
 * Card view that shows one old app's name, install status and icon, and asks the controller to
 * purchase that app when tapped. The constructor inflates the layout, binds the child views and
 * sets the click listener. bind fills the views for an app. setController must be called before
 * the first tap, because onItemClick uses the controller directly.
 */
package com.telrerix.ui.fragments.selector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.oldapps.OldAppInfo;

public class ItemViewApp extends CardView {
  @BindView(R.id.rootView)
  ViewGroup rootView;

  @BindView(R.id.thumbnail)
  ImageView thumbnail;

  @BindView(R.id.titleTextView)
  TextView titleTextView;

  @BindView(R.id.subtitleTextView)
  TextView subtitleTextView;

  private OldAppInfo appItem;

  private SelectorController controller;

  public ItemViewApp(Context context) {
    super(context);
    setupView();
  }

  private String statusText(OldAppInfo appItem) {
    // Any state other than the three listed yields null, which leaves the subtitle empty.
    switch (appItem.getState()) {
      case Installed:
        return getContext().getString(R.string.installed);
      case NotInstalled:
        return getContext().getString(R.string.not_installed);
      case UpdateAvailable:
        return getContext().getString(R.string.update_available);
      default:
        return null;
    }
  }

  private void setupView() {
    // The layout must be inflated into this card before ButterKnife.bind, or the bound views
    // cannot be found.
    inflate(getContext(), R.layout.layout_app_item, this);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
    lp.setMargins(margin, margin, margin, margin);
    setLayoutParams(lp);
    setBackgroundResource(android.R.color.white);

    ButterKnife.bind(this);

    // Setup listeners
    setOnClickListener(v -> onItemClick(v));
  }

  private void onItemClick(View view) {
    controller.purchaseProduct(appItem);
  }

  void bind(OldAppInfo appItem) {
    this.appItem = appItem;

    titleTextView.setText(appItem.getName());
    subtitleTextView.setText(statusText(appItem));
    // The drawable is looked up by a name equal to the app id within this package. A result of 0
    // means no such drawable exists.
    int drawableId = getResources().getIdentifier(appItem.getId(), "drawable", getContext().getPackageName());
    // When no drawable matches, the thumbnail is left unchanged.
    if (drawableId != 0) {
      Drawable drawable = getResources().getDrawable(drawableId);
      thumbnail.setImageDrawable(drawable);
    }
  }

  public void setController(SelectorController controller) {
    this.controller = controller;
  }
}
