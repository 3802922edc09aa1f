/*
 * Attaches the six views that FragmentAutoCheckins uses, found by id in the inflated layout: two
 * Switches, a LinearLayout, a CheckinPreviewView, an ItemMenuFrequency and an EditText. unbind
 * detaches them again. The target reference is cleared before its fields, so each binding can be
 * used only once.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentAutoCheckins_ViewBinding implements Unbinder {
  private FragmentAutoCheckins target;

  @UiThread
  public FragmentAutoCheckins_ViewBinding(FragmentAutoCheckins target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view has a different type. A
    // layout change that drops or retypes one of these ids therefore fails here, at bind time.
    target.recurringOnOff = Utils.findRequiredViewAsType(source, R.id.recurringOnOff, "field 'recurringOnOff'", Switch.class);
    target.noMovementOptionSwitcherView = Utils.findRequiredViewAsType(source, R.id.noMovementOption, "field 'noMovementOptionSwitcherView'", Switch.class);
    target.recurringOptionsLayout = Utils.findRequiredViewAsType(source, R.id.recurringOptionsLayout, "field 'recurringOptionsLayout'", LinearLayout.class);
    target.checkinPreviewView = Utils.findRequiredViewAsType(source, R.id.checkinPreview, "field 'checkinPreviewView'", CheckinPreviewView.class);
    target.frequencyOption = Utils.findRequiredViewAsType(source, R.id.frequencyOption, "field 'frequencyOption'", ItemMenuFrequency.class);
    target.checkinMessage = Utils.findRequiredViewAsType(source, R.id.checkinMessage, "field 'checkinMessage'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAutoCheckins target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recurringOnOff = null;
    target.noMovementOptionSwitcherView = null;
    target.recurringOptionsLayout = null;
    target.checkinPreviewView = null;
    target.frequencyOption = null;
    target.checkinMessage = null;
  }
}
