/*
 * Abstract base for detail-page fragments that hold a DetailController given from outside and
 * redraw themselves through refresh.
 */
package com.telrerix.ui.fragments.details;

import com.telrerix.ui.base.BaseFragment;

public abstract class BaseDetailFragment extends BaseFragment {

    protected DetailController controller;

    public abstract void refresh();

    public void setController(DetailController controller) {
        this.controller = controller;
    }
}
