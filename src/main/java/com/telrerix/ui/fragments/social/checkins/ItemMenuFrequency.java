/*
 * A settings menu row that holds a check-in frequency as a unit type and a count. Opening it shows
 * FragmentOptionFrequency preset with the current values. An accepted result is stored and then
 * announced through an ActionCallback.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telrerix.R;
import com.telrerix.ui.common.ActionCallback;
import com.telrerix.ui.components.properties.ItemSubMenu;
import com.telrerix.ui.base.BaseActivity;

public class ItemMenuFrequency extends ItemSubMenu {

    /////////////////////////////////////////////////////
    ///  Member vars

    private ActionCallback resultListener;

    /**
     * Same encoding as the dialog: type 0 means hours and any other value means days, and the
     * value is a 1-based count.
     */
    private int frequencyType;
    private int frequencyValue;

    /////////////////////////////////////////////////////
    // Setup

    public ItemMenuFrequency(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        setTitle(R.string.frequency);
    }

    @Override
    public void openFragment() {

        // The lambda becomes the dialog's result listener, and it routes the result back into this
        // row.
        FragmentOptionFrequency frequencyDialog = FragmentOptionFrequency.newInstance((boolean changed, int type, int value) -> {
            onFrequencyResult(changed, type, value);
        }, frequencyType, frequencyValue);

        // The context must be a BaseActivity, otherwise the cast throws ClassCastException.
        frequencyDialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "dialog");
    }

    private void onFrequencyResult(boolean changed, int type, int value) {

        // Results marked unchanged are ignored and leave the stored values as they were.
        if (changed) {
            frequencyType = type;
            frequencyValue = value;

            if (resultListener != null) {
                // The callback receives no arguments, so its receiver reads the new values through
                // the getters.
                resultListener.execute();
            }
        }
    }

    /////////////////////////////////////////////////////
    // Getters and setters

    public int getFrequencyType() {
        return frequencyType;
    }

    public int getFrequencyValue() {
        return frequencyValue;
    }

    /**
     * Setters only store the value: they neither notify the result listener nor refresh any text.
     */
    public void setFrequencyType(int frequencyType) {
        this.frequencyType = frequencyType;
    }

    public void setFrequencyValue(int frequencyValue) {
        this.frequencyValue = frequencyValue;
    }

    public void setResultListener(ActionCallback resultListener) {
        this.resultListener = resultListener;
    }
}
