/*
 * Abstract base for user-profile fragments that keeps a UserProfilePresenter, which callers must
 * inject through setController after construction.
 */
package com.telrerix.ui.fragments.userprofile;

import com.telrerix.ui.base.BaseMainFragment;

public abstract class BaseUserProfileFragment extends BaseMainFragment {


    protected UserProfilePresenter controller;

    BaseUserProfileFragment() {}

    public void setController(UserProfilePresenter controller) {
        this.controller = controller;
    }

}
