/*
 * Lets a page grid read and flip the shared selection without owning it.
 */
package com.telrerix.ui.fragments.custom.CustomWaypointTypesView;

public interface TypeSelectionCallbacks {
    boolean isSelected(String type);

    void toggleType(String type);
}
