/*
 * Reports a panel's change from an old to a new state, and whether it is hidden.
 */
package com.telrerix.ui.fragments.social.checkins;

public interface CheckinsCallback {
    void onStateChanged(boolean hidden, int oldState, int newState);
}
