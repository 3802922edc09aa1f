/*
 * A settings row with a switch that reports user toggles to a CheckListener. A tap on the switch
 * fires both its checked-change listener and its click listener. lastChecked makes sure only the
 * first of these notifies for a given state. setChecked changes the switch with events suppressed
 * and clears lastChecked, so the next user toggle always notifies.
 */
package com.telrerix.ui.components.properties;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.telrerix.R;

/**
 * Generic settings item with check box
 */
public class ItemCheck extends ItemBase {

    @BindView(R.id.checkbox)
    SwitchCompat checkbox;

    /**
     * Returned by isEnabled instead of the view's own flag, so it reads false until setEnabled is
     * called.
     */
    private boolean enabled;
    /**
     * Last state reported to the listener; null means the next change is reported whatever its
     * value.
     */
    private Boolean lastChecked;
    private CheckListener listener;

    public interface CheckListener {
        void onCheckChanged(boolean value);
    }

    /**
     * True only while setChecked runs, so programmatic changes never reach the listener.
     */
    private boolean suppressEvents;

    public ItemCheck(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void defineLayout() {
        setLayoutId(R.layout.settings_item_check);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private void notifyListener(boolean state) {
                listener.onCheckChanged(state);
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                if (!suppressEvents) {

                    // Unboxing compares the state value; a repeat of the last reported state is
                    // dropped.
                    if (lastChecked == null || lastChecked != state) {
                        lastChecked = state;
                        // Posted, so the listener runs after the toggle finishes. lastChecked is
                        // already updated, which makes the click listener below skip the same
                        // state.
                        post(() -> notifyListener(state));
                    }
                }
            }
        });

        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status = ((SwitchCompat)v).isChecked();
                if (!suppressEvents) {
                    // Catches clicks that did not go through onCheckedChanged first; a state
                    // already reported there is ignored.
                    if (lastChecked == null || lastChecked != status) {
                        lastChecked = status;
                        listener.onCheckChanged(status);
                    }
                }
            }
        });
    }

    @Override
    public void performAction() {
        // Checks the switch's own enabled state, which setEnabled keeps in step. Toggling through
        // the switch notifies via onCheckedChanged.
        if (!checkbox.isEnabled()) {
            return;
        }
        checkbox.setChecked(!checkbox.isChecked());
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setChecked(boolean checked) {
        suppressEvents = true;
        checkbox.setChecked(checked);
        // Reset so the next user toggle notifies even if it matches the last reported value.
        lastChecked = null;
        suppressEvents = false;
    }

    @Override
    public void setEnabled(boolean state) {
        enabled = state;
        super.setEnabled(state);
        checkbox.setEnabled(state);
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

}
