/*
 * Binds FragmentFollowerOptions to its inflated layout. The constructor looks up each required
 * view by id, casts it, stores it in the fragment's fields, and attaches click listeners that
 * forward to the fragment's unfollow and view-profile handlers. unbind reverses this by clearing
 * the fields and detaching the listeners, and it may run only once per binding.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentFollowerOptions_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already released.
     */
    private FragmentFollowerOptions target;

    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View unfollowLinkView;

    /**
     * The fragment has no field for this view, only a click handler, so this is the binding's only
     * reference to it.
     */
    private View viewProfileButtonView;

    @UiThread
    public FragmentFollowerOptions_ViewBinding(FragmentFollowerOptions target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the quoted field when the id is absent
        // or the view has another type.
        target.sendNotificationsSwitcher = Utils.findRequiredViewAsType(source, R.id.sendNotificationsSwitcher, "field 'sendNotificationsSwitcher'", Switch.class);
        target.sendNotificationsDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.sendNotificationsDescriptionTextView, "field 'sendNotificationsDescriptionTextView'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler, so the view is fetched as a
        // plain View and cast separately below.
        view = Utils.findRequiredView(source, R.id.unfollowLink, "field 'unfollowLink' and method 'onUnfollowLinkClick'");
        target.unfollowLink = Utils.castView(view, R.id.unfollowLink, "field 'unfollowLink'", TextView.class);
        unfollowLinkView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap opens one confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onUnfollowLinkClick();
            }
        });
        target.viewProfileButtonLabel = Utils.findRequiredViewAsType(source, R.id.viewProfileButtonLabel, "field 'viewProfileButtonLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.viewProfileButton, "method 'onViewProfileClick'");
        viewProfileButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewProfileClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentFollowerOptions target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendNotificationsSwitcher = null;
        target.sendNotificationsDescriptionTextView = null;
        target.unfollowLink = null;
        target.viewProfileButtonLabel = null;

        // Detaching the listeners keeps the views from holding the released fragment through their
        // anonymous listener classes.
        unfollowLinkView.setOnClickListener(null);
        unfollowLinkView = null;
        viewProfileButtonView.setOnClickListener(null);
        viewProfileButtonView = null;
    }
}
