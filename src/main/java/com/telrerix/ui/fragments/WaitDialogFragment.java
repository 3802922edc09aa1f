/*
 * Shows a dimmed, non-cancelable dialog with a status text taken from an OperationStatus and an
 * optional action button. onCreateDialog inflates the layout and keeps references to the text and
 * the button. The text is written only once both the view and a status exist, and onStart writes
 * it again, so a status set before the dialog opened appears when it does. The action button hides
 * itself after its listener runs. Errors in showState and onStart are logged instead of thrown,
 * and show commits with state loss allowed.
 */
package com.telrerix.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.logging.Log2;

/**
 * Non-cancelable dialog fragment that shows the state of an operation and an optional action button.
 */
public class WaitDialogFragment extends DialogFragment
{
    /**
     * Null until onCreateDialog runs; updateStateInfo checks for this before writing.
     */
    private TextView stateInfoView;
    private Button actionButton;
    /**
     * The latest status, kept so that onStart can display it once the view exists.
     */
    private OperationStatus stateData;

    private ViewGroup dialogContainer;

    private void showAction(@StringRes int textID, View.OnClickListener listener)
    {
        // A textID of 0 clears the button text instead of looking up a resource.
        actionButton.setText(textID != 0 ? getString(textID) : null);
        // For example, showState(status, id, null) hides the button.
        actionButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        // The wrapper hides the button after any tap, so the action can run only once per
        // showAction call.
        actionButton.setOnClickListener(v -> onActionClicked(listener, v));
    }

    private void onActionClicked(View.OnClickListener listener, View v)
    {
        if (listener != null)
            listener.onClick(v);
        actionButton.setVisibility(View.GONE);
    }

    private void updateStateInfo()
    {
        if(stateInfoView != null && stateData != null)
            stateInfoView.setText(stateData.getDisplayMessage());
    }

    public void setStateData(OperationStatus stateData)
    {
        this.stateData = stateData;
        updateStateInfo();
    }

    public void showState(OperationStatus stateData, @StringRes int actionTextID, View.OnClickListener listener)
    {
        try
        {
            // Assigned first, so the status is kept even when a later step throws and is only
            // logged.
            this.stateData = stateData;

            showAction(actionTextID, listener);
            updateStateInfo();
        }
        catch (Exception e)
        {
            // The exception is logged at debug level and swallowed, so the caller gets no signal
            // of the failure.
            Log2.debugTrace(e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogContainer = (ViewGroup) inflater.inflate(R.layout.fragment_wait, null);
        stateInfoView = dialogContainer.findViewById(R.id.stateInfo);
        actionButton = dialogContainer.findViewById(R.id.button);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogContainer);

        setCancelable(false);

        return builder.create();
    }

    @Override
    public void onStart()
    {
        // Returns without calling super.onStart when the fragment has no activity.
        if(getActivity() == null)
            return;

        try
        {
            super.onStart();
            if (getDialog() != null)
            {
                Window window = getDialog().getWindow();
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams lp = window.getAttributes();
                // Dims slightly more than ContainerDialogFragment's default; FLAG_DIM_BEHIND below
                // is needed for the value to apply.
                lp.dimAmount = 0.6f;
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(lp);
                // Displays any status set before the dialog view existed.
                updateStateInfo();
            }
        }
        catch(Exception e)
        {
            Log2.debugTrace(e);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        try
        {
            // Adds the fragment through its own transaction and puts it on the back stack,
            // allowing the commit after the state has been saved.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            // Any IllegalStateException from the transaction is swallowed, and the dialog then
            // simply is not shown.
            ft.commitAllowingStateLoss();
        }
        catch (IllegalStateException ignored)
        {
        }
    }
}
