/*
 * Serves as the base for fragments hosted by the main activity. Before its view is built, it
 * stores the activity's main-screen controller in a protected field for subclasses, then leaves
 * view creation to BaseFragment.
 */
package com.telrerix.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainFragmentController;

public abstract class BaseMainFragment extends BaseFragment {
    protected MainFragmentController mainScreen;

    @Override
    protected void initViews(ViewGroup viewGroup) {
        super.initViews(viewGroup);
    }

    public MainFragmentController getMainScreen() {
        return this.mainScreen;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // getActivity() is null while the fragment is detached, and mainScreen then keeps its
        // previous value. A non-null host must be a MainActivity, or the cast throws
        // ClassCastException.
        if (getActivity() != null) {
            this.mainScreen = ((MainActivity) getActivity()).getMainController();
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
}
