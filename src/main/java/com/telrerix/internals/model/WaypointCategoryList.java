/*
 * A list of waypoint categories with exact, case-sensitive lookup by name, and a copy built
 * through the parent's copying constructor.
 */
package com.telrerix.internals.model;

import com.telrerix.util.StringUtils;

public class WaypointCategoryList extends CategoryList<WaypointCategory> {
    public WaypointCategoryList() {
    }

    @Override
    public WaypointCategory findByName(String name) {
        // Null or empty names never match, not even a category whose name is empty.
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        }
        for (WaypointCategory category:this) {
            if (name.equals(category.getName())) {
                return category;
            }
        }
        return null;
    }

    public WaypointCategoryList copy() {
        return new WaypointCategoryList(this);
    }

    private WaypointCategoryList(WaypointCategoryList original) {
        super(original);
    }
}
