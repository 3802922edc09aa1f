/*
 * Shows the settings screen for a user whom the current user follows. initViews unwraps a
 * UserHiker from the arguments, fills the labels and reflects the stored from/to range in the
 * radio group. It then wires the listeners and loads the checkin count shown on the view-checkins
 * button. Switch and date changes write to the hiker or the social manager, and range changes go
 * through saveAndRefresh, which saves the hiker's settings, refreshes the labels and count, and
 * posts a FilterState on the event bus. The updatingSettings flag keeps programmatic switch
 * updates from being saved, and datePickerShowing allows only one date dialog at a time.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.FilterState;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.ui.components.CustomButtonView;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.social.checkins.DatePickerHelper;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.parceler.Parcels;

// Options for a user whom the current user follows
public class FragmentFollowingOptions extends BaseFragment {
    // Notified when the user chooses to view the checkins
    interface CheckinsClickListener {
        /**
         * Called by onViewCheckinsClick after the screen has navigated back.
         */
        void onClick();
    }

    private SocialManager repository;
    /**
     * Set from outside through setCheckinsClickListener; onViewCheckinsClick calls it without a
     * null check, so it must be set before that button is clicked.
     */
    private CheckinsClickListener checkinsClickListener;

    @BindView(R.id.viewCheckins)
    protected CustomButtonView viewCheckins;

    @BindView(R.id.receiveNotificationsDescriptionTextView)
    protected TextView receiveNotificationsDescriptionTextView;

    @BindView(R.id.receiveNotificationsSwitcher)
    protected Switch receiveNotificationsSwitcher;

    @BindView(R.id.showOnMapDescriptionTextView)
    protected TextView showOnMapDescriptionTextView;

    @BindView(R.id.showOnMapSwitcher)
    protected Switch showOnMapSwitcher;

    @BindView(R.id.checkinHistorySettings)
    protected LinearLayout checkinHistorySettings;

    @BindView(R.id.checkinHistoryDescriptionTextView)
    protected TextView checkinHistoryDescriptionTextView;

    @BindView(R.id.historyRadioGroup)
    protected RadioGroup historyRadioGroup;

    @BindView(R.id.allCheckins)
    protected RadioButton allCheckinsRadio;

    @BindView(R.id.customCheckins)
    protected RadioButton customCheckinsRadio;

    @BindView(R.id.customPeriodLayout)
    protected LinearLayout customPeriodLayout;

    @BindView(R.id.fromTimeRangeSubtitle)
    protected TextView fromTimeRangeSubtitle;

    @BindView(R.id.toTimeRangeSubtitle)
    protected TextView toTimeRangeSubtitle;

    @BindView(R.id.fromTimeRangeButton)
    protected AppCompatButton checkinsTimeRangeButton;

    @BindView(R.id.unfollowLink)
    protected TextView unfollowLink;

    @BindView(R.id.viewProfileButtonLabel)
    protected TextView viewProfileButtonLabel;

    /**
     * Unwrapped from the "User" argument in initViews; it is null when the arguments are missing,
     * and onFragmentVisible skips its setup in that case.
     */
    private UserHiker hiker;
    private DatePickerHelper datePicker;

    /**
     * Set when a date dialog opens and cleared in onFromDateSet or onToDateSet, whether or not a
     * date was chosen.
     */
    private boolean datePickerShowing;
    /**
     * True while the code itself sets switch states, so the toggle listeners update visibility but
     * skip saving.
     */
    private boolean updatingSettings;

    public FragmentFollowingOptions() {
        setLayoutResId(R.layout.fragment_following_options);
        // The social manager is fetched once at construction and used by all repository calls
        // below.
        this.repository = AppComponentHolder.getComponent().getSocialManager();
    }

    /**
     * Order matters: the settings are saved before the count is reloaded, so the checkin count
     * reflects the new range before the FilterState event goes out.
     */
    private void saveAndRefresh() {
        updateDateLabels();
        hiker.saveSettings();
        updateDateLabels();
        loadCheckinCount();
        AppComponentHolder.getComponent().getEventBus().post(new FilterState());
    }

    // Show a dialog to allow user to choose a date as a filter
    private void showDatePicker(Date initialDate, Date altDate, DatePickerHelper.DateSelectionListener listener) {
        Calendar c = Calendar.getInstance();
        // The stored date wins over the fallback; with neither, the calendar keeps the current
        // date, so the picker opens on today.
        if (initialDate != null)
            c.setTime(initialDate);
        else if (altDate != null) {
            c.setTime(altDate);
        }

        // A new helper is created for every dialog, replacing the previous one.
        datePicker = new DatePickerHelper(getContext());
        datePicker.show(c.get(
                Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DATE),
                listener);
    }

    private void loadCheckinCount() {
        // When the cached list is fresh, the count comes from it without a wait dialog; otherwise
        // onCheckinsLoaded dismisses the wait dialog once the live data delivers.
        if (repository.isHikerCheckinsFresh(hiker)) {
            updateCheckinsButton(repository.getCheckinsFor(hiker).size());
        } else {
            showWaitDialog();
            // Observing with the view lifecycle owner stops updates when the view is destroyed, so
            // the button is not touched after unbinding.
            repository.getHikerCheckinsLive(hiker).
                    observe(getViewLifecycleOwner(), this::onCheckinsLoaded);
        }
    }

    private void updateCheckinsButton(int count) {
        // For example, 3 checkins gives the show_checkins_settings text followed by " (3)".
        String title = getString(R.string.show_checkins_settings) + " (" + count + ")";
        viewCheckins.setTitle(title);

        // With zero checkins the button is disabled and greyed, because there is nothing to show.
        if (count == 0) {
            viewCheckins.setEnabled(false);
            viewCheckins.setTitleColor(getResources().getColor(R.color.textColorDisabled));
        } else {
            viewCheckins.setEnabled(true);
            viewCheckins.setTitleColor(getResources().getColor(R.color.textColorNormal));
        }
    }

    /**
     * Guards against a listener saving the values it is being given; the finally clears the flag
     * even if a setter throws.
     */
    private void syncSwitches() {
        updatingSettings = true;
        try {
            receiveNotificationsSwitcher.setChecked(hiker.isEnabledNotifications);
            showOnMapSwitcher.setChecked(hiker.isShowCheckins);
            updateDateLabels();
        } finally {
            updatingSettings = false;
        }
    }

    private void updateDateLabels() {
        Date now = new Date();

        // A null start date is shown as the first-checkin label, and a null end date as the
        // most-recent label.
        if (hiker.getCheckinsDateRangeFrom() == null)
            fromTimeRangeSubtitle.setText(R.string.first_checkin);
        else
            fromTimeRangeSubtitle.setText(FormatUtils.formatDate(hiker.getCheckinsDateRangeFrom()));

        if (hiker.getCheckinsDateRangeTo() == null || hiker.getCheckinsDateRangeTo() == now)
            toTimeRangeSubtitle.setText(R.string.most_recent_checkin);
        else
            toTimeRangeSubtitle.setText(FormatUtils.formatDate(hiker.getCheckinsDateRangeTo()));
    }

    /**
     * Writes the notification switch state through the repository; it is also called from
     * onShowOnMapToggled.
     */
    private void saveReceiveNotifications() {
        if (updatingSettings)
            return;
        repository.setHikerNotifications(hiker, receiveNotificationsSwitcher.isChecked());
    }

    /**
     * Only year, month and day are set, so the result keeps the current time of day. Month is
     * zero-based as in Calendar, so picking 5 March gives m = 2.
     */
    private Date toDate(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, y);
        c.set(Calendar.MONTH, m);
        c.set(Calendar.DAY_OF_MONTH, d);
        return c.getTime();
    }

    /**
     * A cancelled dialog (set false) only clears the showing flag and leaves the range unchanged.
     */
    private void onFromDateSet(boolean set, int y, int m, int d) {
        datePickerShowing = false;
        if (set) {
            Date date = toDate(y, m, d);
            hiker.setCheckinsDateRangeFrom(date);
            saveAndRefresh();
        }
    }

    private void onToDateSet(boolean set, int y, int m, int d) {
        datePickerShowing = false;
        if (set) {
            // Now is taken before the date, which keeps the time of day of its own moment, so
            // today counts as now.
            Date now = new Date();
            // For example, picking today at 14:30 gives a date a few milliseconds after now, so it
            // becomes null and means "up to the latest checkin". Picking yesterday keeps a date
            // one day earlier, and any future date is also turned into null.
            Date date = toDate(y, m, d);
            if (date != null && date.getTime() >= now.getTime())
                date = null;

            hiker.setCheckinsDateRangeTo(date);
            saveAndRefresh();
        }
    }

    /**
     * Runs for each value the removal LiveData emits; it goes back whether or not the removal
     * completed, and shows a message only for a failure with non-empty text.
     */
    private void onUnfollowResult(OperationStatus result) {
        dismissWait();

        if (!result.isCompleted() && !StringUtils.isNullOrEmpty(result.getDisplayMessage()))
            NotifyHelper.showMessageText(getContext(), result.getDisplayMessage());

        getNavigator().goBack();
    }

    /**
     * A cancel does nothing. The fragment, not its view, is the lifecycle owner for this
     * observation.
     */
    private void confirmUnfollow(boolean ok) {
        if (ok) {
            showWaitDialog();
            repository.removeRelationLive(hiker, false).
                    observe(this, this::onUnfollowResult);
        }
    }

    private void onReceiveNotificationsToggled(CompoundButton compoundButton, boolean set) {
        if (updatingSettings)
            return;

        saveReceiveNotifications();
    }

    /**
     * The history section follows the switch even while settings are being synced, so it matches
     * the stored state on load; only saving is skipped then.
     */
    private void onShowOnMapToggled(CompoundButton compoundButton, boolean set) {
        if (set)
            checkinHistorySettings.setVisibility(View.VISIBLE);
        else
            checkinHistorySettings.setVisibility(View.GONE);

        if (updatingSettings)
            return;

        // Saves the map setting, resends the current notification switch state, and posts a
        // FilterState.
        hiker.setShowCheckins(showOnMapSwitcher.isChecked());
        hiker.saveSettings();
        saveReceiveNotifications();
        AppComponentHolder.getComponent().getEventBus().post(
                new FilterState()
        );
    }

    /**
     * The screen goes back before the listener fires, so the listener acts from the previous
     * screen.
     */
    private void onViewCheckinsClick(View view) {
        getNavigator().goBack();
        checkinsClickListener.onClick();
    }

    private void onCheckinsLoaded(CheckinList result) {
        dismissWait();
        updateCheckinsButton(result.size());
    }

    /**
     * The holder must be a UserHiker, because initViews unwraps the "User" entry into that type.
     */
    public static FragmentFollowingOptions newInstance(UserHolder holder) {
        FragmentFollowingOptions fragment = new FragmentFollowingOptions();
        Bundle b = new Bundle();
        b.putParcelable("User", Parcels.wrap(holder));
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Saves and refreshes only when a start date was set, so clearing an empty range posts no
     * event.
     */
    void clearFromDate() {
        if (hiker.getCheckinsDateRangeFrom() != null) {
            hiker.setCheckinsDateRangeFrom(null);
            saveAndRefresh();
        }
    }

    void clearToDate() {
        if (hiker.getCheckinsDateRangeTo() != null) {
            hiker.setCheckinsDateRangeTo(null);
            saveAndRefresh();
        }
    }

    @Override
    protected void onFragmentVisible() {
        // No hiker means initViews has already navigated back, so toolbar setup is skipped.
        if (hiker == null) {
            return;
        }

        // The title is the hiker's name followed by the localized "settings" text.
        setToolbarTitle(hiker.getUserInfo().getFinalName() + " " + getString(R.string.settings));
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    public void setCheckinsClickListener(CheckinsClickListener listener) {
        this.checkinsClickListener = listener;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        if (getArguments() != null) {
            hiker = Parcels.unwrap(getArguments().getParcelable("User"));
        }

        // Without a hiker there is nothing to show, so navigate back and stop here.
        if (hiker == null) {
            getNavigator().goBack();
            return;
        }

        viewProfileButtonLabel.setText(getString(R.string.view_user_profile, hiker.getUserInfo().getFinalName()));

        showOnMapDescriptionTextView.setText(getString(R.string.show_location_on_map_info,
                hiker.getUserInfo().getFinalName()));

        receiveNotificationsDescriptionTextView.setText(getString(R.string.receive_checkin_notifications_info,
                hiker.getUserInfo().getFinalName()));

        checkinHistoryDescriptionTextView.setText(getString(R.string.hiker_options_time_range_info,
                hiker.getUserInfo().getFinalName()));

        Date fromDate = hiker.getCheckinsDateRangeFrom();
        Date toDate = hiker.getCheckinsDateRangeTo();

        // Any stored date, start or end, selects the custom option and shows its date rows.
        if (fromDate == null && toDate == null) {
            // All checkins
            historyRadioGroup.check(R.id.allCheckins);
        } else {
            // Custom period
            historyRadioGroup.check(R.id.customCheckins);
            customPeriodLayout.setVisibility(View.VISIBLE);
        }

        // The listener is attached after the initial check call above, so setting the initial
        // selection does not clear the stored dates.
        historyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Choosing all checkins clears both dates, each saving only if it was set, before
                // updating the history flags and hiding the date rows.
                if (id == allCheckinsRadio.getId()) {
                    clearFromDate();
                    clearToDate();
                    repository.setShowCheckinsHistory(hiker, true, true);
                    customPeriodLayout.setVisibility(View.GONE);
                } else if (id == customCheckinsRadio.getId()) {
                    repository.setShowCheckinsHistory(hiker, true, true);
                    customPeriodLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // These listeners are set before syncSwitches runs, and the updatingSettings flag keeps
        // that sync from being saved.
        receiveNotificationsSwitcher.setOnCheckedChangeListener(this::onReceiveNotificationsToggled);
        showOnMapSwitcher.setOnCheckedChangeListener(this::onShowOnMapToggled);
        viewCheckins.setOnClickListener(this::onViewCheckinsClick);

        updatingSettings = true;
        try {
            // syncSwitches clears updatingSettings in its own finally, so the flag is already
            // false when loadCheckinCount runs; loadCheckinCount does not read it.
            syncSwitches();
            loadCheckinCount();
        } finally {
            updatingSettings = false;
        }
    }

    @OnClick(R.id.fromTimeRangeButton)
    void onFromTimeChangeClick() {
        // Ignores a tap while a date dialog is already open.
        if (datePickerShowing)
            return;

        Date altDate = null;
        if (hiker.getCheckinsDateRangeFrom() == null) {
            // If range is not set, position datepicker to the date of the last checkin in the list
            ArrayList checkins = repository.getCheckinsFor(hiker);
            if (checkins.size() > 0)
                altDate = ((Checkin) checkins.get(checkins.size() - 1)).getDateCreated();
        }

        datePickerShowing = true;
        showDatePicker(hiker.getCheckinsDateRangeFrom(), altDate,
                this::onFromDateSet);
    }

    @OnClick(R.id.toTimeRangeButton)
    void onToTimeChangeClick() {
        if (datePickerShowing)
            return;

        // The end picker has no fallback date, so an unset end date opens the picker on today.
        datePickerShowing = true;
        showDatePicker(hiker.getCheckinsDateRangeTo(), null,
                this::onToDateSet);
    }

    @OnClick(R.id.unfollowLink)
    void onUnfollowLinkClick() {
        Context context = getContext();
        // The dialog's answer arrives in confirmUnfollow; the message names the hiker through the
        // unfollow_confirm format string.
        DialogUtils.showConfirmDialog(context, null,
                context.getString(R.string.unfollow_confirm, hiker.getUserInfo().getFinalName()),
                context.getString(R.string.unfollow),
                context.getString(R.string.cancel),
                this::confirmUnfollow);
    }

    @OnClick(R.id.viewProfileButton)
    void onViewProfileClick() {
        getNavigator().goBack();
    }
}
