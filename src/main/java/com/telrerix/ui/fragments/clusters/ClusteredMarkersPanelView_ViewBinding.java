/*
 * Binds the panel view's title, list, header, swipe picker and action button by id, and routes
 * action-button clicks to the panel's handler; unbind undoes all of it. A missing required view
 * makes construction fail.
 */
package com.telrerix.ui.fragments.clusters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ClusteredMarkersPanelView_ViewBinding implements Unbinder {
    private ClusteredMarkersPanelView target;

    /**
     * Kept separately so unbind can remove the click listener after the target's field has been
     * cleared.
     */
    private View actionButtonView;

    @UiThread
    public ClusteredMarkersPanelView_ViewBinding(ClusteredMarkersPanelView target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerLayout'", ViewGroup.class);
        target.swipePickerImageView = Utils.findRequiredViewAsType(source, R.id.swipePickerImageView, "field 'swipePickerImageView'", ImageView.class);
        final View actionButton = Utils.findRequiredView(source, R.id.actionButton, "field 'actionButton' and method 'onActionButtonClick'");
        target.actionButton = actionButton;
        this.actionButtonView = actionButton;
        // The debouncing listener ignores further clicks until the main thread has run its posted
        // reset, so a rapid double tap closes the clusters only once.
        actionButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onActionButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClusteredMarkersPanelView target = this.target;
        // A second unbind throws, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.list = null;
        target.headerLayout = null;
        target.swipePickerImageView = null;
        target.actionButton = null;

        // Uses the saved reference, because target.actionButton has already been set to null
        // above.
        this.actionButtonView.setOnClickListener(null);
        this.actionButtonView = null;
    }
}
