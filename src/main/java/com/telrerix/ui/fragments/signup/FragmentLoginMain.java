/*
 * Hosts the sign-up, sign-in and reset-password screens in one child container and decides where
 * the app goes after sign-in. Each child screen receives this fragment through setLoginFragment
 * and calls back into it to switch screens, go back or continue through navigateNext. The
 * socialContext argument, read in onViewCreated, selects the route after sign-in. canGoBack and
 * socialLoginPending are flags the sign-in screen reads to show its back button and terms
 * checkbox. A LoginNavigationListener, when set, replaces the built-in routing entirely.
 */
package com.telrerix.ui.fragments.signup;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.fragments.social.FragmentSocial;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileRoot;

public class FragmentLoginMain extends BaseMainFragment {
    @BindView(R.id.container)
    protected FrameLayout container;

    private int socialContext;
    private boolean canGoBack;
    private boolean socialLoginPending;
    private LoginNavigationListener listener;

    public FragmentLoginMain() {
        setLayoutResId(R.layout.fragment_root_container);
    }

    public static FragmentLoginMain newInstance(int socialContext) {

        FragmentLoginMain args = new FragmentLoginMain();
        Bundle bundle = new Bundle();
        bundle.putInt("socialContext", socialContext);
        args.setArguments(bundle);
        args.setCanGoBack(true);

        return args;
    }

    /**
     * Each child is tagged with its class's simple name so onViewCreated can find it again; a
     * back-stack entry is added only when back is true, and all three show methods pass false.
     */
    private void showFragment(AuthBaseFragment authBaseFragment, boolean back) {
        authBaseFragment.setLoginFragment(this);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        String name = authBaseFragment.getClass().getSimpleName();
        ft.replace(R.id.container, authBaseFragment, name);

        if (back) {
            ft.addToBackStack(name);
        }

        ft.commit();
    }

    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setNavigationIconVisible(false);
        getToolbarHelper().setArrowNavigation(true, false, false);
    }

    /**
     * Without a listener, the route comes from socialContext and the sign-in state, and the social
     * branch is checked first. Context 1 or 2, or any context while an account is signed in, opens
     * FragmentSocial. Context 4 with no signed-in account pops the login screen and marks a social
     * login as pending. Any other context, such as 3 with no account, opens the user profile root.
     */
    void navigateNext() {
        if (listener != null) {
            listener.onNavigate();
        } else {
            SocialManager socialManager = AppComponentHolder.getComponent().getSocialManager();
            boolean isSignIn = socialContext == 1 ||
                    socialContext == 2;
            boolean isIAP = socialContext == 4 ? true : false;
            boolean isSocialLogin = (isSignIn || AppComponentHolder.getComponent().getAccountManager().isSignedIn()) ? true : false;
            boolean isProfile = (!isIAP && !isSocialLogin) ? true : false;

            if (isSocialLogin) {
                getNavigator().forceReplaceFragment(FragmentSocial.newInstance());
            } else if (isIAP) {
                popAll();
                setSocialLoginPending(true);
            } else if (isProfile) {
                getNavigator().forceReplaceFragment(FragmentUserProfileRoot.newInstance());
            }
        }
    }

    public boolean isCanGoBack() {
        return canGoBack;
    }

    public boolean isSocialLoginPending() {
        return socialLoginPending;
    }

    void popAll() {
        getNavigator().goBack();
    }

    public void setListener(LoginNavigationListener listener1) {
        this.listener = listener1;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setSocialLoginPending(boolean socialLoginPending) {
        this.socialLoginPending = socialLoginPending;
    }


    public void showResetPassword() {
        showFragment(new FragmentResetPassword(), false);
    }

    @Override
    public void onDestroyView() {
        getToolbarHelper().setNavigationIconVisible(false);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // socialContext stays 0 when no arguments were given, which routes to the user profile
        // unless an account is signed in.
        if (getArguments() != null) {
            socialContext = getArguments().getInt("socialContext");
        }

        // Child screens brought back by the child fragment manager are looked up by their tags and
        // get this fragment attached again.
        AuthBaseFragment signUpFragment = (AuthBaseFragment) getChildFragmentManager().findFragmentByTag(FragmentSignUp.class.getSimpleName());

        if (signUpFragment != null) {
            signUpFragment.setLoginFragment(this);
        }

        AuthBaseFragment signInFragment = (AuthBaseFragment) getChildFragmentManager().findFragmentByTag(FragmentSignIn.class.getSimpleName());

        if (signInFragment != null) {
            signInFragment.setLoginFragment(this);
        }

        // A fresh sign-up screen is shown unless a sign-in screen already exists, so a restored
        // sign-in screen is kept.
        if (signInFragment == null) {
            showSignUp();
        }
    }

    public void showSignIn() {
        showFragment(new FragmentSignIn(), false);
    }

    public void showSignUp() {
        showFragment(new FragmentSignUp(), false);
    }

    public interface LoginNavigationListener {
        void onNavigate();
    }
}
