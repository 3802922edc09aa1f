/*
 * Binds the four child views of a list row to its fields by id, and clears them again on unbind; a
 * missing or mistyped view makes the binding fail at construction.
 */
package com.telrerix.ui.fragments.clusters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ClusterableMarkersPanelListItem_ViewBinding implements Unbinder {
    private ClusterableMarkersPanelListItem target;

    @UiThread
    public ClusterableMarkersPanelListItem_ViewBinding(ClusterableMarkersPanelListItem target, View source) {
        this.target = target;

        // Each lookup searches the given source view, which is the row itself when the row binds
        // to itself.
        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.infoLine1View = Utils.findRequiredViewAsType(source, R.id.infoLine1, "field 'infoLine1View'", TextView.class);
        target.infoLine2View = Utils.findRequiredViewAsType(source, R.id.infoLine2, "field 'infoLine2View'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied and then cleared, so a second unbind finds null and throws instead
        // of clearing twice.
        ClusterableMarkersPanelListItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconImageView = null;
        target.titleTextView = null;
        target.infoLine1View = null;
        target.infoLine2View = null;
    }
}
