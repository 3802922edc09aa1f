/*
 * Binds the location page's three views and its two buttons to the fragment, and undoes the
 * binding on unbind. The constructor looks up each view in source and fails if a view is absent or
 * of the wrong type. The buttons get debouncing listeners that call onAllowClick and onCloseClick.
 * unbind may run only once: it clears target first, then nulls the fragment's fields and removes
 * both listeners.
 */
package com.telrerix.ui.fragments.onboarding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class OnboardingLocationRequest_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private OnboardingLocationRequest target;

  /**
   * Kept only so that unbind can detach the listener after binding.
   */
  private View allowButtonView;

  private View closeButtonView;

  @UiThread
  public OnboardingLocationRequest_ViewBinding(final OnboardingLocationRequest target, View source) {
    this.target = target;

    View view;
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLayout'", RelativeLayout.class);
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.allowButton, "method 'onAllowClick'");
    allowButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on a later
    // main-thread pass, so a quick double tap runs onAllowClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingLocationRequest target = this.target;
    // A second call throws instead of silently running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.headerTextView = null;
    target.subtitleTextView = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    allowButtonView.setOnClickListener(null);
    allowButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
