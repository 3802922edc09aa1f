/*
 * Binds the invitation screen's search header, action and reset buttons, search box, progress bar,
 * result list and empty block to FragmentInvitationBase's fields, and sets them back to null on
 * unbind. The new-invite screen's binding extends it and calls its constructor and unbind.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentInvitationBase_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private FragmentInvitationBase target;

  @UiThread
  public FragmentInvitationBase_ViewBinding(FragmentInvitationBase target, View source) {
    this.target = target;

    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", LinearLayout.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", ImageButton.class);
    target.searchBoxByNameEditView = Utils.findRequiredViewAsType(source, R.id.searchBoxByName, "field 'searchBoxByNameEditView'", AppCompatEditText.class);
    target.nameBoxResetButton = Utils.findRequiredViewAsType(source, R.id.nameBoxResetButton, "field 'nameBoxResetButton'", ImageButton.class);
    target.searchWaitProgressBar = Utils.findRequiredViewAsType(source, R.id.searchWaitProgressBar, "field 'searchWaitProgressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    // The empty block is bound as a plain View, so unlike the typed lookups above no class check
    // is made.
    target.emptySearchResults = Utils.findRequiredView(source, R.id.emptyBlock, "field 'emptySearchResults'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentInvitationBase target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLayout = null;
    target.actionButton = null;
    target.searchBoxByNameEditView = null;
    target.nameBoxResetButton = null;
    target.searchWaitProgressBar = null;
    target.listView = null;
    target.emptySearchResults = null;
  }
}
