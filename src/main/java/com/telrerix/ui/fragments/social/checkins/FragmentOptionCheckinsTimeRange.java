/*
 * A dialog that picks how far back checkins are shown, as a count of days or months, and stores
 * the choice in CheckinTimeRangeSettings. onCreateDialog binds two spinners and setupSpinners
 * fills them. The type spinner chooses which adapter the value spinner uses, and the stored value
 * is reselected after a short delay. OK saves the selection, dismisses the dialog, then runs the
 * callback given to newInstance, while Cancel only dismisses.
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
import com.telrerix.di.AppComponentHolder;
import com.telrerix.social.CheckinTimeRangeSettings;
import com.telrerix.ui.common.ActionCallback;

/**
 * Time range selection for showing Checkins.
 */
public class FragmentOptionCheckinsTimeRange extends DialogFragment {
  /**
   * The settings object comes from getRelationHelper. Its type 1 means days and type 2 means
   * months.
   */
  private CheckinTimeRangeSettings settings;
  private Unbinder unbinder;

  @BindView(R.id.rangeValue) protected Spinner rangeValue;
  @BindView(R.id.rangeType) protected Spinner rangeType;

  private ArrayAdapter<String> dayAdapter;
  private ArrayAdapter<String> monthAdapter;

  /**
   * Default constructor.
   */
  public FragmentOptionCheckinsTimeRange() {
    settings = AppComponentHolder.getComponent().getSocialManager().getRelationHelper();
  }

  private void saveSelection() {
    // 1 = days, 2 = months
    if (rangeType.getSelectedItemId() == 0) {
      settings.setTimeRangeType(1);
    } else {
      settings.setTimeRangeType(2);
    }

    // ArrayAdapter item ids equal positions, and the lists run downward, so the stored value is
    // count minus position. In the day list, position 0 is 30 and position 29 is 1 (30 - 29).
    settings.setTimeRangeValue(rangeValue.getCount() - (int)rangeValue.getSelectedItemId());

    settings.saveAndNotify();
  }

  private void setupSpinners() {
    String[] days = new String[30];
    for (int i = 0; i < 30; i++) {
      // Entry i holds 30 - i, so the list reads 30 down to 1. The months list below reads 12 down
      // to 1.
      days[i] = " " + (30-i) + " ";
    }

    String[] months = new String[12];
    for (int i = 0; i < 12; i++) {
      months[i] = " " + (12-i) + " ";
    }

    String[] types = new String[2];
    types[0] = getString(R.string.days);
    types[1] = getString(R.string.months);

    dayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, days);
    monthAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, months);
    ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, types);

    dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    rangeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        updateRangeValueAdapter();
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    rangeType.setAdapter(typeAdapter);

    // Select type
    if (settings.getTimeRangeType() == 1) {
      rangeType.setSelection(0);
    } else {
      rangeType.setSelection(1);
    }

    updateRangeValueAdapter();

    // Posting with a 200 ms delay on the main thread lets the restore run after the type spinner's
    // selection callback. That callback may fire after this method returns, and it swaps the value
    // adapter, which resets the value selection.
    new Handler(Looper.getMainLooper()).postDelayed( () -> restoreRangeValue(), 200);
  }

  private void restoreRangeValue() {
    // rangeValue is null once unbind has run, so a dialog destroyed within the delay skips the
    // restore.
    if (rangeValue != null) {
      // This is the inverse of saveSelection: a stored 7 in the day list selects position 30 - 7 =
      // 23.
      rangeValue.setSelection(rangeValue.getAdapter().getCount() - settings.getTimeRangeValue());
    }
  }

  private void onOkClicked(DialogInterface dialog, int which) {
    saveSelection();

    dismiss();

    // The callback runs after the new range is saved, so it sees the updated settings.
    if (dismissListener != null) {
      dismissListener.execute();
    }
  }

  private void onCancelClicked(DialogInterface dialog, int which) {
    dismiss();
  }


  private void onDismissed(DialogInterface dialog) {
    // Removes the fragment whenever its dialog is dismissed. Without a fragment manager, no
    // removal is attempted.
    if (getFragmentManager() != null) {
      dismissAllowingStateLoss();
    }
  }

  private ActionCallback dismissListener;

  /**
   * Create a new instance.
   * @param dismissListener Called after the selection has been saved.
   * @return the new dialog
   */
  public static FragmentOptionCheckinsTimeRange newInstance(ActionCallback dismissListener) {
    FragmentOptionCheckinsTimeRange m = new FragmentOptionCheckinsTimeRange();
    m.setDismissListener(dismissListener);
    return m;
  }

  private void setDismissListener(ActionCallback dismissListener) {
    this.dismissListener = dismissListener;
  }

  /**
   * Type position 0 uses the day list and any other position uses the month list. Setting an
   * adapter resets the value spinner's selection.
   */
  private void updateRangeValueAdapter() {
    if (rangeType.getSelectedItemId() == 0) {
      rangeValue.setAdapter(dayAdapter);
    } else {
      rangeValue.setAdapter(monthAdapter);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
    b.setTitle(R.string.show_checkins_settings);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View dialogView = inflater.inflate(R.layout.fragment_settings_checkins_time_range, null);

    b.setView(dialogView);
    b.setCancelable(false);
    unbinder = ButterKnife.bind(this, dialogView);

    b.setPositiveButton(getString(R.string.ok), (dialog, which) -> onOkClicked(dialog, which));

    b.setNegativeButton(getString(R.string.cancel), (dialog, which) -> onCancelClicked(dialog, which));

    setupSpinners();
    updateRangeValueAdapter();

    return b.create();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onStart() {
    super.onStart();

    Dialog dialog = getDialog();
    if (dialog != null) {
      // Replaces the dialog's dismiss listener so that every dismissal goes through onDismissed.
      dialog.setOnDismissListener((dialog1) -> onDismissed(dialog1));
    }
  }
}
