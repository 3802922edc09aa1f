/*
 * A LinearLayout subclass with only a protected constructor.
 */
package com.telrerix.ui.fragments.custom;

import android.widget.LinearLayout;

public class ItemViewHeader extends LinearLayout {
    protected ItemViewHeader() {
        super(null);
    }
}
