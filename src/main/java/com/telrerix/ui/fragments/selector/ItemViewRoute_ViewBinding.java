/*
 * ButterKnife binder for ItemViewRoute. The constructor looks up each required child by id in the
 * given view and stores it in the item's fields. It also attaches a debounced click listener on
 * the action button layout that calls onRouteDetailsClick. unbind clears those fields and the
 * listener, and can succeed only once per binding because a second call throws
 * IllegalStateException.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewRoute_ViewBinding implements Unbinder {
    private ItemViewRoute target;

    private View actionButtonLayout;
    @UiThread
    public ItemViewRoute_ViewBinding(final ItemViewRoute itemView, View view) {
        this.target = itemView;
        // Each lookup fails if the id is missing or the view has the wrong type, and the quoted
        // field name is used in that error message.
        itemView.thumbnail = Utils.findRequiredViewAsType(view, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        itemView.rootView = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'rootView'", ViewGroup.class);
        itemView.titleTextView = Utils.findRequiredViewAsType(view, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        itemView.subtitleTextView = Utils.findRequiredViewAsType(view, R.id.subtitleTextView, "field 'subtitleTextView'", TextView.class);
        itemView.actionButton = Utils.findRequiredViewAsType(view, R.id.actionButton, "field 'actionButton'", ImageView.class);
        itemView.statusIconImageView = Utils.findRequiredViewAsType(view, R.id.statusIcon, "field 'statusIconImageView'", ImageView.class);
        // This view is kept in a field only so that unbind can remove its listener.
        View layout = Utils.findRequiredView(view, R.id.actionButtonLayout, "method 'onRouteDetailsClick'");
        this.actionButtonLayout = layout;
        // The debouncing listener ignores further clicks that arrive right after one has been
        // handled, so one burst of taps opens details once.
        layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                itemView.onRouteDetailsClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemViewRoute itemViewRoute = this.target;
        if (itemViewRoute == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, which marks the binding as released for any later call to
        // unbind.
        this.target = null;
        itemViewRoute.thumbnail = null;
        itemViewRoute.rootView = null;
        itemViewRoute.titleTextView = null;
        itemViewRoute.subtitleTextView = null;
        itemViewRoute.actionButton = null;
        itemViewRoute.statusIconImageView = null;
        this.actionButtonLayout.setOnClickListener(null);
        this.actionButtonLayout = null;
    }
}
