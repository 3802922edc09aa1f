/*
 * Finds the header, email field, image, email layout and back link of FragmentResetPassword in the
 * root view, and wires the back link and reset button to onBackClick and onResetClick through
 * debounced click listeners. Both clicked views are kept in fields so unbind can remove their
 * listeners after clearing the fragment's view fields.
 */
package com.telrerix.ui.fragments.signup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentResetPassword_ViewBinding implements Unbinder {
    private FragmentResetPassword target;

    private View backButtonView;

    private View resetButtonView;

    @UiThread
    public FragmentResetPassword_ViewBinding(final FragmentResetPassword target, View source) {
        this.target = target;

        target.headerTextView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerTextView'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
        target.imageImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageImageView'", ImageView.class);
        target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", TextInputLayout.class);
        
        View view;
        // The back link is both a bound field and a click target, so it is found once and then
        // cast to TextView.
        view = Utils.findRequiredView(source, R.id.back, "field 'backView' and method 'onBackClick'");
        target.backView = Utils.castView(view, R.id.back, "field 'backView'", TextView.class);
        this.backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });

        // The reset button has no field on the fragment; it is found only to attach the click
        // handler and is kept for unbind.
        view = Utils.findRequiredView(source, R.id.resetButton, "method 'onResetClick'");
        this.resetButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentResetPassword target = this.target;
        // Unbinding twice throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerTextView = null;
        target.email = null;
        target.imageImageView = null;
        target.emailLayout = null;
        
        target.backView = null;

        // Removing the click listeners drops their references to the fragment, so the views no
        // longer call into it.
        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
        this.resetButtonView.setOnClickListener(null);
        this.resetButtonView = null;
    }
}
