/*
 * Shows an alert dialog for editing the message of one of the user's check-ins, with a live
 * preview. newInstance wraps the MyCheckin with Parceler into the arguments, and onCreateDialog
 * unwraps it. It then binds the message field and the preview, prefills the message, binds the
 * check-in into the preview and copies each text change to the preview. OK passes the edited text
 * to CheckInSaveListener if one is set; Cancel only closes the dialog. Both buttons are tinted
 * with the accent colour once the dialog is shown.
 */
package com.telrerix.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telrerix.R;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.ui.fragments.social.checkins.CheckinPreviewView;

import org.parceler.Parcels;

public class EditMyCheckInDialog extends AppDialogFragment {
    @BindView(R.id.checkinPreview)
    protected CheckinPreviewView checkInPreview;
    /**
     * Unwrapped from the arguments in onCreateDialog. It must be present, because its message is
     * read right after binding.
     */
    private MyCheckin checkIn;
    @BindView(R.id.checkinMessage)
    protected EditText checkinMessage;
    private CheckInSaveListener saveListener;
    private Unbinder unbinder;

    public interface CheckInSaveListener {
        void onMessageSaved(String message);
    }

    public static EditMyCheckInDialog newInstance(MyCheckin myCheckin) {
        EditMyCheckInDialog editMyCheckInDialog = new EditMyCheckInDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("checkIn", Parcels.wrap(myCheckin));
        editMyCheckInDialog.setArguments(bundle);
        return editMyCheckInDialog;
    }

    /**
     * Reports the untrimmed text, which may be empty; without a listener the edit is dropped.
     */
    private void onPositiveClicked(DialogInterface dialogInterface, int i) {
        CheckInSaveListener checkInSaveListener = this.saveListener;
        if (checkInSaveListener != null) {
            checkInSaveListener.onMessageSaved(this.checkinMessage.getText().toString());
        }
    }

    /**
     * Tints OK (-1) and Cancel (-2) with the accent colour. It is called from the show listener,
     * once the buttons exist.
     */
    private void tintButtons(DialogInterface dialogInterface) {
        int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getButton(-1).setTextColor(color);
        alertDialog.getButton(-2).setTextColor(color);
    }

    public EditMyCheckInDialog setSaveListener(CheckInSaveListener checkInSaveListener) {
        this.saveListener = checkInSaveListener;
        return this;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.checkIn = (MyCheckin) Parcels.unwrap(arguments.getParcelable("checkIn"));
        }
        View inflate = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.dialog_edit_my_checkin, null);
        this.unbinder = ButterKnife.bind(this, inflate);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setView(inflate);
        builder.setTitle(R.string.edit_checkin);
        // The text is set before the watcher is added, so prefilling does not reach the preview;
        // bindMyCheckin fills the preview from the check-in instead.
        this.checkinMessage.setText(this.checkIn.message);
        this.checkinMessage.requestFocus();
        this.checkInPreview.bindMyCheckin(this.checkIn);
        this.checkinMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Reads the field rather than charSequence; at this point both hold the new text.
                EditMyCheckInDialog.this.checkInPreview.setMessage(EditMyCheckInDialog.this.checkinMessage.getText().toString());
            }
        });
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> onPositiveClicked(dialogInterface, i));
        // A null listener still lets the button close the dialog, with no callback.
        builder.setNegativeButton(R.string.cancel, null);
        setCancelable(true);
        AlertDialog create = builder.create();
        create.setOnShowListener(dialogInterface -> tintButtons(dialogInterface));
        return create;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; calling unbind again throws.
        this.unbinder.unbind();
    }
}
