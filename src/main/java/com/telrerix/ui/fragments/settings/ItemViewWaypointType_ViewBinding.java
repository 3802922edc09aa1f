/*
 * Assigns the icon, title and checkbox fields of an ItemViewWaypointType from the views with
 * matching ids under the root, and unbind releases them; each binding allows one unbind.
 */
package com.telrerix.ui.fragments.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * В данном представлении происходит связывание полей класса {@link ItemViewWaypointType}
 * с соответствующими полями в разметке.
 * <p></p>
 *
 * @see ItemViewWaypointType - представление.
 */
public class ItemViewWaypointType_ViewBinding implements Unbinder {
    private ItemViewWaypointType target;

    @UiThread
    public ItemViewWaypointType_ViewBinding(ItemViewWaypointType target, View source) {
        this.target = target;

        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.iconImageView, "field 'iconImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        // Looked up as CompoundButton, so the layout's checkbox view may be any subclass of it,
        // such as a CheckBox or a Switch.
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CompoundButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemViewWaypointType target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields, so a second unbind fails at the null check.
        this.target = null;

        target.iconImageView = null;
        target.titleTextView = null;
        target.checkbox = null;
    }
}
