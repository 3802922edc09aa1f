/*
 * Connects EditMyCheckInDialog to its message field and its preview view. ButterKnife.bind
 * instantiates this object with the dialog and its inflated layout and returns it as the Unbinder.
 * unbind clears both fields and its own reference to the dialog.
 */
package com.telrerix.ui.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.fragments.social.checkins.CheckinPreviewView;

public class EditMyCheckInDialog_ViewBinding implements Unbinder {
    private EditMyCheckInDialog target;

    @UiThread
    public EditMyCheckInDialog_ViewBinding(EditMyCheckInDialog editMyCheckInDialog, View view) {
        this.target = editMyCheckInDialog;
        editMyCheckInDialog.checkinMessage = Utils.findRequiredViewAsType(view, R.id.checkinMessage, "field 'checkinMessage'", EditText.class);
        // The preview is looked up as a CheckinPreviewView; any other view under that id fails
        // with an error naming the field.
        editMyCheckInDialog.checkInPreview = Utils.findRequiredViewAsType(view, R.id.checkinPreview, "field 'checkInPreview'", CheckinPreviewView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditMyCheckInDialog editMyCheckInDialog = this.target;
        // Only the first unbind succeeds; after it target is null and any further call throws.
        if (editMyCheckInDialog != null) {
            this.target = null;
            editMyCheckInDialog.checkinMessage = null;
            editMyCheckInDialog.checkInPreview = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
