/*
 * Binds the social settings layout to the fragment's eleven view fields and attaches debounced
 * click listeners to the start and end date buttons. All lookups happen in the constructor, so
 * each id must exist with the expected type. unbind() clears the fields, removes both listeners
 * and throws if called again.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentUserProfileSocialSettings_ViewBinding implements Unbinder {
  private FragmentUserProfileSocialSettings target;

  /**
   * Kept only so that unbind() can remove the listener from the start date button.
   */
  private View fromTimeButtonView;

  /**
   * The end date button has no fragment field, so this is the only reference to it.
   */
  private View toTimeButtonView;

  @UiThread
  public FragmentUserProfileSocialSettings_ViewBinding(FragmentUserProfileSocialSettings target,
      View source) {
    this.target = target;

    View view;
    target.showOnMapDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.showOnMapDescriptionTextView, "field 'showOnMapDescriptionTextView'", TextView.class);
    target.showOnMapSwitcher = Utils.findRequiredViewAsType(source, R.id.showOnMapSwitcher, "field 'showOnMapSwitcher'", Switch.class);
    target.checkinHistorySettings = Utils.findRequiredViewAsType(source, R.id.checkinHistorySettings, "field 'checkinHistorySettings'", LinearLayout.class);
    target.checkinHistoryDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.checkinHistoryDescriptionTextView, "field 'checkinHistoryDescriptionTextView'", TextView.class);
    target.historyRadioGroup = Utils.findRequiredViewAsType(source, R.id.historyRadioGroup, "field 'historyRadioGroup'", RadioGroup.class);
    target.allCheckinsRadio = Utils.findRequiredViewAsType(source, R.id.allCheckins, "field 'allCheckinsRadio'", RadioButton.class);
    target.customCheckinsRadio = Utils.findRequiredViewAsType(source, R.id.customCheckins, "field 'customCheckinsRadio'", RadioButton.class);
    target.customPeriodLayout = Utils.findRequiredViewAsType(source, R.id.customPeriodLayout, "field 'customPeriodLayout'", LinearLayout.class);
    target.fromTimeRangeSubtitle = Utils.findRequiredViewAsType(source, R.id.fromTimeRangeSubtitle, "field 'fromTimeRangeSubtitle'", TextView.class);
    target.toTimeRangeSubtitle = Utils.findRequiredViewAsType(source, R.id.toTimeRangeSubtitle, "field 'toTimeRangeSubtitle'", TextView.class);
    // The fragment field checkinsTimeRangeButton is bound to the start button's id,
    // fromTimeRangeButton, and the same view gets the start date click handler.
    view = Utils.findRequiredView(source, R.id.fromTimeRangeButton, "field 'checkinsTimeRangeButton' and method 'onFromTimeChangeClick'");
    target.checkinsTimeRangeButton = Utils.castView(view, R.id.fromTimeRangeButton, "field 'checkinsTimeRangeButton'", AppCompatButton.class);
    fromTimeButtonView = view;
    // Debouncing drops clicks that arrive before its re-enable task runs on the main thread; the
    // fragment's pickingDate flag guards the same path against later repeat taps while a picker is
    // open.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFromTimeChangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toTimeRangeButton, "method 'onToTimeChangeClick'");
    toTimeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToTimeChangeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUserProfileSocialSettings target = this.target;
    // target is nulled first, so a second unbind() throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showOnMapDescriptionTextView = null;
    target.showOnMapSwitcher = null;
    target.checkinHistorySettings = null;
    target.checkinHistoryDescriptionTextView = null;
    target.historyRadioGroup = null;
    target.allCheckinsRadio = null;
    target.customCheckinsRadio = null;
    target.customPeriodLayout = null;
    target.fromTimeRangeSubtitle = null;
    target.toTimeRangeSubtitle = null;
    target.checkinsTimeRangeButton = null;

    // Removing the listeners detaches the anonymous classes that hold the fragment from the
    // buttons.
    fromTimeButtonView.setOnClickListener(null);
    fromTimeButtonView = null;
    toTimeButtonView.setOnClickListener(null);
    toTimeButtonView = null;
  }
}
