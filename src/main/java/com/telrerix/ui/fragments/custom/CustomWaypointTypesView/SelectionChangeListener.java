/*
 * Callback fired after the set of selected types has changed.
 */
package com.telrerix.ui.fragments.custom.CustomWaypointTypesView;

public interface SelectionChangeListener {
    void onSelectionChanged();
}
