/*
 * Edits the recurring automatic checkin settings held by RecurringCheckinController. initViews
 * copies the stored settings into the switches, the frequency item and the message field. From
 * then on the views are the working copy, while the controller keeps the saved values, and
 * hasUnsavedChanges compares the two. The save menu item writes the views back and starts or stops
 * recurring, and pressing back with pending changes asks for confirmation first.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.social.recurring.RecurringCheckinController;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.StringUtils;

public class FragmentAutoCheckins extends BaseMainFragment {
    @BindView(R.id.recurringOnOff)
    protected Switch recurringOnOff;
    @BindView(R.id.noMovementOption)
    protected Switch noMovementOptionSwitcherView;
    @BindView(R.id.recurringOptionsLayout)
    protected LinearLayout recurringOptionsLayout;
    @BindView(R.id.checkinPreview)
    protected CheckinPreviewView checkinPreviewView;
    @BindView(R.id.frequencyOption)
    protected ItemMenuFrequency frequencyOption;
    @BindView(R.id.checkinMessage)
    protected EditText checkinMessage;

    /**
     * The shared controller holds the saved values that hasUnsavedChanges compares the views
     * against.
     */
    private RecurringCheckinController settings;

    public FragmentAutoCheckins() {
        setLayoutResId(R.layout.fragment_auto_checkins);

        settings = AppComponentHolder.getComponent().getRecurringCheckinController();
    }

    private void saveSettings() {
        if (!hasUnsavedChanges()) {
            return;
        }

        // The message comes from the preview view, which onMessageChanged keeps equal to the edit
        // field's text.
        settings.setMessage(checkinPreviewView.getMessage());
        settings.setFrequencyType(frequencyOption.getFrequencyType());
        settings.setFrequencyValue(frequencyOption.getFrequencyValue());
        settings.setSkipDistanceThreshold(noMovementOptionSwitcherView.isChecked());
        settings.applySettingsChanges();

        // Recurring is started or stopped only when the switch differs from the controller's
        // current state, so saving with an unchanged on/off state does not restart it.
        if (recurringOnOff.isChecked() != settings.isEnabled()) {
            if (recurringOnOff.isChecked()) {
                settings.startRecurring();
            } else {
                settings.stopRecurring();
            }
        }
    }

    private void loadSettingsToViews() {
        frequencyOption.setFrequencyType(settings.getFrequencyType());
        frequencyOption.setFrequencyValue(settings.getFrequencyValue());
        updateFrequencyStatus();
    }

    /**
     * Any difference between a view and its saved value counts as a change. For the message: a
     * null or empty saved message with an empty field is no change, and a saved null with the
     * field "hi" is a change. A saved "hi" with the field "" or "ho" is a change through equals.
     */
    private boolean hasUnsavedChanges() {
        return settings.isEnabled() != recurringOnOff.isChecked()
               || settings.getFrequencyType() != frequencyOption.getFrequencyType()
               || settings.getFrequencyValue() != frequencyOption.getFrequencyValue()
               || settings.isSkipDistanceThreshold() != noMovementOptionSwitcherView.isChecked()
               || (StringUtils.isNullOrEmpty(settings.getMessage()) && !StringUtils.isNullOrEmpty(checkinMessage.getText().toString()))
               || (!StringUtils.isNullOrEmpty(settings.getMessage()) && !settings.getMessage().equals(checkinMessage.getText().toString()));
    }

    private void onLeaveConfirmed(boolean ok) {
        if (ok) {
            getNavigator().goBack();
        }
    }

    private void onRecurringToggled(CompoundButton compoundButton, boolean isChecked) {
        updateRecurringOptionsVisibility();
    }

    private void onMessageFocusChanged(View v, boolean hasFocus) {
        // The keyboard is hidden as soon as the message field loses focus.
        if (!hasFocus) {
            DeviceUtils.hideKeyboard(getContext(), checkinMessage.getWindowToken());
        }
    }

    public static FragmentAutoCheckins newInstance() {
        return new FragmentAutoCheckins();
    }

    /**
     * Builds the status line from the item's current type and value. For example, type 1 with
     * value 3 gives the frequency_value text, then 3, then the days plural chosen for quantity 3.
     * Type 0 uses the hours plural instead.
     */
    private void updateFrequencyStatus() {
        String type = null;
        switch (frequencyOption.getFrequencyType()) {
            case 0: {
                type = getResources().getQuantityString(R.plurals.hours, frequencyOption.getFrequencyValue());
                break;
            }
            case 1: {
                type = getResources().getQuantityString(R.plurals.days, frequencyOption.getFrequencyValue());
                break;
            }
        }

        String status = getString(R.string.frequency_value) + " " + frequencyOption.getFrequencyValue() + " " + type;
        frequencyOption.setStatusText(status);
    }

    private void updateRecurringOptionsVisibility() {
        if (recurringOnOff.isChecked()) {
            recurringOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            recurringOptionsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.auto_checkins);

        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setNavigationMode(2, false, false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // Item id 0 is the save item matched in handleOptionsItem.
        menu.add(0, 0, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        // Saves, refreshes the status text and leaves the screen. Any other item returns false so
        // that other handlers can deal with it.
        if (item.getItemId() == 0) {
            saveSettings();
            updateFrequencyStatus();
            getNavigator().goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (!hasUnsavedChanges()) {
            return false; // Do nothing
        } else {
            // With unsaved changes the back press is consumed and the decision to leave moves to
            // the confirm dialog. onLeaveConfirmed navigates back only on yes.
            DialogUtils.showConfirmDialog(getActivity(), null, getString(R.string.cancel_without_save), getString(R.string.yes), getString(R.string.no),
                    ok -> onLeaveConfirmed(ok));

            DeviceUtils.hideKeyboard(getContext(), checkinMessage.getWindowToken());
            return true;
        }
    }

    @Override
    protected void initViews(ViewGroup v) {
        // The frequency views are filled first so that updateFrequencyStatus reads the stored type
        // and value.
        loadSettingsToViews();

        // The switches are set before their listener is attached below, so this initial state does
        // not call onRecurringToggled. For that reason the visibility is updated explicitly.
        recurringOnOff.setChecked(settings.isEnabled());
        noMovementOptionSwitcherView.setChecked(settings.isSkipDistanceThreshold());
        updateRecurringOptionsVisibility();
        // The preview is bound to the main screen's current session.
        checkinPreviewView.bindCheckin(mainScreen.getCurrentSession());

        recurringOnOff.setOnCheckedChangeListener((compoundButton, isChecked) -> onRecurringToggled(compoundButton, isChecked));
        frequencyOption.setResultListener(() -> updateFrequencyStatus());
        checkinMessage.setOnFocusChangeListener((view, hasFocus) -> onMessageFocusChanged(view, hasFocus));

        // The text watcher is added after setText, so loading the saved message does not reach
        // onMessageChanged. The preview therefore gets the message directly on the next line.
        checkinMessage.setText(settings.getMessage());
        checkinPreviewView.setMessage(settings.getMessage());
        checkinMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's full text on each change so that the preview always shows the
                // current message.
                onMessageChanged(checkinMessage.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Undoes the toolbar shown in onFragmentVisible.
        getToolbarHelper().setToolbarVisible(false);

        super.onDestroyView();
    }

    /**
     * Only updates the preview. Saving happens in saveSettings.
     */
    void onMessageChanged(String message) {
        checkinPreviewView.setMessage(message);
    }
}
