/*
 * Fills the icon, title and switch fields of an ItemViewWaypointCategoryCheck from views found by
 * id under the given root, and unbind clears them again; unbind may run only once.
 */
package com.telrerix.ui.fragments.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * Этот класс связывает поля {@link ItemViewWaypointCategoryCheck}
 * с соответствующими элементами разметки.
 * <p></p>
 *
 * @see ItemViewWaypointCategoryCheck - представление.
 */
public class ItemViewWaypointCategoryCheck_ViewBinding implements Unbinder {
    private ItemViewWaypointCategoryCheck target;

    @UiThread
    public ItemViewWaypointCategoryCheck_ViewBinding(ItemViewWaypointCategoryCheck target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is missing under source or the view
        // has another type, so the layout must contain all three views.
        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.iconImageView, "field 'iconImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcher'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemViewWaypointCategoryCheck target = this.target;
        // The target is nulled on the first unbind, so a repeated call ends here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.iconImageView = null;
        target.titleTextView = null;
        target.switcher = null;
    }
}
