/*
 * Connects the fourteen view fields of CustomRoutePanelView to children of a source view by id and
 * wires the menu button to onMenuButtonClick; unbind reverses both steps. Each lookup throws when
 * its id is missing or the view has another type. The layout must therefore contain every id
 * listed here, and selectedPointView must be a CustomRoutePanelListItem.
 */
package com.telrerix.ui.fragments.map;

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

public class CustomRoutePanelView_ViewBinding implements Unbinder {
  private CustomRoutePanelView target;

  /**
   * Kept apart from target.menuButton so that unbind can still remove the click listener after the
   * target's fields are cleared.
   */
  private View menuButtonView;

  @UiThread
  public CustomRoutePanelView_ViewBinding(CustomRoutePanelView target, View source) {
    this.target = target;

    target.editModeHeaderLayout = Utils.findRequiredViewAsType(source, R.id.editModeHeaderLayout, "field 'editModeHeaderLayout'", ViewGroup.class);
    target.viewModeHeaderLayout = Utils.findRequiredViewAsType(source, R.id.viewModeHeaderLayout, "field 'viewModeHeaderLayout'", ViewGroup.class);
    target.editModeTitle = Utils.findRequiredViewAsType(source, R.id.editModeTitle, "field 'editModeTitle'", TextView.class);
    target.editModeTitleDistance = Utils.findRequiredViewAsType(source, R.id.editModeTitleDistance, "field 'editModeTitleDistance'", TextView.class);
    target.editModeAscentDescentGrade = Utils.findRequiredViewAsType(source, R.id.editModeAscentDescentGrade, "field 'editModeAscentDescentGrade'", TextView.class);
    target.viewModeTitle = Utils.findRequiredViewAsType(source, R.id.viewModeTitle, "field 'viewModeTitle'", TextView.class);
    target.viewModeName = Utils.findRequiredViewAsType(source, R.id.viewModeName, "field 'viewModeName'", TextView.class);
    target.viewModeAscentDescentGrade = Utils.findRequiredViewAsType(source, R.id.viewModeAscentDescentGrade, "field 'viewModeAscentDescentGrade'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerLayout'", ViewGroup.class);
    target.textViewFirstPoint = Utils.findRequiredViewAsType(source, R.id.textViewFirstPoint, "field 'textViewFirstPoint'", TextView.class);
    target.swipePickerImageView = Utils.findRequiredViewAsType(source, R.id.swipePickerImageView, "field 'swipePickerImageView'", ImageView.class);
    target.selectedPointView = Utils.findRequiredViewAsType(source, R.id.selectedPointView, "field 'selectedPointView'", CustomRoutePanelListItem.class);
    // menuButton is looked up as a plain View because the field is declared as View; the message
    // names both the field and the click method.
    View view = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'onMenuButtonClick'");
    target.menuButton = view;
    menuButtonView = view;
    // DebouncingOnClickListener drops a click that comes right after a previous one, so a fast
    // double tap does not open two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomRoutePanelView target = this.target;
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editModeHeaderLayout = null;
    target.viewModeHeaderLayout = null;
    target.editModeTitle = null;
    target.editModeTitleDistance = null;
    target.editModeAscentDescentGrade = null;
    target.viewModeTitle = null;
    target.viewModeName = null;
    target.viewModeAscentDescentGrade = null;
    target.list = null;
    target.headerLayout = null;
    target.textViewFirstPoint = null;
    target.swipePickerImageView = null;
    target.selectedPointView = null;
    target.menuButton = null;

    // Removes the listener, which would otherwise still call onMenuButtonClick on the unbound
    // target.
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
  }
}
