/*
 * Connects EditCommentDialog to its four bound views. ButterKnife.bind creates this object with
 * the dialog and its inflated layout and returns it as the Unbinder. The constructor assigns the
 * header, the edit box and both buttons; unbind sets them back to null and drops its own reference
 * to the dialog.
 */
package com.telrerix.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class EditCommentDialog_ViewBinding implements Unbinder {
    private EditCommentDialog target;

    @UiThread
    public EditCommentDialog_ViewBinding(EditCommentDialog editCommentDialog, View view) {
        this.target = editCommentDialog;
        // These are required lookups: a missing id or a wrong view type throws, and the error
        // names the field.
        editCommentDialog.headerTV = Utils.findRequiredViewAsType(view, R.id.edit_comment_header, "field 'headerTV'", TextView.class);
        editCommentDialog.editText = Utils.findRequiredViewAsType(view, R.id.comment_edit_box, "field 'editText'", EditText.class);
        editCommentDialog.addButton = Utils.findRequiredViewAsType(view, R.id.edit_button, "field 'addButton'", Button.class);
        editCommentDialog.cancelButton = Utils.findRequiredViewAsType(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditCommentDialog editCommentDialog = this.target;
        // target acts as a one-shot flag: after the first unbind it is null, so calling again
        // throws IllegalStateException.
        if (editCommentDialog != null) {
            this.target = null;
            editCommentDialog.headerTV = null;
            editCommentDialog.editText = null;
            editCommentDialog.addButton = null;
            editCommentDialog.cancelButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
