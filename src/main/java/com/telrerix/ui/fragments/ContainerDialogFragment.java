/*
 * Builds a modal dialog whose whole content is an inflated root container with a transparent
 * background, shown over a dimmed backdrop. onCreateDialog inflates the container and wraps it in
 * an AlertDialog. onStart then clears the window background and applies the dim settings to the
 * window. show adds the fragment through a transaction that is allowed to commit after the state
 * has been saved.
 */
package com.telrerix.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrerix.R;

/**
 * Non-cancelable dialog fragment that shows a transparent, clickable root container.
 */
public class ContainerDialogFragment extends DialogFragment
{
    /**
     * Inflated in onCreateDialog with a null parent, so no parent layout params apply; it becomes
     * the dialog's entire view.
     */
    private ViewGroup dialogContainer;
    /**
     * Opacity of the dimming behind the window, applied in onStart; 0 means no dimming and 1 means
     * fully opaque.
     */
    private float dimAmount = 0.5f;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogContainer = (ViewGroup) inflater.inflate(R.layout.fragment_root_container, null);
        dialogContainer.setBackgroundResource(android.R.color.transparent);
        // Clickable, so touches landing on the container are handled by it rather than passed on.
        dialogContainer.setClickable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogContainer);

        // Turns off dismissal by the back button and by outside touches, so only code can close
        // the dialog.
        setCancelable(false);

        return builder.create();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (getDialog() != null)
        {
            Window window = getDialog().getWindow();
            // A fully transparent window background leaves only the container's content visible
            // against the dim.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            // The dimAmount set above has an effect only while FLAG_DIM_BEHIND is set.
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND ;
            window.setAttributes(lp);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        try
        {
            // Adds the fragment through its own transaction instead of the default show, and puts
            // the entry on the back stack so popping the stack removes the dialog.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            // The commit is allowed after onSaveInstanceState; any IllegalStateException is
            // swallowed, and the dialog then simply does not appear.
            ft.commitAllowingStateLoss();
        }
        catch (IllegalStateException ignored)
        {
        }
    }
}
