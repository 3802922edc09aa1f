/*
 * Resolves the preview view and the message field of FragmentNewCheckIn from its layout and clears
 * them on unbind. A missing or mistyped id throws during binding.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentNewCheckIn_ViewBinding implements Unbinder {
  private FragmentNewCheckIn target;

  @UiThread
  public FragmentNewCheckIn_ViewBinding(FragmentNewCheckIn target, View source) {
    this.target = target;

    target.checkinPreviewView = Utils.findRequiredViewAsType(source, R.id.checkinPreview, "field 'checkinPreviewView'", CheckinPreviewView.class);
    target.checkinMessage = Utils.findRequiredViewAsType(source, R.id.checkinMessage, "field 'checkinMessage'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNewCheckIn target = this.target;
    // The target is nulled before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkinPreviewView = null;
    target.checkinMessage = null;
  }
}
