/*
 * Connects CheckinsPanelView's annotated fields to views found by id in the source view. Clicks on
 * the menu, history and profile buttons are routed to the panel's handler methods. Each clickable
 * view is also kept in its own field, so unbind can remove its listener after the target's fields
 * are nulled. ButterKnife.bind(this) in the panel's onFinishInflate finds this class by name, so
 * an id missing from the panel layout throws during inflation.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class CheckinsPanelView_ViewBinding implements Unbinder {
  private CheckinsPanelView target;

  private View menuButtonView;

  private View switchHistoryView;

  private View viewProfileView;

  @UiThread
  public CheckinsPanelView_ViewBinding(final CheckinsPanelView target, View source) {
    this.target = target;

    View view;
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", ViewGroup.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", CircularImageView.class);
    // Field names differ from the ids here: title maps to titleTextView and subTitle to
    // subTitleTextView.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitleTextView'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.swipePickerImageView = Utils.findRequiredViewAsType(source, R.id.swipePickerImageView, "field 'swipePickerImageView'", ImageView.class);
    // findRequiredView returns a plain View, and the menu and profile fields are typed View, so
    // they need no cast.
    view = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'onMenuButtonClick'");
    target.menuButton = view;
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchHistoryButton, "field 'switchHistoryButton' and method 'onSwitchHistoryButtonClick'");
    // The history field is a TextView, so the found view is cast, and the cast throws if the
    // layout holds another type under that id.
    target.switchHistoryButton = Utils.castView(view, R.id.switchHistoryButton, "field 'switchHistoryButton'", TextView.class);
    switchHistoryView = view;
    // Debounced, so a rapid double tap toggles the history setting once instead of flipping it
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchHistoryButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewProfileButton, "field 'viewProfileButton' and method 'onViewProfileButtonClick'");
    target.viewProfileButton = view;
    viewProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewProfileButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckinsPanelView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLayout = null;
    target.avatarImageView = null;
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.list = null;
    target.swipePickerImageView = null;
    target.menuButton = null;
    target.switchHistoryButton = null;
    target.viewProfileButton = null;

    // Clearing the listeners stops the buttons from calling into the unbound panel.
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    switchHistoryView.setOnClickListener(null);
    switchHistoryView = null;
    viewProfileView.setOnClickListener(null);
    viewProfileView = null;
  }
}
