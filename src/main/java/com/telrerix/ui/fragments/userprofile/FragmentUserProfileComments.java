/*
 * Lists the entries returned by the actions object's getAllRoutes, with a divider between rows.
 * initViews takes the actions object from the controller, registers refreshCallback, sets a
 * vertical layout manager and calls showComments once. An empty list shows a message that
 * navigates back on dismissal and leaves no adapter; otherwise a CommentsAdapter is built with the
 * same callback. Running the callback reloads the list into the adapter and rebuilds the menu,
 * whose sync item exists only while the adapter has a header and calls observeSyncStatus when
 * chosen.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.dialogs.DialogUtils;

import java.util.List;

/**
 * Screen to show comments that user has made
 */
public class FragmentUserProfileComments extends BaseUserProfileFragment {
    @BindView(R.id.commentsList) protected RecyclerView listView;

    private LinearLayoutManager layoutManager;
    private CommentsAdapter adapter;

    private Runnable refreshCallback = this::runPendingAction;

    private UserProfileActions viewModel;

    public FragmentUserProfileComments() {
        super();

        setLayoutResId(R.layout.fragment_recycler_view);
    }

    // User profile actions

    private void runPendingAction() {
        // The list is fetched again instead of being passed in, so the adapter shows the actions
        // object's current data.
        List comments = viewModel.getAllRoutes();
        adapter.setComments(comments);

        getToolbarHelper().invalidateMenu();
    }

    //region Show comments

    private void showComments() {
        List comments = viewModel.getAllRoutes();
        if (comments.size() == 0) {
            DialogUtils.showMessageWithDismiss(getContext(), null, getString(R.string.no_user_comments),
                    () -> FragmentUserProfileComments.this.goBack()
            );
            // Without an adapter, createOptionsMenu adds no item and handleOptionsItem returns
            // false.
            return;
        }

        adapter = new CommentsAdapter(viewModel, comments, refreshCallback);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The divider_line drawable replaces the default divider of the vertical decoration.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_line));
        listView.addItemDecoration(dividerItemDecoration);
        listView.setAdapter(adapter);
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    //endregion

    // Fragment event overrides

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.comments);
    }

    // Base fragment overrides

    @Override
    public boolean createOptionsMenu(Menu menu) {
        if (adapter != null && adapter.hasHeader()) {
            menu.add(Menu.NONE, 1, 0, R.string.synchronization)
                    .setIcon(R.drawable.ic_backup_white)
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
        // The actions object and its callback are set before showComments, which reads the list
        // from it.
        viewModel.setRefreshCallback(refreshCallback);

        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        showComments();
    }
}
