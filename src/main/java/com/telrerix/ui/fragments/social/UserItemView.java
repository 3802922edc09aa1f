/*
 * User row for lists where a user is picked by tapping. The base row's checkbox is hidden at init,
 * and row taps go to the listener given to setListener; without a listener, taps are ignored.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.view.View;

/**
 * User row without a checkbox; a tap reports the user to the listener.
 */
public class UserItemView extends ItemViewUserBase {
    private OnUserSelectedListener listener;

    public UserItemView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        checkbox.setVisibility(View.GONE);
    }

    @Override
    protected void onItemClick() {
        if (listener != null) {
            listener.onUserSelected(user);
        }
    }

    public void setListener(OnUserSelectedListener listener) {
        this.listener = listener;
    }
}
