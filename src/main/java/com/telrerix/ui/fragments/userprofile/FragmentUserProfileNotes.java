/*
 * Lists the user's notes from the actions object's getNotes, with a divider between rows, reusing
 * CommentsAdapter for display. initViews takes the actions object from the controller, registers
 * refreshCallback, sets a vertical layout manager and calls showNotes once. An empty list shows a
 * message that navigates back on dismissal and leaves no adapter; otherwise the adapter is built
 * with the same callback. Running the callback reloads notes into the adapter and rebuilds the
 * menu, which offers a sync item only while the adapter has a header; choosing it calls
 * observeSyncStatus.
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
 * Screen to show notes that user has made
 */
public class FragmentUserProfileNotes extends BaseUserProfileFragment {
    @BindView(R.id.commentsList)
    protected RecyclerView listView;

    private LinearLayoutManager layoutManager;
    private CommentsAdapter adapter;

    private Runnable refreshCallback = this::runPendingAction;

    private UserProfileActions viewModel;

    public FragmentUserProfileNotes() {
        super();

        setLayoutResId(R.layout.fragment_recycler_view);
    }

    // User profile actions

    private void runPendingAction() {
        // Notes are read again on each run, so the adapter tracks the actions object's current
        // list.
        List comments = viewModel.getNotes();
        adapter.setComments(comments);

        getToolbarHelper().invalidateMenu();
    }

    //region Show notes

    private void showNotes() {
        List notes = viewModel.getNotes();
        if (notes.size() == 0) {
            DialogUtils.showMessageWithDismiss(getContext(), null, getString(R.string.no_user_notes),
                    () -> FragmentUserProfileNotes.this.goBack()
            );
            // With no adapter, createOptionsMenu adds nothing and handleOptionsItem returns false.
            return;
        }

        adapter = new CommentsAdapter(viewModel, notes, refreshCallback);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_line));
        // Called once per showNotes, so each created view gets one decoration.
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
        setToolbarTitle(R.string.notes);
    }

    // BaseFragment overrides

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
                // Id 1 matches the sync item added in createOptionsMenu.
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
        viewModel.setRefreshCallback(refreshCallback);

        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        showNotes();
    }
}
