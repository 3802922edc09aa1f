/*
 * ButterKnife binding for MainToolbar. The constructor looks up the three views in source by id
 * and assigns them to the toolbar's protected fields, and unbind nulls those fields again.
 */
package com.telrerix.ui.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class MainToolbar_ViewBinding implements Unbinder {
  private MainToolbar target;

  @UiThread
  public MainToolbar_ViewBinding(MainToolbar target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, and names
    // the field in its message.
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.menu_button, "field 'menuButton'", ImageButton.class);
    target.selectorButton = Utils.findRequiredViewAsType(source, R.id.selector_button, "field 'selectorButton'", ImageButton.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBox, "field 'searchBar'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainToolbar target = this.target;
    // unbind works once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuButton = null;
    target.selectorButton = null;
    target.searchBar = null;
  }
}
