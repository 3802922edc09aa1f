/*
 * Shows a toolbar-only editing screen whose "type" argument picks route mode (0) or waypoint mode
 * (any other value), and reports the user's choice on the event bus. initViews reads the mode and
 * title, and onFragmentVisible then applies them to the toolbar. The drawer stays disabled until
 * onDestroyView turns it back on. Save posts a result with true and Back posts the same event type
 * with false: FlagHolder in route mode, or WaypointRef with a null waypoint in waypoint mode.
 */
package com.telrerix.ui.fragments.custom;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.FlagHolder;
import com.telrerix.holders.WaypointRef;
import com.telrerix.ui.base.BaseFragment;

public class EditModeFragment extends BaseFragment {

    /**
     * String resource for the toolbar title. It is set in initViews and read in onFragmentVisible,
     * so initViews must run first.
     */
    private int titleResId;
    private int mode;


    public EditModeFragment() {
        super();

        setLayoutResId(R.layout.fragment_edit_mode_actionbar);
    }

    /**
     * The mode is stored under "type", and initViews falls back to 0 (route) when that key is
     * missing.
     */
    public static EditModeFragment newInstance(int mode) {
        EditModeFragment ret = new EditModeFragment();
        Bundle b = new Bundle();
        b.putInt("type", mode);

        ret.setArguments(b);

        return ret;
    }

    private void postSaveEvent() {
        if (mode == 0) {
            // route
            AppComponentHolder.getComponent().getEventBus().post(new FlagHolder(true));
        } else {
            // waypoint
            AppComponentHolder.getComponent().getEventBus().post(new WaypointRef(null, true));
        }
    }


    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setNavigationMode(ActionBar.DISPLAY_SHOW_HOME, false, false);
        setToolbarTitle(titleResId);

        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // Item id 0 is the id that handleOptionsItem matches to post the save event.
        menu.add(Menu.NONE, 0, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean handleBackPressed() {
        if (mode == 0) {
            // route
            AppComponentHolder.getComponent().getEventBus().post(new FlagHolder(false));
        } else {
            // waypoint
            AppComponentHolder.getComponent().getEventBus().post(new WaypointRef(null, false));
        }

        // Returns true so the back press is consumed here; leaving the screen is left to whoever
        // handles the posted event.
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (item.getItemId() == 0) {
            postSaveEvent();
            return true;
        }

        return false;
    }

    @Override
    protected void initViews(ViewGroup layout) {
        // Any value other than 0, for example 1, selects waypoint mode and shows the hint toast.
        mode = getArguments().getInt("type", 0);
        if (mode == 0) {
            titleResId = R.string.route_creation_mode;
        } else {
            titleResId = R.string.location_choose;

            Toast.makeText(getContext(), R.string.waypoint_choose_hint, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroyView() {
        getDrawerHelper().setDrawerEnabled(true);
        getToolbarHelper().setToolbarVisible(false);

        super.onDestroyView();
    }
}
