/*
 * Binds the views of a public-profile layout into the fragment's fields and wires two clickable
 * action labels to the fragment's click handlers. The constructor looks up each view in the given
 * source view, casting where a type is needed. It keeps the two clickable views so that unbind can
 * later detach their listeners. unbind clears every field the constructor set, detaches both
 * listeners and drops the fragment reference, so it can run only once per binding.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.CustomButtonView;

public class FragmentPublicProfile_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private FragmentPublicProfile target;

  /**
   * Kept only so that unbind can remove the click listener attached in the constructor.
   * actionView2 plays the same role for the second label.
   */
  private View actionView1;

  private View actionView2;

  @UiThread
  public FragmentPublicProfile_ViewBinding(final FragmentPublicProfile target, View source) {
    this.target = target;

    View view;
    target.profileScrollView = Utils.findRequiredViewAsType(source, R.id.profileScrollView, "field 'profileScrollView'", NestedScrollView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'coverImageView'", ImageView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.lastCheckinHeader = Utils.findRequiredViewAsType(source, R.id.lastCheckinHeader, "field 'lastCheckinHeader'", TextView.class);
    target.selectedGuideTextView = Utils.findRequiredViewAsType(source, R.id.selectedGuideTextView, "field 'selectedGuideTextView'", TextView.class);
    target.locationMessageTextView = Utils.findRequiredViewAsType(source, R.id.locationMessage, "field 'locationMessageTextView'", TextView.class);
    // locationLayout is stored as a plain View, so no type check is made for it.
    target.locationLayout = Utils.findRequiredView(source, R.id.locationLayout, "field 'locationLayout'");
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.nickNameTextView = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickNameTextView'", TextView.class);
    target.bioTextView = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bioTextView'", TextView.class);
    target.checkinsLayout = Utils.findRequiredViewAsType(source, R.id.checkinsLayout, "field 'checkinsLayout'", LinearLayout.class);
    target.checkinContainer = Utils.findRequiredViewAsType(source, R.id.checkinContainer, "field 'checkinContainer'", FrameLayout.class);
    // The view is fetched untyped first so that one instance can serve as the field, the stored
    // listener holder and the click source. castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.actionTextView1, "field 'actionTextView' and method 'onDefActionClick'");
    target.actionTextView = Utils.castView(view, R.id.actionTextView1, "field 'actionTextView'", TextView.class);
    actionView1 = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single call of
    // onDefActionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefActionClick();
      }
    });
    // Same pattern for the second action label, routed to onDefAction2Click.
    view = Utils.findRequiredView(source, R.id.actionTextView2, "field 'actionTextView2' and method 'onDefAction2Click'");
    target.actionTextView2 = Utils.castView(view, R.id.actionTextView2, "field 'actionTextView2'", TextView.class);
    actionView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefAction2Click();
      }
    });
    target.acceptInviteItem = Utils.findRequiredViewAsType(source, R.id.acceptInviteItem, "field 'acceptInviteItem'", CustomButtonView.class);
    target.declineInviteItem = Utils.findRequiredViewAsType(source, R.id.declineInviteItem, "field 'declineInviteItem'", CustomButtonView.class);
    target.acceptRequestItem = Utils.findRequiredViewAsType(source, R.id.acceptRequestItem, "field 'acceptRequestItem'", CustomButtonView.class);
    target.declineRequestItem = Utils.findRequiredViewAsType(source, R.id.declineRequestItem, "field 'declineRequestItem'", CustomButtonView.class);
    target.showOnMapItem = Utils.findRequiredViewAsType(source, R.id.showOnMapItem, "field 'showOnMapItem'", CustomButtonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPublicProfile target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding holds no link to the fragment
    // once unbinding starts.
    this.target = null;

    target.profileScrollView = null;
    target.coverImageView = null;
    target.avatarImageView = null;
    target.lastCheckinHeader = null;
    target.selectedGuideTextView = null;
    target.locationMessageTextView = null;
    target.locationLayout = null;
    target.swipeRefresh = null;
    target.nameTextView = null;
    target.nickNameTextView = null;
    target.bioTextView = null;
    target.checkinsLayout = null;
    target.checkinContainer = null;
    target.actionTextView = null;
    target.actionTextView2 = null;
    target.acceptInviteItem = null;
    target.declineInviteItem = null;
    target.acceptRequestItem = null;
    target.declineRequestItem = null;
    target.showOnMapItem = null;

    // Each anonymous listener captures the fragment. Leaving the listeners attached would keep the
    // fragment reachable from these views.
    actionView1.setOnClickListener(null);
    actionView1 = null;
    actionView2.setOnClickListener(null);
    actionView2 = null;
  }
}
