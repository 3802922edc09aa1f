/*
 * ButterKnife binder for ItemViewHeader. The constructor requires titleTextView in the source view
 * and assigns it, and unbind clears it, throwing if called a second time.
 */
package com.telrerix.ui.fragments.downloads;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewHeader_ViewBinding implements Unbinder {
    private ItemViewHeader target;

    @UiThread
    public ItemViewHeader_ViewBinding(ItemViewHeader target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemViewHeader target = this.target;
        // target is set to null on the first unbind, which is how a repeated call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
    }
}
