/*
 * Shows an alert dialog for naming and describing a custom route. newInstance stores the initial
 * name and description as arguments. onCreateDialog inflates the layout, binds and prefills the
 * two text fields, and builds an AlertDialog whose OK and Cancel buttons are tinted with the
 * accent colour once it is shown. OK hands the current texts to RouteSaveListener if one is set.
 * The Cancel button and cancelling the dialog through onCancel both notify RouteCancelListener, at
 * most once in total, because the listener is cleared after it fires.
 */
package com.telrerix.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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

public class EditCustomRouteDialog extends AppDialogFragment {
    @BindView(R.id.description)
    protected EditText descriptionEditText;
    private RouteCancelListener cancelListener;
    @BindView(R.id.route_name)
    protected EditText nameEditText;
    private RouteSaveListener saveListener;
    private Unbinder unbinder;

    public interface RouteCancelListener {
        void onCancelled();
    }

    public interface RouteSaveListener {
        void onRouteSaved(String name, String description);
    }

    public static EditCustomRouteDialog newInstance(String name, String description) {
        EditCustomRouteDialog editCustomRouteDialog = new EditCustomRouteDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("description", description);
        editCustomRouteDialog.setArguments(bundle);
        return editCustomRouteDialog;
    }

    /**
     * Clears the listener after firing, so the Cancel button and onCancel together report at most
     * one cancellation.
     */
    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        RouteCancelListener routeCancelListener = this.cancelListener;
        if (routeCancelListener != null) {
            routeCancelListener.onCancelled();
            this.cancelListener = null;
        }
    }

    /**
     * Runs from the show listener because the AlertDialog buttons are available only after the
     * dialog is shown. The ids -1 and -2 are DialogInterface's positive and negative buttons.
     */
    private void tintButtons(DialogInterface dialogInterface) {
        int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getButton(-1).setTextColor(color);
        alertDialog.getButton(-2).setTextColor(color);
    }

    public void setCancelListener(RouteCancelListener routeCancelListener) {
        this.cancelListener = routeCancelListener;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public EditCustomRouteDialog setSaveListener(RouteSaveListener routeSaveListener) {
        this.saveListener = routeSaveListener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        RouteCancelListener routeCancelListener = this.cancelListener;
        if (routeCancelListener != null) {
            routeCancelListener.onCancelled();
            this.cancelListener = null;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        String name;
        String description;
        Bundle arguments = getArguments();
        // Without arguments both fields start empty, because setText(null) shows no text.
        if (arguments != null) {
            name = arguments.getString("name");
            description = arguments.getString("description");
        } else {
            description = null;
            name = null;
        }
        // The string is the layout-inflater system service name. The view is inflated with no
        // parent because the AlertDialog hosts it.
        View inflate = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.dialog_edit_custom_route, null);
        this.unbinder = ButterKnife.bind(this, inflate);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setView(inflate);
        builder.setTitle(R.string.create_custom_route);
        this.nameEditText.setText(name);
        this.descriptionEditText.setText(description);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The texts are passed untrimmed and may be empty; nothing is reported when no
                // save listener is set. The dialog closes after OK in either case.
                if (EditCustomRouteDialog.this.saveListener != null) {
                    EditCustomRouteDialog.this.saveListener.onRouteSaved(EditCustomRouteDialog.this.nameEditText.getText().toString(), EditCustomRouteDialog.this.descriptionEditText.getText().toString());
                }
            }
        });
        setCancelable(true);
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> onCancelClicked(dialogInterface, i));
        AlertDialog create = builder.create();
        create.setOnShowListener(dialogInterface -> tintButtons(dialogInterface));
        return create;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the two fields that were bound in onCreateDialog.
        this.unbinder.unbind();
    }
}
