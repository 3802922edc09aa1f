/*
 * A single method, so any social screen can be refreshed through the same reference.
 */
package com.telrerix.ui.fragments.social;

/**
 * A social screen that can redraw its content from the current SocialManager data; SocialPresenter
 * calls it on badge and filter events.
 */
public interface RefreshableSocialFragment {
    void updateContent();
}
