/*
 * Binds the About fragment's seven view fields by their ids from a given root view, and clears
 * them again on unbind. Every lookup is required, so a missing id or a view of the wrong type
 * fails as soon as the binding is built, with a message naming the field.
 */
package com.telrerix.ui.fragments.details;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class DetailAboutFragment_ViewBinding implements Unbinder {
    private DetailAboutFragment target;

    @UiThread
    public DetailAboutFragment_ViewBinding(DetailAboutFragment target, View source) {
        this.target = target;

        // The field names in these messages only label the error; the view is found by its id
        // alone.
        target.recyclerViewAll = Utils.findRequiredViewAsType(source, R.id.nearestWaypointList, "field 'recyclerViewAll'", RecyclerView.class);
        target.iconContainer = Utils.findRequiredViewAsType(source, R.id.icon_set, "field 'iconContainer'", LinearLayout.class);
        target.iconContainer2 = Utils.findRequiredViewAsType(source, R.id.icon_set_2, "field 'iconContainer2'", LinearLayout.class);
        target.iconContainer3 = Utils.findRequiredViewAsType(source, R.id.icon_set_3, "field 'iconContainer3'", LinearLayout.class);
        target.descriptionTV = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTV'", TextView.class);
        target.recyclerViewByType = Utils.findRequiredViewAsType(source, R.id.nearestWaypointByTypeList, "field 'recyclerViewByType'", RecyclerView.class);
        target.googleButton = Utils.findRequiredViewAsType(source, R.id.google_button, "field 'googleButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailAboutFragment target = this.target;
        // Unbinding is allowed only once; a second call throws because the target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every field to null drops the fragment's references to the destroyed views.
        target.recyclerViewAll = null;
        target.iconContainer = null;
        target.iconContainer2 = null;
        target.iconContainer3 = null;
        target.descriptionTV = null;
        target.recyclerViewByType = null;
        target.googleButton = null;
    }
}
