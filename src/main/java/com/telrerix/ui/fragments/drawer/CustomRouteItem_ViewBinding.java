/*
 * Connects CustomRouteItem's annotated fields to the child views found in the given source view,
 * and routes clicks on the menu button to onMenuClick through a listener that suppresses rapid
 * repeat clicks; unbind reverses all of it. CustomRouteItem passes itself as both target and
 * source, since its views are its own children.
 */
package com.telrerix.ui.fragments.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class CustomRouteItem_ViewBinding implements Unbinder {
    private CustomRouteItem target;

    private View menuButtonHolder;

    @UiThread
    public CustomRouteItem_ViewBinding(CustomRouteItem target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field name when the id is absent or the view
        // has the wrong type, so the layout and the fields must stay in step.
        target.switcherView = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcherView'", SwitchCompat
                .class);
        View menuButton = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButtonView' and method 'onMenuClick'");
        target.menuButtonView = Utils.castView(menuButton, R.id.menuButton, "field 'menuButtonView'", ImageView.class);
        // Kept so unbind can still remove the click listener after the target's field is nulled.
        menuButtonHolder = menuButton;
        menuButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuClick();
            }
        });
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        target.routeInfo = Utils.findRequiredViewAsType(source, R.id.routeInfo, "field 'routeInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomRouteItem target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switcherView = null;
        target.menuButtonView = null;
        target.titleView = null;
        target.descriptionTextView = null;
        target.routeInfo = null;

        menuButtonHolder.setOnClickListener(null);
        menuButtonHolder = null;
    }
}
