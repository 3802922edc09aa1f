/*
 * A row view for one user with a checkbox, which reports each check change for that user to a
 * single listener. setListener must be called before any change is reported, because both
 * reporting paths call the listener without a null check.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;

import com.telrerix.internals.model.UserHolder;

public class CheckableUserItemView extends ItemViewUserBase {
    private ItemCheckListener listener;
    /**
     * While this is true, onCheckChanged does not forward changes. onItemClick uses it so that a
     * row click is reported exactly once.
     */
    private boolean suppressCallback;

    interface ItemCheckListener {
        void onUserChecked(UserHolder userHolder, boolean isChecked);
    }

    public CheckableUserItemView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        updateCheckedState();
    }

    @Override
    protected void onCheckChanged(boolean isChecked) {
        if (!suppressCallback) {
            listener.onUserChecked(user, isChecked);
        }
    }

    @Override
    protected void onItemClick() {
        // A row click flips the box with the callback suppressed, then reports the new state
        // to the listener once.
        suppressCallback = true;
        setChecked(!checkbox.isChecked());
        suppressCallback = false;
        listener.onUserChecked(user, checkbox.isChecked());
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUser(UserHolder userHolder) {
        super.setUser(userHolder);

        // Binding a new user clears the flag, so later checkbox changes are reported again.
        suppressCallback = false;
    }
}
