/*
 * Assigns the row's icon, title and action button fields from the given source view, and clears
 * them again in unbind. unbind may be called only once per binding, and each lookup fails when its
 * id is missing or points to another view type.
 */
package com.telrerix.ui.fragments.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemPhotoFileView_ViewBinding implements Unbinder {
    private ItemPhotoFileView target;

    @UiThread
    public ItemPhotoFileView_ViewBinding(ItemPhotoFileView target, View source) {
        this.target = target;

        target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.actionButtonView = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButtonView'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing target first makes any later unbind call throw IllegalStateException.
        ItemPhotoFileView myCreateAccountFragment = target;
        if (myCreateAccountFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        myCreateAccountFragment.iconView = null;
        myCreateAccountFragment.titleTextView = null;
        myCreateAccountFragment.actionButtonView = null;
    }

}
