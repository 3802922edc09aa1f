/*
 * An ArrayList of categories with a linear lookup by name.
 */
package com.telrerix.internals.model;

import com.telrerix.util.StringUtils;

import java.util.ArrayList;

public class CategoryList<T extends Category> extends ArrayList<T> {
    public CategoryList() {
    }

    // find category by name
    public T findByName(String name) {
        // A null or empty name returns null; matching is exact and case-sensitive, and among
        // duplicate names the first in list order wins.
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        }

        for (T x : this) {
            if (name.equals(x.getName())) {
                return x;
            }
        }

        return null;
    }

    CategoryList(CategoryList<T> categoryList) {
        super(categoryList);
    }
}
