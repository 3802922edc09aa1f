/*
 * Menu row that shows the current check-in time range. The range is read from the settings object
 * obtained through the app component, and it opens FragmentOptionCheckinsTimeRange. When the
 * dialog reports back, the row rebuilds its status text from the stored settings.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.social.CheckinTimeRangeSettings;
import com.telrerix.ui.components.properties.ItemSubMenu;
import com.telrerix.ui.base.BaseActivity;

public class ItemMenuOptionCheckinsTimeRange extends ItemSubMenu {

    /////////////////////////////////////////////////////
    // Setup

    public ItemMenuOptionCheckinsTimeRange(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        setTitle(R.string.show_checkins_settings);

        // init status
        updateStatusText();
    }

    /////////////////////////////////////////////////////
    // Methods

    @Override
    public void openFragment() {
        // The callback takes no values and simply rereads the settings, so the settings have to be
        // stored before it fires.
        FragmentOptionCheckinsTimeRange fragment = FragmentOptionCheckinsTimeRange.newInstance(() -> {
            updateStatusText();
        });

        fragment.show(((BaseActivity) getContext()).getSupportFragmentManager(), "dialog");
    }

    /////////////////////////////////////////////////////
    // Helpers

    private void updateStatusText() {
        String units = null;
        CheckinTimeRangeSettings settings = AppComponentHolder.getComponent().getSocialManager().getRelationHelper();

        // Type 1 means days and 2 means months; the plural form follows the range value, so a
        // value of 1 picks the singular form.
        switch (settings.getTimeRangeType()) {

            case 1: // days
                units = getResources().getQuantityString(R.plurals.days, settings.getTimeRangeValue());
                break;

            case 2: // months
                units = getResources().getQuantityString(R.plurals.months, settings.getTimeRangeValue());
                break;

            default:

                // Any other type leaves units null.
                break;
        }

        int rangeValue = settings.getTimeRangeValue();
        // The text is the template, the number and the unit word joined by spaces, for example the
        // template followed by " 3 " and the days plural.
        String statusString = getContext().getString(R.string.checkins_time_range_template) + " " + rangeValue + " " + units;

        setStatusText(statusString);
    }
}
