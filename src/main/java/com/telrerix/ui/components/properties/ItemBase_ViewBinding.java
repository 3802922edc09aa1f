/*
 * A ButterKnife binding that fills ItemBase's title and status TextViews from the inflated view
 * and clears them on unbind. Subclass bindings extend it and call this constructor first.
 */
package com.telrerix.ui.components.properties;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemBase_ViewBinding implements Unbinder {
    private ItemBase target;

    @UiThread
    public ItemBase_ViewBinding(ItemBase target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or of another type, so every ItemBase
        // layout must contain both ids.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ItemBase target = this.target;
        if (target == null) {
            // A second unbind fails instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTextView = null;
        target.statusTextView = null;
    }
}
