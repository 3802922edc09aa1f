/*
 * Binding for ItemViewHeader that requires a TextView with id titleTextView in the source view.
 * Its unbind first checks whether the bindings were already cleared.
 */
package com.telrerix.ui.fragments.custom;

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
        // The lookup throws when the id is missing or points to another view type.
        Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        throw null;
    }


    @CallSuper
    @Override
    public void unbind() {
        ItemViewHeader myCreateAccountFragment = target;
        if (myCreateAccountFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        throw null;
    }
}
