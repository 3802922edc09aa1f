/*
 * Base fragment for the info-help screens that holds an InfoHelpPresenter, which only classes in
 * this package can set.
 */
package com.telrerix.ui.fragments.infohelp;

import com.telrerix.ui.base.BaseFragment;

public abstract class BaseInfoHelpFragment extends BaseFragment {
    private InfoHelpPresenter presenter;

    public InfoHelpPresenter getPresenter() {
        return presenter;
    }

    void setPresenter(InfoHelpPresenter presenter) {
        this.presenter = presenter;
    }
}
