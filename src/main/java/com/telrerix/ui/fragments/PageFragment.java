/*
 * Base for pager pages that MainFragment.selectPage notifies when a page becomes or stops being
 * current; onPageShown also calls onFragmentVisible.
 */
package com.telrerix.ui.fragments;

import com.telrerix.ui.base.BaseMainFragment;

public abstract class PageFragment extends BaseMainFragment
{

    private boolean visible;

    protected void onPageShown()
    {
        visible = true;
        onFragmentVisible();
    }

    protected void onPageHidden()
    {
        visible = false;
    }


}
