/*
 * Gives each help page a HelpController slot, which FragmentHelpRoot fills through the
 * package-private setter before showing the page.
 */
package com.telrerix.ui.fragments.help;

import com.telrerix.ui.base.BaseFragment;

public abstract class BaseHelpFragment extends BaseFragment {
    private HelpController controller;

    public HelpController getController() {
        return controller;
    }

    void setController(HelpController controller) {
        this.controller = controller;
    }
}
