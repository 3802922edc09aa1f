/*
 * The constructor finds each required view in the page's layout and stores it in the fragment's
 * fields. unbind sets those fields back to null and forgets the target, so a second unbind throws
 * IllegalStateException.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.PagesIndicator;
import com.telrerix.ui.components.PeekViewPager;

/**
 * Binds the shared views of the hikers and followers pages; the subclasses have no binding of their
 * own, so ButterKnife finds this one through the superclass.
 */
public class FragmentSocialPageBase_ViewBinding implements Unbinder {
  private FragmentSocialPageBase target;

  @UiThread
  public FragmentSocialPageBase_ViewBinding(FragmentSocialPageBase target, View source) {
    this.target = target;

    // contentView and emptyStateView are taken as plain View, so a view of any type with that id
    // fits. The other fields must match their declared classes or the lookup throws.
    target.contentView = Utils.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.listCounterTextView = Utils.findRequiredViewAsType(source, R.id.listCounterTextView, "field 'listCounterTextView'", TextView.class);
    target.relationsList = Utils.findRequiredViewAsType(source, R.id.relationsList, "field 'relationsList'", RecyclerView.class);
    target.emptyStateView = Utils.findRequiredView(source, R.id.emptyStateView, "field 'emptyStateView'");
    target.searchPrompt = Utils.findRequiredViewAsType(source, R.id.searchPrompt, "field 'searchPrompt'", TextView.class);
    target.pendingActionsViewPager = Utils.findRequiredViewAsType(source, R.id.pendingActionsViewPager, "field 'pendingActionsViewPager'", PeekViewPager.class);
    target.pendingActionsIndicator = Utils.findRequiredViewAsType(source, R.id.pendingActionsIndicator, "field 'pendingActionsIndicator'", PagesIndicator.class);
    // A layout lacking any of these ids fails here, when the page is bound, rather than later when
    // the field is used.
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSocialPageBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the check above single-use.
    this.target = null;

    // From here on the fragment's view fields are null, so page code running after unbind must not
    // use them.
    target.contentView = null;
    target.listCounterTextView = null;
    target.relationsList = null;
    target.emptyStateView = null;
    target.searchPrompt = null;
    target.pendingActionsViewPager = null;
    target.pendingActionsIndicator = null;
    target.swipeRefresh = null;
  }
}
