/*
 * Binds FragmentFollowingOptions to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type, and stores it in the fragment. For four views it also
 * attaches click listeners that forward to the fragment's handlers for the from date, unfollow,
 * view profile and to date. unbind clears every field it set and detaches each listener, and it
 * may run only once per binding. The radio group, switches and check-ins button are only bound as
 * fields here; the fragment wires their own listeners in initViews.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.CustomButtonView;

public class FragmentFollowingOptions_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value marks the binding as already released.
     */
    private FragmentFollowingOptions target;

    /**
     * Each of these view fields holds a view with a click listener, so that unbind can remove the
     * listener from the same view.
     */
    private View fromTimeButtonView;

    private View unfollowLinkView;

    private View viewProfileButtonView;

    /**
     * The fragment has no field for the to-date button, only a click handler, so this is the
     * binding's only reference to it.
     */
    private View toTimeButtonView;

    @UiThread
    public FragmentFollowingOptions_ViewBinding(FragmentFollowingOptions target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call fails with an error naming the quoted field when the id
        // is absent from the layout or the view has another type.
        target.viewCheckins = Utils.findRequiredViewAsType(source, R.id.viewCheckins, "field 'viewCheckins'", CustomButtonView.class);
        target.receiveNotificationsDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.receiveNotificationsDescriptionTextView, "field 'receiveNotificationsDescriptionTextView'", TextView.class);
        target.receiveNotificationsSwitcher = Utils.findRequiredViewAsType(source, R.id.receiveNotificationsSwitcher, "field 'receiveNotificationsSwitcher'", Switch.class);
        target.showOnMapDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.showOnMapDescriptionTextView, "field 'showOnMapDescriptionTextView'", TextView.class);
        target.showOnMapSwitcher = Utils.findRequiredViewAsType(source, R.id.showOnMapSwitcher, "field 'showOnMapSwitcher'", Switch.class);
        target.checkinHistorySettings = Utils.findRequiredViewAsType(source, R.id.checkinHistorySettings, "field 'checkinHistorySettings'", LinearLayout.class);
        target.checkinHistoryDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.checkinHistoryDescriptionTextView, "field 'checkinHistoryDescriptionTextView'", TextView.class);
        target.historyRadioGroup = Utils.findRequiredViewAsType(source, R.id.historyRadioGroup, "field 'historyRadioGroup'", RadioGroup.class);
        // The radio buttons bind to the ids allCheckins and customCheckins, which the fragment
        // compares against in its radio group listener.
        target.allCheckinsRadio = Utils.findRequiredViewAsType(source, R.id.allCheckins, "field 'allCheckinsRadio'", RadioButton.class);
        target.customCheckinsRadio = Utils.findRequiredViewAsType(source, R.id.customCheckins, "field 'customCheckinsRadio'", RadioButton.class);
        target.customPeriodLayout = Utils.findRequiredViewAsType(source, R.id.customPeriodLayout, "field 'customPeriodLayout'", LinearLayout.class);
        target.fromTimeRangeSubtitle = Utils.findRequiredViewAsType(source, R.id.fromTimeRangeSubtitle, "field 'fromTimeRangeSubtitle'", TextView.class);
        target.toTimeRangeSubtitle = Utils.findRequiredViewAsType(source, R.id.toTimeRangeSubtitle, "field 'toTimeRangeSubtitle'", TextView.class);
        View view;
        // The fromTimeRangeButton id feeds both the checkinsTimeRangeButton field and the
        // onFromTimeChangeClick handler, so the view is fetched once as a plain View and cast
        // separately.
        view = Utils.findRequiredView(source, R.id.fromTimeRangeButton, "field 'checkinsTimeRangeButton' and method 'onFromTimeChangeClick'");
        target.checkinsTimeRangeButton = Utils.castView(view, R.id.fromTimeRangeButton, "field 'checkinsTimeRangeButton'", AppCompatButton.class);
        fromTimeButtonView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a double tap reaches the fragment once; the fragment's datePickerShowing
        // flag guards the dialog separately.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFromTimeChangeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.unfollowLink, "field 'unfollowLink' and method 'onUnfollowLinkClick'");
        target.unfollowLink = Utils.castView(view, R.id.unfollowLink, "field 'unfollowLink'", TextView.class);
        unfollowLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onUnfollowLinkClick();
            }
        });
        target.viewProfileButtonLabel = Utils.findRequiredViewAsType(source, R.id.viewProfileButtonLabel, "field 'viewProfileButtonLabel'", TextView.class);
        // Only the handler needs this view, so it is looked up without a cast.
        view = Utils.findRequiredView(source, R.id.viewProfileButton, "method 'onViewProfileClick'");
        viewProfileButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewProfileClick();
            }
        });
        // The to-date button has no field in the fragment, so only the local view reference is
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.toTimeRangeButton, "method 'onToTimeChangeClick'");
        toTimeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToTimeChangeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentFollowingOptions target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared, so the fragment keeps no reference to the
        // released views.
        target.viewCheckins = null;
        target.receiveNotificationsDescriptionTextView = null;
        target.receiveNotificationsSwitcher = null;
        target.showOnMapDescriptionTextView = null;
        target.showOnMapSwitcher = null;
        target.checkinHistorySettings = null;
        target.checkinHistoryDescriptionTextView = null;
        target.historyRadioGroup = null;
        target.allCheckinsRadio = null;
        target.customCheckinsRadio = null;
        target.customPeriodLayout = null;
        target.fromTimeRangeSubtitle = null;
        target.toTimeRangeSubtitle = null;
        target.checkinsTimeRangeButton = null;
        target.unfollowLink = null;
        target.viewProfileButtonLabel = null;

        // Each listener is detached before its reference is dropped; otherwise the view would keep
        // the fragment reachable through the anonymous listener.
        fromTimeButtonView.setOnClickListener(null);
        fromTimeButtonView = null;
        unfollowLinkView.setOnClickListener(null);
        unfollowLinkView = null;
        viewProfileButtonView.setOnClickListener(null);
        viewProfileButtonView = null;
        toTimeButtonView.setOnClickListener(null);
        toTimeButtonView = null;
    }
}
