/*
 * Connects a FragmentCustomWaypoint to its inflated layout by looking up each required view by id
 * and assigning it to the matching field; unbind reverses this. The constructor must run before
 * initViews reads any of these fields. unbind sets them back to null so the fragment does not hold
 * on to views after its view is gone. Each lookup fails with the field name in its message when
 * the id is missing or points to a different view type. unbind may be called only once per
 * binding.
 */
package com.telrerix.ui.fragments.custom;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.fragments.custom.CustomWaypointTypesView.CustomWaypointTypesView;

public class FragmentCustomWaypoint_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings are already cleared.
     */
    private FragmentCustomWaypoint target;

    @UiThread
    public FragmentCustomWaypoint_ViewBinding(FragmentCustomWaypoint target, View source) {
        this.target = target;

        // The description string names the field, so a failed lookup reports which field it was
        // for.
        target.waypointNameEditText = Utils.findRequiredViewAsType(source, R.id.waypointName, "field 'waypointNameEditText'", EditText.class);
        target.waypointDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.waypointDescription, "field 'waypointDescriptionEditText'", EditText.class);
        target.waypointLocationTitle = Utils.findRequiredViewAsType(source, R.id.waypointLocationTitle, "field 'waypointLocationTitle'", TextView.class);
        target.waypointLocationCurrent = Utils.findRequiredViewAsType(source, R.id.waypointLocationCurrent, "field 'waypointLocationCurrent'", RadioButton.class);
        target.waypointLocationChoose = Utils.findRequiredViewAsType(source, R.id.waypointLocationChoose, "field 'waypointLocationChoose'", RadioButton.class);

        target.photosRecyclerView = Utils.findRequiredViewAsType(source, R.id.photosRecyclerView, "field 'photosRecyclerView'", RecyclerView.class);
        target.addButtonView = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButtonView'", ImageView.class);

        target.locationRadioGroup = Utils.findRequiredViewAsType(source, R.id.locationRadioGroup, "field 'locationRadioGroup'", RadioGroup.class);
        target.btnChangeLocation = Utils.findRequiredViewAsType(source, R.id.btnChangeLocation, "field 'btnChangeLocation'", Button.class);

        target.primaryTypesView = Utils.findRequiredViewAsType(source, R.id.primaryTypesView, "field 'primaryTypesView'", CustomWaypointTypesView.class);
        target.secondaryTypesView = Utils.findRequiredViewAsType(source, R.id.secondaryTypesView, "field 'secondaryTypesView'", CustomWaypointTypesView.class);
        target.primaryTypesSelectionTextView = Utils.findRequiredViewAsType(source, R.id.primaryTypesSelection, "field 'primaryTypesSelectionTextView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is cleared before the fields, so a second call fails at the check above instead
        // of touching the fragment again.
        FragmentCustomWaypoint myCreateAccountFragment = target;
        if (myCreateAccountFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Every field assigned in the constructor is set back to null here, so both lists must be
        // changed together whenever a bound view is added or removed.
        myCreateAccountFragment.waypointNameEditText = null;
        myCreateAccountFragment.waypointDescriptionEditText = null;
        myCreateAccountFragment.waypointLocationTitle = null;
        myCreateAccountFragment.waypointLocationCurrent = null;
        myCreateAccountFragment.waypointLocationChoose = null;

        myCreateAccountFragment.photosRecyclerView = null;
        myCreateAccountFragment.addButtonView = null;

        myCreateAccountFragment.locationRadioGroup = null;
        myCreateAccountFragment.btnChangeLocation = null;

        myCreateAccountFragment.primaryTypesView = null;
        myCreateAccountFragment.secondaryTypesView = null;

        myCreateAccountFragment.primaryTypesSelectionTextView = null;
    }
}
