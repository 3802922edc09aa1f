/*
 * Onboarding page whose layout is a bare container; onViewCreated places a FragmentLoginMain child
 * there, reusing one already present under its tag. The child gets back navigation off, social
 * login pending, and this page as listener, so onNavigate asks the onboarding host to show its
 * back control. Entering the page hides the host's loading state and queues a callback with
 * runAfterLoad, and allowNext refuses forward navigation.
 */
package com.telrerix.ui.fragments.onboarding;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;

public class OnboardingSignUpHostPage extends BaseOnboardingPage implements FragmentLoginMain.LoginNavigationListener {
  @BindView(R.id.container)
  protected FrameLayout container;

  public OnboardingSignUpHostPage() {
    setLayoutResId(R.layout.fragment_root_container);
  }

  @Override
  protected void initViews(ViewGroup view) {
  }

  @Override
  protected void onFragmentVisible() {
    getToolbarHelper().setToolbarVisible(false);
  }

  @Override
  public void onNavigate() {
    getOnboardingHost().showBack();
  }

  @Override
  public void onPageEnter() {
    getOnboardingHost().hideLoading();
    getOnboardingHost().runAfterLoad(this::onSignUpComplete);
  }

  @Override
  public void onPageSettled() {
    // No-op
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public boolean allowNext() {
    return false;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    FragmentManager childFm = getChildFragmentManager();
    // Looking up by tag finds a child the child FragmentManager restored after recreation, so no
    // second FragmentLoginMain is added.
    FragmentLoginMain main = (FragmentLoginMain)childFm.findFragmentByTag(FragmentLoginMain.class.getSimpleName());
    if (main == null) {
      main = new FragmentLoginMain();
      FragmentTransaction transaction = childFm.beginTransaction();
      transaction.replace(R.id.container, main, FragmentLoginMain.class.getSimpleName());
      transaction.commit();
    }
    // Runs for both a new and a found child, so this configuration holds either way.
    main.setCanGoBack(false);
    main.setSocialLoginPending(true);
    main.setListener(this);
  }

  private void onSignUpComplete() {
  }
}
