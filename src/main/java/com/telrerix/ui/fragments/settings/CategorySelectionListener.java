/*
 * Reports the key of a tapped waypoint category row to its listener.
 */
package com.telrerix.ui.fragments.settings;

public interface CategorySelectionListener {
    void onCategorySelected(String category);
}
