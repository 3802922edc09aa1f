/*
 * Gives the controller its host fragment, dimming, and a lifecycle for LiveData observers.
 */
package com.telrerix.ui.fragments.selector;

import androidx.lifecycle.LifecycleOwner;

import com.telrerix.ui.base.BaseFragment;

public interface SelectorHost extends LifecycleOwner {
	BaseFragment getHostFragment();
	void setDimmed(boolean dimmed);
}
