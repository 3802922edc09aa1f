/*
 * Binds the menu button of the base row and connects it to onMenuClick; unbinding clears the field
 * and removes the listener.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewCheckinItemBase_ViewBinding implements Unbinder {

  private ItemViewCheckinItemBase target;

  /**
   * Kept apart from the target's field because unbind nulls that field but still has to reach the
   * view.
   */
  private View menuButtonListenerView;

  @UiThread
  public ItemViewCheckinItemBase_ViewBinding(ItemViewCheckinItemBase target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'onMenuClick'");
    target.menuButton = view;
    menuButtonListenerView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive in quick succession after
    // the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewCheckinItemBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuButton = null;

    // Removing the listener drops the view's reference to the target.
    menuButtonListenerView.setOnClickListener(null);
    menuButtonListenerView = null;
  }
}
