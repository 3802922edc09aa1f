/*
 * Lets the user choose whether their checkins show on the map and, if so, which date range of
 * checkin history is shown. Values from the account manager's profile fill the switch, the radio
 * group and the range labels. Each user change writes to the profile, saves its settings and posts
 * a FilterState event. The updatingSwitch flag separates switch updates made in code, which only
 * toggle the subsection, from user changes, which are saved; pickingDate keeps a second date
 * picker from opening until the first has reported back.
 */
package com.telrerix.ui.fragments.userprofile;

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
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.FilterState;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.comments.AccountManager;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.fragments.social.checkins.DatePickerHelper;
import com.telrerix.util.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentUserProfileSocialSettings extends BaseFragment {

    @BindView(R.id.showOnMapDescriptionTextView) protected TextView showOnMapDescriptionTextView;
    @BindView(R.id.showOnMapSwitcher) protected Switch showOnMapSwitcher;
    @BindView(R.id.checkinHistorySettings) protected LinearLayout checkinHistorySettings;
    @BindView(R.id.checkinHistoryDescriptionTextView) protected TextView checkinHistoryDescriptionTextView;
    @BindView(R.id.historyRadioGroup) protected RadioGroup historyRadioGroup;
    @BindView(R.id.allCheckins) protected RadioButton allCheckinsRadio;
    @BindView(R.id.customCheckins) protected RadioButton customCheckinsRadio;
    @BindView(R.id.customPeriodLayout) protected LinearLayout customPeriodLayout;
    @BindView(R.id.fromTimeRangeSubtitle) protected TextView fromTimeRangeSubtitle;
    @BindView(R.id.toTimeRangeSubtitle) protected TextView toTimeRangeSubtitle;
    @BindView(R.id.fromTimeRangeButton) protected AppCompatButton checkinsTimeRangeButton;

    private SocialManager checkinRepository;
    private AccountManager userProfileManager;
    private UserProfilePrivate userProfile;
    /**
     * True while code sets the switch, so that onShowOnMapChanged skips saving.
     */
    private boolean updatingSwitch;

    private DatePickerHelper datePicker;
    /**
     * Set when a picker opens and cleared by applyFromDate or applyToDate, whether or not a date
     * was accepted.
     */
    private boolean pickingDate;

    public FragmentUserProfileSocialSettings() {
        setLayoutResId(R.layout.fragment_profile_social_settings);
        checkinRepository = AppComponentHolder.getComponent().getSocialManager();
        userProfileManager = AppComponentHolder.getComponent().getAccountManager();
    }

    /**
     * Starts from the current moment and replaces only year, month and day, so the time of day is
     * kept; month uses Calendar numbering, where 0 is January.
     */
    private Date createDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        return calendar.getTime();
    }

    /**
     * A false ok leaves the range as it was; the flag is still cleared first so that the picker
     * can be opened again.
     */
    private void applyFromDate(boolean ok, int year, int month, int day) {
        pickingDate = false;
        if (!ok) return;

        Date date = createDate(year, month, day);

        userProfile.setCheckinsDateRangeFrom(date);
        saveAndNotify();
    }

    private void applyToDate(boolean ok, int year, int month, int day) {
        pickingDate = false;
        if (!ok) return;

        // Taken before the date, which keeps the time of day of its own moment, so today counts
        // as not in the past.
        Date today = new Date();
        Date date = createDate(year, month, day);

        // an end date that is not in the past means no upper bound
        if (date.getTime() >= today.getTime()) date = null;

        userProfile.setCheckinsDateRangeTo(date);
        saveAndNotify();
    }

    /**
     * Visibility follows the switch even during syncFromProfile, so restoring the profile also
     * restores the subsection; only user changes reach the save below.
     */
    private void onShowOnMapChanged(CompoundButton button, boolean isChecked) {
        // show/hide subsection
        if (isChecked) checkinHistorySettings.setVisibility(View.VISIBLE);
        else checkinHistorySettings.setVisibility(View.GONE);

        if (updatingSwitch) return;

        userProfile.setShowCheckins(showOnMapSwitcher.isChecked());
        userProfile.saveSettings();

        AppComponentHolder.getComponent().getEventBus().post(new FilterState());
    }

    /**
     * Shared by every date change: refresh the labels, persist the profile, then post FilterState
     * on the event bus for its subscribers.
     */
    private void saveAndNotify() {
        updateTimeRangeLabels();
        userProfile.saveSettings();

        AppComponentHolder.getComponent().getEventBus().post(new FilterState());
    }

    /**
     * The picker opens at from when it is set, else at def, else today; for example, a null start
     * with a last-checkin date opens on that checkin's day.
     */
    private void showDatePicker(Date from, Date def, DatePickerHelper.DateSelectionListener callback) {
        Calendar calendar = Calendar.getInstance();
        if (from != null) calendar.setTime(from);
        else if (def != null) calendar.setTime(def);

        datePicker = new DatePickerHelper(getContext());
        datePicker.show(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), callback);

    }

    /**
     * setChecked fires the switch listener, so the flag is raised around it; finally lowers it
     * again even if an update throws.
     */
    private void syncFromProfile() {
        updatingSwitch = true;
        try {
            showOnMapSwitcher.setChecked(userProfile.isShowCheckins());

            updateTimeRangeLabels();
        } finally {
            updatingSwitch = false;
        }
    }

    /**
     * A null start shows the first-checkin text and a null end the most-recent-checkin text,
     * matching how applyToDate stores an open end as null.
     */
    private void updateTimeRangeLabels() {
        Date now = new Date();

        if (userProfile.getCheckinsDateRangeFrom() == null) {
            fromTimeRangeSubtitle.setText(R.string.first_checkin);
        } else {
            fromTimeRangeSubtitle.setText(FormatUtils.formatDate(userProfile.getCheckinsDateRangeFrom()));
        }

        if (userProfile.getCheckinsDateRangeTo() == null || userProfile.getCheckinsDateRangeTo() == now) {
            toTimeRangeSubtitle.setText(R.string.most_recent_checkin);
        } else {
            toTimeRangeSubtitle.setText(FormatUtils.formatDate(userProfile.getCheckinsDateRangeTo()));
        }
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(getString(R.string.social_settings));

        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        userProfile = userProfileManager.getProfile();

        showOnMapDescriptionTextView.setText(getString(R.string.show_checkins_on_map_info));

        checkinHistoryDescriptionTextView.setText(getString(R.string.your_checkins_options_time_range_info));

        Date checkinsDateRangeFrom = userProfile.getCheckinsDateRangeFrom();
        Date checkinsDateRangeTo = userProfile.getCheckinsDateRangeTo();

        // The radio choice comes from the stored range: custom whenever either bound is set.
        if (checkinsDateRangeFrom == null && checkinsDateRangeTo == null) {
            historyRadioGroup.check(R.id.allCheckins);
        } else {
            historyRadioGroup.check(R.id.customCheckins);
            customPeriodLayout.setVisibility(View.VISIBLE);
        }

        // The listener is attached after the initial check, so restoring the selection does not
        // clear the dates.
        historyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == allCheckinsRadio.getId()) {
                    // Choosing all checkins drops both bounds; each clear saves and notifies only
                    // when its bound was set.
                    clearFromDate();
                    clearToDate();

                    checkinRepository.setShowCheckinsHistory(userProfile, true, true);
                    customPeriodLayout.setVisibility(View.GONE);
                } else if (checkedId == customCheckinsRadio.getId()) {
                    checkinRepository.setShowCheckinsHistory(userProfile, true, true);
                    customPeriodLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Attached before syncFromProfile so that the restored switch value also sets the
        // subsection's visibility.
        showOnMapSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> onShowOnMapChanged(buttonView, isChecked));
        updatingSwitch = true;
        try {
            syncFromProfile();
        } finally {
            updatingSwitch = false;
        }
    }

    /**
     * Does nothing when the bound is already missing, which avoids a save and a FilterState event.
     */
    void clearFromDate() {
        if (userProfile.getCheckinsDateRangeFrom() == null) return;
        userProfile.setCheckinsDateRangeFrom(null);
        saveAndNotify();
    }

    void clearToDate() {
        if (userProfile.getCheckinsDateRangeTo() == null) return;
        userProfile.setCheckinsDateRangeTo(null);
        saveAndNotify();
    }

    @OnClick(R.id.fromTimeRangeButton)
    void onFromTimeChangeClick() {
        // Ignored while a picker is already open.
        if (pickingDate) return;

        Date last = null;
        // With no start date, the picker defaults to the creation date of the last element in the
        // checkin list, or to today if the list is empty.
        if (userProfile.getCheckinsDateRangeFrom() == null) {
            ArrayList<Checkin> checkins = checkinRepository.getCheckinsFor(userProfile);
            if (checkins.size() > 0) {
                last = checkins.get(checkins.size() - 1).getDateCreated();
            }
        }

        pickingDate = true;
        showDatePicker(userProfile.getCheckinsDateRangeFrom(), last, (ok, year, month, day) -> applyFromDate(ok, year, month, day));
    }

    @OnClick(R.id.toTimeRangeButton)
    void onToTimeChangeClick() {
        if (pickingDate) return;

        pickingDate = true;
        // No fallback date is given, so an open end starts the picker at today.
        showDatePicker(userProfile.getCheckinsDateRangeTo(), null, (ok, year, month, day) -> applyToDate(ok, year, month, day));
    }
}
