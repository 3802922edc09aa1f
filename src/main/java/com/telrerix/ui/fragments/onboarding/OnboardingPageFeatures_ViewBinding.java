/*
 * Binds the features page's title, subtitle, image and bottom-panel spacer, and makes the spacer
 * call onBottomPanelSpacerClick. Each lookup fails if the view is missing or has the wrong type.
 * unbind may run only once; it nulls the fragment's fields and removes the spacer's listener.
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

public class OnboardingPageFeatures_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which lets a repeated unbind be detected.
   */
  private OnboardingPageFeatures target;

  private View bottomPanelSpacerView;

  @UiThread
  public OnboardingPageFeatures_ViewBinding(final OnboardingPageFeatures target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // One view serves as both the bottomPanelSpacer field and the click target, so the description
    // used in a missing-view error names both.
    view = Utils.findRequiredView(source, R.id.bottomPanelSpacer, "field 'bottomPanelSpacer' and method 'onBottomPanelSpacerClick'");
    target.bottomPanelSpacer = view;
    // A private reference is kept so unbind can still remove the listener after the fragment's
    // field has been nulled.
    bottomPanelSpacerView = view;
    // Debouncing collapses rapid repeated taps, so one burst requests a single page advance.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomPanelSpacerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingPageFeatures target = this.target;
    // Throws on a second call rather than touching already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
    target.imageView = null;
    target.bottomPanelSpacer = null;

    // Detaching the listener stops the spacer view from keeping the fragment reachable.
    bottomPanelSpacerView.setOnClickListener(null);
    bottomPanelSpacerView = null;
  }
}
