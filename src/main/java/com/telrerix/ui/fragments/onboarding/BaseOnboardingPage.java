package com.telrerix.ui.fragments.onboarding;

import com.telrerix.ui.fragments.PageFragment;

/**
 * Onboarding page with navigation permissions; all three default to allowed and pages override
 * them.
 */
public abstract class BaseOnboardingPage extends PageFragment {
  private OnboardingHostController host;

  /**
   * Null until setHost is called by the owner.
   */
  public OnboardingHostController getOnboardingHost() {
    return host;
  }

  /**
   * Public here so the onboarding root, in another package, can tell the page it is shown;
   * the page is then entered (onPageEnter).
   */
  @Override
  public void onPageShown() {
    super.onPageShown();
    onPageEnter();
  }

  public void setHost(OnboardingHostController host) {
    this.host = host;
  }

  public boolean allowBack() {
    return true;
  }

  public boolean allowNext() {
    return true;
  }

  public boolean allowSkip() {
    return true;
  }

  public void onPageEnter() {
    // No-op
  }

  public void onPageSettled() {
    // No-op
  }
}
