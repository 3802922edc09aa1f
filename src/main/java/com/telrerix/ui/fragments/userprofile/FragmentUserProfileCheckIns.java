/*
 * Shows the user's check-ins in a vertical list. initViews takes the actions object from the
 * controller, registers refreshCallback with it, sets the layout manager and calls loadCheckIns,
 * which shows a wait dialog and observes the check-in list for the view's lifecycle. Each emitted
 * list goes to showCheckIns: a null or empty one shows a message that navigates back on dismissal,
 * and any other is put into the adapter. The options menu is rebuilt after each update, so its
 * sync item appears only while the adapter reports pending sync, and choosing it asks the actions
 * object to reload profile data.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.social.CheckinList;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.social.SocialPresenter;

public class FragmentUserProfileCheckIns extends BaseUserProfileFragment {
    @BindView(R.id.list)
    protected RecyclerView listView;

    private RecyclerView.LayoutManager layoutManager;
    private UserProfileCheckinAdapter adapter;

    private UserProfileActions viewModel;

    public FragmentUserProfileCheckIns() {
        super();
        setLayoutResId(R.layout.fragment_private_checkins);
    }

    //region Actions for checkins list

    private void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * Runs for every emitted list; dismissing the wait dialog first closes it in both branches.
     */
    private void showCheckIns(CheckinList checkins) {
        dismissWait();

        if (checkins == null || checkins.size() == 0) {
            DialogUtils.showMessageWithDismiss(getContext(), null, getString(R.string.no_user_checkins),
                    () -> FragmentUserProfileCheckIns.this.goBack()
            );
        } else {
            // The adapter is created on the first non-empty list and reused afterwards, so later
            // emissions only swap its data.
            if (adapter == null) {
                adapter = new UserProfileCheckinAdapter(viewModel, new SocialPresenter(this), checkins, refreshCallback);
                listView.setAdapter(adapter);
            } else {
                adapter.setCheckins(checkins);
            }
            // Rebuilding the menu makes createOptionsMenu reread hasPendingSync for the new data.
            getToolbarHelper().invalidateMenu();
        }
    }

    /**
     * The same Runnable goes to the adapter and to the actions object; running it calls
     * loadCheckIns again.
     */
    private Runnable refreshCallback = this::loadCheckIns;

    public void loadCheckIns() {
        showWaitDialog();
        // Delivery is bound to the view lifecycle, so no list reaches showCheckIns after the view
        // is destroyed.
        viewModel.observeCheckinsList().observe(getViewLifecycleOwner(), checkins -> showCheckIns(checkins));
    }

    //endregion

    // Fragment event overrides

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.my_checkins);
    }

    // BaseFragment overrides

    @Override
    public boolean createOptionsMenu(Menu menu) {
        if (adapter != null && adapter.hasPendingSync()) {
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
                case 1:
                    viewModel.loadProfileData();
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void initViews(ViewGroup root) {
        viewModel = controller.getActions();
        viewModel.setRefreshCallback(refreshCallback);

        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        loadCheckIns();
    }

    //region Click event handlers

    @OnClick(R.id.showOnMapItem)
    void onShowOnMapClick() {
        viewModel.showCheckinsOnMap();
    }

    //endregion
}
