package com.telrerix.ui.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's dialog fragments; each subclass builds its own dialog in
 * onCreateDialog or onCreateView.
 */
public class AppDialogFragment extends DialogFragment {
}
