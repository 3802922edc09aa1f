/*
 * Connects FragmentSocial's feed list, empty state, swipe refresh, hiker and follower counters and
 * two view-list labels to the views of its layout. It sends taps on those labels to the fragment's
 * onViewHikersClick and onViewFollowersClick. The constructor fills every field at once, so it
 * must run before the fragment reads any of them. unbind nulls the fields again and removes both
 * click listeners; a second call throws.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * Binds the social overview views into the fragment; the two "view list" labels open the hikers
 * and followers pages.
 */
public class FragmentSocial_ViewBinding implements Unbinder {
  private FragmentSocial target;

  private View viewHikersLabelView;

  private View viewFollowersLabelView;

  @UiThread
  public FragmentSocial_ViewBinding(FragmentSocial target, View source) {
    this.target = target;

    View view;
    target.feedLayout = Utils.findRequiredViewAsType(source, R.id.feedLayout, "field 'feedLayout'", LinearLayout.class);
    target.feedListView = Utils.findRequiredViewAsType(source, R.id.feedListView, "field 'feedListView'", RecyclerView.class);
    target.emptyStateLayout = Utils.findRequiredViewAsType(source, R.id.emptyStateLayout, "field 'emptyStateLayout'", LinearLayout.class);
    target.emptyStateMessage = Utils.findRequiredViewAsType(source, R.id.emptyStateMessage, "field 'emptyStateMessage'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.nHikersLabel = Utils.findRequiredViewAsType(source, R.id.nHikersLabel, "field 'nHikersLabel'", TextView.class);
    target.hikersCounterView = Utils.findRequiredViewAsType(source, R.id.hikersCounterView, "field 'hikersCounterView'", TextView.class);
    target.nFollowersLabel = Utils.findRequiredViewAsType(source, R.id.nFollowersLabel, "field 'nFollowersLabel'", TextView.class);
    target.followersCounterView = Utils.findRequiredViewAsType(source, R.id.followersCounterView, "field 'followersCounterView'", TextView.class);
    // Each label is both a field and a click target: findRequiredView fetches the plain view for
    // the listener, then castView checks that it is a TextView before storing it in the fragment.
    view = Utils.findRequiredView(source, R.id.viewHikersLabel, "field 'viewHikersLabel' and method 'onViewHikersClick'");
    target.viewHikersLabel = Utils.castView(view, R.id.viewHikersLabel, "field 'viewHikersLabel'", TextView.class);
    // The view is also kept here because unbind nulls the fragment's field before removing
    // listeners; this reference is what unbind uses to reach the label.
    viewHikersLabelView = view;
    // Debounced like the other bound clicks, so a quick second tap does not open the hikers page
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewHikersClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewFollowersLabel, "field 'viewFollowersLabel' and method 'onViewFollowersClick'");
    target.viewFollowersLabel = Utils.castView(view, R.id.viewFollowersLabel, "field 'viewFollowersLabel'", TextView.class);
    viewFollowersLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewFollowersClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSocial target = this.target;
    // A null target means unbind has already run; this is checked before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedLayout = null;
    target.feedListView = null;
    target.emptyStateLayout = null;
    target.emptyStateMessage = null;
    target.swipeRefresh = null;
    target.nHikersLabel = null;
    target.hikersCounterView = null;
    target.nFollowersLabel = null;
    target.followersCounterView = null;
    target.viewHikersLabel = null;
    target.viewFollowersLabel = null;

    // The anonymous listeners capture the fragment, so they are removed from the views themselves;
    // otherwise the views would keep the fragment reachable after unbind.
    viewHikersLabelView.setOnClickListener(null);
    viewHikersLabelView = null;
    viewFollowersLabelView.setOnClickListener(null);
    viewFollowersLabelView = null;
  }
}
