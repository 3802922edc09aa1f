/*
 * A ButterKnife binding that adds ItemCheck's switch to the base bindings. unbind clears the
 * switch first and then lets the base clear the TextViews.
 */
package com.telrerix.ui.components.properties;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemCheck_ViewBinding extends ItemBase_ViewBinding {
    private ItemCheck target;

    @UiThread
    public ItemCheck_ViewBinding(ItemCheck target, View source) {
        super(target, source);

        this.target = target;

        // Runs after the base constructor, so the title and status views are already bound.
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        ItemCheck target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.checkbox = null;

        super.unbind();
    }
}
