/*
 * Lets an onboarding page drive its host: advance, finish, back button, loading state, errors, and
 * read the current selection.
 */
package com.telrerix.ui.fragments.onboarding;

import com.telrerix.comments.StartupViewModel;

public interface OnboardingHostController {
  void onNext();
  void onFinish();
  void showBack();
  void setLoading(boolean show);
  void hideLoading();
  void runAfterLoad(Runnable task);
  void showError();
  StartupViewModel getSelection();
}
