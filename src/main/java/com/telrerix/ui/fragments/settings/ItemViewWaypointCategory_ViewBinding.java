/*
 * Assigns the icon, title and arrow fields of an ItemViewWaypointCategory from the views with
 * matching ids under the root view; unbind drops the target and nulls those three fields.
 */
package com.telrerix.ui.fragments.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

/**
 * Связывает поля {@link ItemViewWaypointCategory} с элементами разметки.
 * <p></p>
 *
 * @see ItemViewWaypointCategory - основной вью, используемый этим классом.
 */
public class ItemViewWaypointCategory_ViewBinding implements Unbinder {
    private ItemViewWaypointCategory target;

    @UiThread
    public ItemViewWaypointCategory_ViewBinding(ItemViewWaypointCategory target, View source) {
        this.target = target;

        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.iconImageView, "field 'iconImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        // This is a required lookup: a missing arrowImageView id, or a view that is not an
        // ImageView, stops binding with an IllegalStateException.
        target.arrowImageView = Utils.findRequiredViewAsType(source, R.id.arrowImageView, "field 'arrowImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemViewWaypointCategory target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the target first makes any later unbind hit the check above.
        this.target = null;

        target.iconImageView = null;
        target.titleTextView = null;
        target.arrowImageView = null;
    }
}
