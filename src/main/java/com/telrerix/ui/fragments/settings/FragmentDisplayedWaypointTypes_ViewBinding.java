/*
 * The constructor looks up the list and the empty-message views in the inflated layout and assigns
 * them to the fragment's fields. unbind clears those fields and the stored target.
 */
package com.telrerix.ui.fragments.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * Binds the list and the empty-state message of {@link FragmentDisplayedWaypointTypes}.
 */
public class FragmentDisplayedWaypointTypes_ViewBinding implements Unbinder {
    private FragmentDisplayedWaypointTypes target;

    @UiThread
    public FragmentDisplayedWaypointTypes_ViewBinding(FragmentDisplayedWaypointTypes target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in its message.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
        target.emptyStateMessage = Utils.findRequiredViewAsType(source, R.id.emptyStateMessage, "field 'emptyStateMessage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentDisplayedWaypointTypes target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes unbind single-use: a second call throws at the check above.
        this.target = null;

        target.listView = null;
        // The fragment's view fields are null after this, so its code must not touch them once
        // unbound.
        target.emptyStateMessage = null;
    }
}
