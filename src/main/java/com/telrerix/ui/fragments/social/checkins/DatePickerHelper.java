/*
 * Shows a DatePickerDialog with bold, theme-coloured OK and Cancel buttons and reports one outcome
 * to a DateSelectionListener. OK reads the picker's current year, month and day and passes them
 * through the dialog's date-set listener; Cancel or dismissal reports false with zeros. The
 * listener is stored on each show call and cleared once it has been told, so a dismissal after a
 * delivered result finds no listener and reports nothing.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.core.content.ContextCompat;

import com.telrerix.R;

public class DatePickerHelper {

    public interface DateSelectionListener {
        /**
         * isSelected is false on cancel or dismissal, and then year, month and day are all 0;
         * month follows the dialog's zero-based numbering.
         */
        void onDateSelected(boolean isSelected, int year, int month, int day);
    }

    private Context context;
    private DateSelectionListener callback;
    private DatePickerDialog dialog;

    public DatePickerHelper(Context c) {
        this.context = c;
    }

    private void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        callback.onDateSelected(true, year, month, dayOfMonth);
        callback = null;
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.cancel();
            if (this.callback != null) {
                this.callback.onDateSelected(false, 0, 0, 0);
                this.callback = null;
            }
        }
    }

    private void onOkClicked(DatePickerDialog.OnDateSetListener listener, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DatePicker datePickerSpinner = this.dialog.getDatePicker();
            // Reads the spinner values directly, so the reported date is what the picker shows
            // when OK is pressed.
            listener.onDateSet(datePickerSpinner, datePickerSpinner.getYear(), datePickerSpinner.getMonth(), datePickerSpinner.getDayOfMonth());
        }
    }

    private void onDismissed(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onDateSelected(false, 0, 0, 0);
            this.callback = null;
        }
    }

    public void show(int year, int month, int day, DateSelectionListener handler) {
        this.callback = handler;

        DatePickerDialog.OnDateSetListener listener = (view, year1, month1, dayOfMonth) -> onDateChanged(view, year1, month1, dayOfMonth);
        dialog = new DatePickerDialog(context, listener, year, month, day);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (d, which) -> onCancelClicked(d, which));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), (d, which) -> onOkClicked(listener, d, which));

        int color = ContextCompat.getColor(context, R.color.themeColor);

        // The buttons exist only after show, so styling must follow it.
        dialog.show();

        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTypeface(null, Typeface.BOLD);
        b.setTextColor(color);

        b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setTypeface(null, Typeface.BOLD);
        b.setTextColor(color);

        // Set after show; a dismissal reports a cancel only if no result has been reported yet.
        dialog.setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));

    }
}
