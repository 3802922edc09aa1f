/*
 * Holds the FragmentLoginMain that hosts the sign-in and sign-up screens; set it before their
 * views are initialised.
 */
package com.telrerix.ui.fragments.signup;

import com.telrerix.ui.base.BaseFragment;

public abstract class AuthBaseFragment extends BaseFragment {
	protected FragmentLoginMain loginFragment;

	void setLoginFragment(FragmentLoginMain loginFragment) {
        this.loginFragment = loginFragment;
    }
}
