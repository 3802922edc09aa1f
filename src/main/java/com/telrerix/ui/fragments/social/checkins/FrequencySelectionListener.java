/*
 * Single-method callback, so the frequency screen can report back without knowing its caller's
 * type.
 */
package com.telrerix.ui.fragments.social.checkins;

/**
 * Receives the frequency chosen in FragmentOptionFrequency: its type and value, and whether it
 * changed.
 */
public interface FrequencySelectionListener {
    void onStateChanged(boolean changed, int type, int value);
}
