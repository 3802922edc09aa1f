/*
 * Lists the user's custom waypoints from the actions object's getCustomWaypoints in a vertical
 * list. initViews takes the actions object from the controller, registers refreshCallback, sets
 * the layout manager and calls showWaypoints once: an empty list shows a message that navigates
 * back on dismissal, otherwise a WaypointsAdapter is built with the same callback. Running the
 * callback puts a freshly read list into the adapter and rebuilds the menu, whose sync item exists
 * only while the adapter has a header and calls observeSyncStatus when chosen.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.ui.dialogs.DialogUtils;

import java.util.List;

/**
 * Screen to show custom waypoints that user has made
 */
public class FragmentUserProfileCustomWaypoints extends BaseUserProfileFragment {
    /**
     * The list reuses the commentsList id from the shared recycler view layout.
     */
    @BindView(R.id.commentsList) protected RecyclerView listView;

    private RecyclerView.LayoutManager layoutManager;
    private WaypointsAdapter adapter;

    private Runnable refreshCallback = this::runPendingAction;

    private UserProfileActions viewModel;

    public FragmentUserProfileCustomWaypoints() {
        super();

        setLayoutResId(R.layout.fragment_recycler_view);
    }

    // User profile actions

    private void runPendingAction() {
        adapter.setWaypoints(viewModel.getCustomWaypoints());

        getToolbarHelper().invalidateMenu();
    }

    //region Show waypoints

    private void showWaypoints() {
        List<WaypointCustom> waypoints = viewModel.getCustomWaypoints();
        if (waypoints.size() == 0) {
            DialogUtils.showMessageWithDismiss(getContext(), null, getString(R.string.no_user_waypoints),
                    () -> FragmentUserProfileCustomWaypoints.this.goBack()
            );
            // Returning without an adapter keeps the sync item out of the menu and makes
            // handleOptionsItem return false.
            return;
        }

        adapter = new WaypointsAdapter(viewModel, waypoints, refreshCallback);
        listView.setAdapter(adapter);
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    //endregion

    // Fragment event overrides

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.custom_waypoints);
    }

    //region Base fragment overrides

    @Override
    public boolean createOptionsMenu(Menu menu) {
        if (adapter != null && adapter.hasHeader()) {
            menu.add(Menu.NONE, 1, 0, R.string.synchronization)
                    .setIcon(R.drawable.ic_downloading)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (adapter != null) {
            switch (item.getItemId()) {
                // Id 1 is the one given to the sync item in createOptionsMenu.
                case 1:
                    viewModel.observeSyncStatus();
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void initViews(ViewGroup root) {
        viewModel = controller.getActions();
        // The callback is registered before showWaypoints, so the adapter and the actions object
        // hold the same Runnable.
        viewModel.setRefreshCallback(refreshCallback);

        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        showWaypoints();
    }

    //endregion
}
