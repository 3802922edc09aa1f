/*
 * Binds the welcome page's text views, image, bottom-panel spacer, video container and
 * placeholder. Only the spacer gets a click listener, which calls onBottomPanelSpacerClick. Every
 * lookup fails if its view is missing, and the typed ones also fail on a wrong type. unbind may
 * run only once; it nulls all six fields and detaches the spacer's listener.
 */
package com.telrerix.ui.fragments.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class OnboardingPageWelcome_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its being null is what marks the binding as already released.
   */
  private OnboardingPageWelcome target;

  private View bottomPanelSpacerView;

  @UiThread
  public OnboardingPageWelcome_ViewBinding(final OnboardingPageWelcome target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // The same view is both a field and the click target, so the failure description names both.
    view = Utils.findRequiredView(source, R.id.bottomPanelSpacer, "field 'bottomPanelSpacer' and method 'onBottomPanelSpacerClick'");
    target.bottomPanelSpacer = view;
    // Held privately so the listener can be removed in unbind after the fragment's field is
    // nulled.
    bottomPanelSpacerView = view;
    // Debouncing collapses a rapid burst of taps into one page advance request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomPanelSpacerClick();
      }
    });
    // These two are bound as plain Views, so no type check applies and no listener is attached.
    target.videoViewContainer = Utils.findRequiredView(source, R.id.videoViewContainer, "field 'videoViewContainer'");
    target.placeholder = Utils.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingPageWelcome target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
    target.imageView = null;
    target.bottomPanelSpacer = null;
    target.videoViewContainer = null;
    target.placeholder = null;

    // Removing the listener stops the spacer from keeping the fragment reachable.
    bottomPanelSpacerView.setOnClickListener(null);
    bottomPanelSpacerView = null;
  }
}
