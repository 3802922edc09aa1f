/*
 * Binds the container FrameLayout of FragmentLoginMain from the root view and clears it again on
 * unbind.
 */
package com.telrerix.ui.fragments.signup;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentLoginMain_ViewBinding implements Unbinder {
    private FragmentLoginMain target;

    @UiThread
    public FragmentLoginMain_ViewBinding(FragmentLoginMain target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the layout lacks R.id.container or that view is not a
        // FrameLayout.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentLoginMain target = this.target;
        // A second unbind throws, since the target is nulled on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;

    }
}
