/*
 * Connects a FragmentSearch to its inflated layout. The constructor looks up each view by id,
 * checks its type and stores it in the fragment's fields. It also puts a debouncing click listener
 * on turnOffFilterButton that calls onTurnOffFilterClick. Utils.findRequiredView throws when a
 * view is missing, naming the field or method it was needed for. unbind undoes all of this, once.
 */
package com.telrerix.ui.fragments.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentSearch_ViewBinding implements Unbinder {
  private FragmentSearch host;

  /**
   * Kept so that unbind can remove the click listener, since the fragment has no field for this
   * button.
   */
  private View turnOffFilterView;

  @UiThread
  public FragmentSearch_ViewBinding(final FragmentSearch target, View source) {
    this.host = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", ImageButton.class);
    target.resetButton = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'resetButton'", ImageButton.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBox, "field 'searchBar'", EditText.class);
    target.searchResultList = Utils.findRequiredViewAsType(source, R.id.resultList, "field 'searchResultList'", RecyclerView.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", ViewGroup.class);
    target.resultContainer = Utils.findRequiredViewAsType(source, R.id.resultContainer, "field 'resultContainer'", ViewGroup.class);
    target.emptyResPanel = Utils.findRequiredViewAsType(source, R.id.emptyResPanel, "field 'emptyResPanel'", ViewGroup.class);
    target.messagePanel = Utils.findRequiredViewAsType(source, R.id.messagePanel, "field 'messagePanel'", ViewGroup.class);

    turnOffFilterView = Utils.findRequiredView(source, R.id.turnOffFilterButton, "method 'onTurnOffFilterClick'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in rapid succession after
    // one has been delivered.
    turnOffFilterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTurnOffFilterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSearch host = this.host;
    // host doubles as the bound flag. It is null after the first unbind, so a second call throws.
    if (host == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.host = null;

    host.backButton = null;
    host.resetButton = null;
    host.searchBar = null;
    host.searchResultList = null;
    host.toolbarContainer = null;
    host.resultContainer = null;
    host.emptyResPanel = null;
    host.messagePanel = null;

    // Removing the listener drops the anonymous class's reference to target, so the button no
    // longer holds the fragment.
    turnOffFilterView.setOnClickListener(null);
    turnOffFilterView = null;
  }
}
