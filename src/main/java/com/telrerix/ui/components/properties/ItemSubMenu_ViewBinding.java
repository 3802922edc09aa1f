/*
 * A ButterKnife binding that adds ItemSubMenu's arrow ImageView to the base bindings. unbind
 * clears it first and then defers to the base, which clears the title and status views.
 */
package com.telrerix.ui.components.properties;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemSubMenu_ViewBinding extends ItemBase_ViewBinding {
    private ItemSubMenu target;

    @UiThread
    public ItemSubMenu_ViewBinding(ItemSubMenu target, View source) {
        super(target, source);

        this.target = target;

        // The submenu layout must contain actionButton as an ImageView, or this lookup throws.
        target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        ItemSubMenu target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.actionButton = null;

        super.unbind();
    }
}
