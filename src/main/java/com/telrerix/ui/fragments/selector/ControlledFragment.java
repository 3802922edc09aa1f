/*
 * Base class for selector fragments that get a SelectorController after creation; the controller
 * calls refresh(), empty by default, on each one.
 */
package com.telrerix.ui.fragments.selector;

import com.telrerix.ui.base.BaseFragment;

public abstract class ControlledFragment extends BaseFragment {

    protected SelectorController controller;

    public void setController(SelectorController controller) {
        this.controller = controller;
    }

    public SelectorController getController() {
        return controller;
    }

    public void refresh()
    {

    }
}
