package com.telrerix.ui.fragments.list;

import com.telrerix.ui.base.BaseMainFragment;

/**
 * This is the base class for nested fragments in FragmentListRoot.
 */
public abstract class BaseListFragment extends BaseMainFragment {

    private ListController controller;

    public BaseListFragment() {
    }

    public ListController getController() {
        return controller;
    }

    void setController(ListController controller) {
        this.controller = controller;
    }

    /**
     * Subclasses can override this to reset or reload themselves.
     */
    void onReset() {

    }

}
