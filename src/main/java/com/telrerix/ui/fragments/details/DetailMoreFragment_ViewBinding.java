/*
 * Binds the list and links-container fields of the More fragment by their ids and clears them on
 * unbind. Each view is required, and a second call to unbind throws IllegalStateException.
 */
package com.telrerix.ui.fragments.details;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class DetailMoreFragment_ViewBinding implements Unbinder {
    private DetailMoreFragment target;

    @UiThread
    public DetailMoreFragment_ViewBinding(DetailMoreFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails at bind time, with a message naming the
        // field.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.linksContainer = Utils.findRequiredViewAsType(source, R.id.links_container, "field 'linksContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailMoreFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.linksContainer = null;
    }
}
