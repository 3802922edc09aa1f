/*
 * Shows the user's followers as a checkable list with a select-all switch, and on back navigation
 * hands the checked users to a selection callback. Followers are copied from the social manager
 * when the views are built. If there are none, a message is shown and dismissing it leaves the
 * screen. The switch and the per-row selection stay in step through a guard flag that stops
 * programmatic switch changes from echoing back into the adapter.
 */
package com.telrerix.ui.fragments.social;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.social.SocialManager;
import com.telrerix.social.UserList;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.dialogs.DialogUtils;

import java.util.List;

public class FragmentSelectUsers extends BaseFragment {

    interface UserSelectionCallback {
        void onUsersSelected(List<UserHolder> users);
    }

    private LinearLayoutManager layoutManager;
    private CheckableUserAdapter adapter;
    private SocialManager userStore;
    private UserSelectionCallback selectionCallback;
    @BindView(R.id.listView)
    protected RecyclerView listView;
    @BindView(R.id.selectAllSwitcher)
    protected SwitchCompat selectAllSwitcher;
    /**
     * True only while refreshSelectAllState is setting the switch itself. onSelectAllToggled then
     * ignores that change instead of selecting or clearing every row.
     */
    private boolean ignoreSwitchEvents;

    public FragmentSelectUsers() {
        setLayoutResId(R.layout.fragment_select_users);
        // The social manager comes from the application component at construction, before any view
        // exists.
        userStore = AppComponentHolder.getComponent().getSocialManager();
    }

    private void loadFollowers() {
        UserList users = userStore.getFollowersCopy();
        // A null or empty list leaves adapter unset and the list without an adapter. The dialog's
        // dismiss action navigates back.
        if (users == null || users.size() == 0) {
            DialogUtils.showMessageWithDismiss(getContext(), null, getString(R.string.no_followers), this::navigateBack);
            return;
        }
        adapter = new CheckableUserAdapter(users);
        // Every change to a row's selection re-syncs the switch.
        adapter.setSelectionListener(this::refreshSelectAllState);
        listView.setAdapter(adapter);

    }

    private void navigateBack() {
        getActivity().onBackPressed();
    }

    private void refreshSelectAllState() {
        ignoreSwitchEvents = true;
        // The try/finally lowers the guard even if setChecked throws; otherwise every later user
        // toggle would be ignored.
        try {
            if (adapter.areAllSelected()) {
                selectAllSwitcher.setChecked(true);
            } else {
                selectAllSwitcher.setChecked(false);
            }
        } finally {
            ignoreSwitchEvents = false;
        }
    }

    /**
     * A user toggle applies to every row: checked selects all, unchecked clears all.
     */
    private void onSelectAllToggled(CompoundButton buttonView, boolean isChecked) {
        if (ignoreSwitchEvents) return;
        if (isChecked)
            adapter.selectAll();
        else
            adapter.clearSelection();

    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.choose_followers);
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setNavigationMode(0, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    /**
     * Reports the current selection to the callback when one is set, and always returns false.
     */
    @Override
    public boolean handleBackPressed() {
        if (selectionCallback != null) {
            selectionCallback.onUsersSelected(adapter.getSelectedUsers());
        }
        return false;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        loadFollowers();
        // The switch listener is attached after loadFollowers has created the adapter that the
        // toggle handler works on.
        selectAllSwitcher.setOnCheckedChangeListener(this::onSelectAllToggled);
    }

    /**
     * Reverses the toolbar and drawer changes made in onFragmentVisible before the view is torn
     * down.
     */
    @Override
    public void onDestroyView() {
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }

}
