/*
 * Shows a dialog for choosing how often check-ins happen, as a unit (hours or days) and a count.
 * newInstance places the current type and value in the arguments and keeps the result listener.
 * onCreateDialog reads them back, inflates the form, binds the two spinners and fills them. The
 * unit spinner switches the count spinner between 1 to 24 hours and 1 to 7 days, and the stored
 * count is selected after a short delay. OK copies the spinner choices back into the fields and
 * reports them, while Cancel only closes the dialog.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telrerix.R;

public class FragmentOptionFrequency extends DialogFragment {

    /////////////////////////////////////////////////////
    /// UI elements

    @BindView(R.id.frequencyValue)
    protected Spinner frequencyValueView;

    /**
     * Unit spinner: position 0 means hours and any other position means days.
     */
    @BindView(R.id.frequencyType)
    protected Spinner frequencyTypeValue;

    /////////////////////////////////////////////////////
    // Member vars

    private Unbinder binder;
    /**
     * Both adapters are created in setupSpinners, which must run before updateValueAdapter chooses
     * one of them: hours lists 1 to 24 and days lists 1 to 7.
     */
    private ArrayAdapter<String> hoursAdapter;
    private ArrayAdapter<String> daysAdapter;

    /**
     * frequencyType is 0 for hours and anything else for days; frequencyValue is a 1-based count,
     * so 3 means the third entry in the count list.
     */
    private int frequencyType;
    private int frequencyValue;
    /**
     * Set only through newInstance and held in memory, not in the arguments bundle.
     */
    private FrequencySelectionListener resultListener;

    /////////////////////////////////////////////////////
    // Lifecycle

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // restore values
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so absent arguments read as hours with a
            // count of 0.
            frequencyType = getArguments().getInt("type");
            frequencyValue = getArguments().getInt("value");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.frequency);

        // inflate form
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent because AlertDialog attaches it through setView.
        View formView = inflater.inflate(R.layout.fragment_auto_checkins_frequency, null);
        builder.setView(formView);
        // With cancelable false, back or an outside touch does not close the dialog, so the OK and
        // Cancel buttons are the expected way out.
        builder.setCancelable(false);

        // binding
        binder = ButterKnife.bind(this, formView);

        // buttons
        builder.setPositiveButton(getString(R.string.ok), (DialogInterface dialog, int which) -> {
            onPositiveClick(dialog, which);
        });

        builder.setNegativeButton(getString(R.string.cancel), (DialogInterface dialog, int which) -> {
            onNegativeClick(dialog, which);
        });

        setupSpinners();
        updateValueAdapter();

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets both spinner fields to null, which is what restoreValueSelection checks
        // for when it runs late.
        binder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog exists by onStart, and this listener sends any dismissal through
            // onDialogDismissed.
            dialog.setOnDismissListener(dismissDialog -> {
                onDialogDismissed(dismissDialog);
            });
        }
    }

    /////////////////////////////////////////////////////
    // Methods

    private void updateValueAdapter() {
        // ArrayAdapter reports an item's position as its id, so id 0 is the hours entry.
        if (frequencyTypeValue.getSelectedItemId() == 0L) {
            frequencyValueView.setAdapter(hoursAdapter);
        } else {
            frequencyValueView.setAdapter(daysAdapter);
        }
    }

    private void setupSpinners() {

        // build options
        String[] timeHours = new String[24];
        for (int ix = 0; ix < 24; ix++) {
            // Labels are the 1-based count padded with three spaces on each side, so ix 0 gives "
            // 1   ".
            timeHours[ix] = "   " + Integer.toString(ix + 1) + "   ";
        }

        String[] timeDays = new String[7];
        for (int ix = 0; ix < 7; ix++) {
            timeDays[ix] = "   " + Integer.toString(ix + 1) + "   ";
        }

        String[] timeType = new String[2];
        timeType[0] = getString(R.string.hours);
        timeType[1] = getString(R.string.days);

        // spinner adapter
        hoursAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, timeHours);
        daysAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, timeDays);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, timeType);
        hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // listeners
        frequencyTypeValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateValueAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // adapters
        frequencyTypeValue.setAdapter(typeAdapter);

        // restore values
        if (frequencyType == 0) {
            // Any stored type other than 0 selects days.
            frequencyTypeValue.setSelection(0);
        } else {
            frequencyTypeValue.setSelection(1);
        }

        // Chooses the count list for the restored unit immediately instead of waiting for the
        // selection callback.
        updateValueAdapter();

        // The count is selected 200 ms later on the main thread, because setAdapter resets the
        // selection and the unit listener may call it again after this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            restoreValueSelection();
        }, 200);
    }

    private void restoreValueSelection() {
        // Converts the 1-based value to a position, for example value 3 becomes position 2.
        // The views may already be unbound if the dialog was closed before this ran.
        if (frequencyValueView == null) {
            return;
        }
        frequencyValueView.setSelection(frequencyValue - 1);
    }

    private void saveSelection() {

        // save selections
        if (frequencyTypeValue.getSelectedItemId() == 0L) {
            frequencyType = 0;
        } else {
            frequencyType = 1;
        }

        // Turns the 0-based position into the 1-based count, so position 4 saves value 5.
        frequencyValue = (int) frequencyValueView.getSelectedItemId() + 1;
    }

    public static FragmentOptionFrequency newInstance(FrequencySelectionListener callback, int type, int value) {
        FragmentOptionFrequency result = new FragmentOptionFrequency();

        // These keys must match the ones onCreateDialog reads.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("value", value);
        result.setArguments(args);

        result.setResultListener(callback);
        return result;
    }

    private void setResultListener(FrequencySelectionListener callback) {
        resultListener = callback;
    }

    /////////////////////////////////////////////////////
    // Callbacks and Listeners

    // OK
    private void onPositiveClick(DialogInterface dialog, int which) {

        // save selection
        saveSelection();

        // The chosen values are already saved in the fields, so reporting them after dismissal
        // still gives the selection.
        dismiss();

        if (resultListener != null) {
            // OK always reports changed as true; Cancel never calls the listener, so the caller
            // keeps its previous values.
            resultListener.onStateChanged(true, frequencyType, frequencyValue);
        }
    }

    // Cancel
    private void onNegativeClick(DialogInterface dialog, int which) {
        dismiss();
    }

    // Something else dismisses
    private void onDialogDismissed(DialogInterface dialog) {
        // The manager is null once the fragment is detached; dismissAllowingStateLoss closes the
        // dialog even if the state has already been saved.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
