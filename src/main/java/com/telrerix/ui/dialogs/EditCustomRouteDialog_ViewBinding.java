/*
 * Binds EditCustomRouteDialog's name and description fields. ButterKnife.bind builds this object
 * from the dialog and its inflated view and returns it as the Unbinder; unbind later sets both
 * fields to null.
 */
package com.telrerix.ui.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class EditCustomRouteDialog_ViewBinding implements Unbinder {
    private EditCustomRouteDialog target;

    @UiThread
    public EditCustomRouteDialog_ViewBinding(EditCustomRouteDialog editCustomRouteDialog, View view) {
        this.target = editCustomRouteDialog;
        // Throws at bind time, naming the field, if either id is missing or its view is not an
        // EditText.
        editCustomRouteDialog.nameEditText = Utils.findRequiredViewAsType(view, R.id.route_name, "field 'nameEditText'", EditText.class);
        editCustomRouteDialog.descriptionEditText = Utils.findRequiredViewAsType(view, R.id.description, "field 'descriptionEditText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditCustomRouteDialog editCustomRouteDialog = this.target;
        // A null target means the binding was already cleared, and the call then raises
        // IllegalStateException.
        if (editCustomRouteDialog != null) {
            this.target = null;
            editCustomRouteDialog.nameEditText = null;
            editCustomRouteDialog.descriptionEditText = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
