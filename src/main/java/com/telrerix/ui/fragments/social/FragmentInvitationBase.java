/*
 * Lets the user search other users by name and act on the relation with each result. Typing posts
 * a delayed search once the text reaches two characters; runSearch records the query and observes
 * the repository, and onSearchResult fills the adapter only if the result still matches lastQuery.
 * Tapping a user refreshes that user and opens a profile, while the adapter's selection action
 * asks the repository which relation action applies, then invites or opens a confirm dialog whose
 * confirmation starts the matching repository operation. Each operation's outcome dismisses the
 * wait dialog and forces the search to run again so the list shows the new state. Subclasses
 * choose the invite flow, how invites are sent and how profiles open.
 */
package com.telrerix.ui.fragments.social;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.comments.OperationStatus;
import com.telrerix.comments.StatusResult;
import com.telrerix.social.RelationStatus;
import com.telrerix.social.SocialManager;
import com.telrerix.social.UserList;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;

import java.text.MessageFormat;
import java.util.Objects;

public abstract class FragmentInvitationBase extends BaseMainFragment
        implements RefreshableSocialFragment {

    @BindView(R.id.headerLayout) protected LinearLayout headerLayout;
    @BindView(R.id.actionButton) protected ImageButton actionButton;
    @BindView(R.id.searchBoxByName) protected AppCompatEditText searchBoxByNameEditView;
    @BindView(R.id.nameBoxResetButton) protected ImageButton nameBoxResetButton;
    @BindView(R.id.searchWaitProgressBar) protected ProgressBar searchWaitProgressBar;
    @BindView(R.id.listView) protected RecyclerView listView;
    @BindView(R.id.emptyBlock) protected View emptySearchResults;
    private LinearLayoutManager layoutManager;
    /**
     * True only inside clearSearch, so the text watcher ignores the change that emptying the box
     * causes.
     */
    private boolean resetting;
    /**
     * Query whose results may still be shown; null after clearing, so the same text typed again
     * starts a new search.
     */
    private String lastQuery;
    private UserListAdapter adapter;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 700 ms after typing and removed on each new keystroke, on clearing and on view
     * teardown, so only a pause in typing starts a search.
     */
    private Runnable searchRunnable = this::onSearchDelayed;
    /**
     * Set through setPresenter; onResume dereferences it, so it must be set before the fragment
     * resumes.
     */
    private SocialPresenter host;
    SocialManager repository = AppComponentHolder.getComponent().getSocialManager();

    void onSearchBoxClick(View view) {
        hideSearchHeader();
    }

    /**
     * Returning true consumes the search action; other actions go on to the default handling. The
     * search is not forced, so pressing search again with an unchanged query does nothing.
     */
    boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            runSearch(false);
            return true;
        }
        return false;
    }

    /**
     * Prefers the refreshed user from the result; a null result or user still opens the profile
     * with the data already held.
     */
    private void onUserRefreshed(UserHolder user, StatusResult result) {
        dismissWait();
        if (result != null && result.getUser() != null) {
            openUserProfile(result.getUser());
        } else {
            // try display anyway
            openUserProfile(user);
        }
    }

    /**
     * Makes the same repository call as cancelling a request; the two dialogs differ only in their
     * text.
     */
    private void onCancelInviteConfirmed(UserHolder user, boolean confirmed) {
        if (confirmed) {
            LiveData<OperationStatus> status = repository.cancelPendingRelsForUser(
                    user.getUserId(), isNewInviteFlow());
            observeResult(status);
        }
    }

    private void onCancelRequestConfirmed(UserHolder user, boolean confirmed) {
        if (confirmed) {
            LiveData<OperationStatus> status = repository.cancelPendingRelsForUser(
                    user.getUserId(), isNewInviteFlow());
            observeResult(status);
        }
    }

    private void onRemoveConfirmed(UserHolder user, boolean confirmed) {
        if (confirmed) {
            LiveData<OperationStatus> status = repository
                    .removeRelationLive(user, isNewInviteFlow());
            observeResult(status);
        }
    }

    /**
     * Reads the text when the delay ends, not when it was scheduled, and skips the search if the
     * text is now under two characters.
     */
    private void onSearchDelayed() {
        String editText = Objects.requireNonNull(searchBoxByNameEditView.getText()).toString();
        if (editText.length() >= 2) {
            runSearch(false);
        }
    }

    private void onUnblockConfirmed(UserHolder user, boolean confirmed) {
        if (confirmed) {
            LiveData<OperationStatus> status = repository.unblockLive(user);
            observeResult(status);
        }
    }

    private void onUnfollowConfirmed(UserHolder user, boolean confirmed) {
        if (confirmed) {
            LiveData<OperationStatus> status = repository
                    .removeRelationLive(user, isNewInviteFlow());
            observeResult(status);
        }
    }

    /**
     * Drops stale results: typing "ab" then "abc" sets lastQuery to "abc", so a late list for "ab"
     * is ignored and leaves the progress bar to the newer search.
     */
    private void onSearchResult(String currentQuery, UserList list) {
        if (!currentQuery.equals(lastQuery)) {
            return;
        }
        searchWaitProgressBar.setVisibility(View.GONE);

        updateUserList(list);

        // make sure search box is visible
        if (getRootView() instanceof NestedScrollView) {
            ((NestedScrollView) getRootView()).smoothScrollTo(0,
                    ((View) searchBoxByNameEditView.getParent()).getTop());
        }

        // no items
        if (list == null || list.size() == 0) {
            // A null list counts as empty and shows the empty block.
            emptySearchResults.setVisibility(View.VISIBLE);
        } else {
            emptySearchResults.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the adapter's selection listener. The repository decides, per user and flow, which
     * action fits; a status without a case here does nothing.
     */
    private void onRelationshipAction() {
        if (!isNetworkAvailable()) {
            return;
        }
        DeviceUtils.hideKeyboard(Objects.requireNonNull(getContext()), searchBoxByNameEditView.getWindowToken());

        UserHolder user = adapter.getSelectedUser();
        RelationStatus status = repository.getRelationAction(user, isNewInviteFlow());

        // run correspondent action
        switch (status) {
            case Unknown:
                sendInvite(user);
                break;
            case CancelRequest:
                showCancelRequestDialog(user);
                break;
            case CancelInvite:
                showCancelInviteDialog(user);
                break;
            case Remove:
                showRemoveDialog(user);
                break;
            case Unfollow:
                showUnfollowDialog(user);
                break;
            case Unblock:
                showUnblockDialog(user);
                break;
        }
    }

    /**
     * The wait dialog shown here is dismissed in onUserRefreshed. The observer is tied to the
     * fragment's lifecycle, not its view's.
     */
    private void onUserSelected(UserHolder user) {
        if (!isNetworkAvailable()) {
            return;
        }
        DeviceUtils.hideKeyboard(Objects.requireNonNull(getContext()), searchBoxByNameEditView.getWindowToken());

        showWaitDialog();
        repository.getUserLiveData(user.getUserId(), false)
                .observe(this, status -> onUserRefreshed(user, status));
    }

    private void showCancelInviteDialog(UserHolder user) {
        DialogUtils.showConfirmDialog(getActivity(), null,
                getString(R.string.cancel_invite_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.ok), (confirmed) -> onCancelInviteConfirmed(user, confirmed)
        );
    }

    private void showCancelRequestDialog(UserHolder user) {
        DialogUtils.showConfirmDialog(getActivity(), null,
                getString(R.string.cancel_request_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.ok), (confirmed) -> onCancelRequestConfirmed(user, confirmed)
        );
    }

    private void showRemoveDialog(UserHolder user) {
        DialogUtils.showConfirmDialog(getActivity(), null,
                getString(R.string.remove_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.remove), (confirmed) -> onRemoveConfirmed(user, confirmed)
        );
    }

    private void showUnblockDialog(UserHolder user) {
        String name = user.getUserInfo().getFinalName();

        // The title fills in the name through getString, the message through MessageFormat, so the
        // message resource needs MessageFormat-style placeholders for the name to appear.
        DialogUtils.showConfirmDialog(getActivity(),
                getString(R.string.unblock_confirm_title, name),
                MessageFormat.format(getString(R.string.unblock_confirm), name),
                getString(R.string.unblock),
                confirmed -> onUnblockConfirmed(user, confirmed)
        );
    }

    private void showUnfollowDialog(UserHolder user) {
        DialogUtils.showConfirmDialog(getActivity(), null,
                getString(R.string.unfollow_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.unfollow), (confirmed) -> onUnfollowConfirmed(user, confirmed)
        );
    }

    protected abstract void sendInvite(UserHolder user);

    protected abstract void openUserProfile(UserHolder user);

    protected abstract boolean isNewInviteFlow();

    /**
     * force skips only the same-query check; the text still needs two or more characters and a
     * network. lastQuery is set before the request so onSearchResult can tell these results from
     * older ones. Results are observed with the view lifecycle owner.
     */
    private void runSearch(boolean force) {
        String currentQuery = Objects.requireNonNull(searchBoxByNameEditView.getText()).toString();
        if (!force && currentQuery.equals(lastQuery)) {
            return;
        }
        if (currentQuery.length() < 2) {
            return;
        }
        if (!isNetworkAvailable()) {
            return;
        }
        lastQuery = currentQuery;
        searchWaitProgressBar.setVisibility(View.VISIBLE);
        repository.searchUsersLive(currentQuery)
                .observe(getViewLifecycleOwner(), list -> onSearchResult(currentQuery, list));
    }

    private void clearSearch() {
        try {
            // Set inside try so finally always resets it, even if a view call throws.
            resetting = true;

            searchBoxByNameEditView.setText(null);
            nameBoxResetButton.setVisibility(View.INVISIBLE);
            searchWaitProgressBar.setVisibility(View.GONE);

            handler.removeCallbacks(searchRunnable);
            lastQuery = null;

            clearResults();
        } finally {
            resetting = false;
        }
    }

    void onResetClick(View view) {
        clearSearch();
    }

    @Override
    public void updateContent() {
        // Forced so the current text is searched again even when unchanged, as after an operation
        // has changed relations.
        runSearch(true);
    }

    /**
     * Returns false without a message when detached from a context; when offline it also shows a
     * message.
     */
    private boolean isNetworkAvailable() {
        if (getContext() == null) {
            return false;
        } else if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getActivity(),
                    getString(R.string.no_intent_message)
            );
            return false;
        } else {
            return true;
        }
    }

    private void clearResults() {
        // Passing null reaches the adapter and creates it if no search has run yet.
        updateUserList(null);

        emptySearchResults.setVisibility(View.GONE);
    }

    /**
     * handleOperationStatus dismisses this wait dialog when the status arrives.
     */
    private void observeResult(LiveData<OperationStatus> status) {
        showWaitDialog();
        status.observe(this, result -> handleOperationStatus(result));
    }

    private void showSearchHeader() {
        if (headerLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        headerLayout.setVisibility(View.VISIBLE);
        actionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_lt_gray));

        // Reopening the header starts from an empty search.
        clearSearch();

        // hide keyboard
        DeviceUtils.hideKeyboard(Objects.requireNonNull(getContext()), searchBoxByNameEditView.getWindowToken());
    }

    private void hideSearchHeader() {
        if (headerLayout.getVisibility() == View.GONE) {
            return;
        }
        headerLayout.setVisibility(View.GONE);
        actionButton
                .setImageDrawable(getResources().getDrawable(R.drawable.ic_back_arrow_lt_gray));
    }

    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setNavigationMode(2, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean handleBackPressed() {
        // hide keyboard
        DeviceUtils.hideKeyboard(Objects.requireNonNull(getContext()), searchBoxByNameEditView.getWindowToken());
        return super.handleBackPressed();
    }

    /**
     * The adapter is built on the first call, which can be a clear with null users, and its
     * listeners are attached only then; later calls just hand over the new list.
     */
    private void updateUserList(UserList users) {
        if (adapter == null) {
            adapter = new UserListAdapter(getContext(), users, isNewInviteFlow());
            listView.setAdapter(adapter);

            adapter.setSelectionListener(this::onRelationshipAction);
            adapter.setClickListener(this::onUserSelected);
        } else {
            adapter.setUsers(users);
        }
    }

    // setup text view listeners
    private void setupListeners() {
        actionButton.setOnClickListener(this::onToggleHeaderClick);
        nameBoxResetButton.setOnClickListener(this::onResetClick);

        SearchTextWatcher watcher = new SearchTextWatcher();

        // Focus goes to the search box as soon as the views are set up.
        searchBoxByNameEditView.requestFocus();
        searchBoxByNameEditView.setOnClickListener(this::onSearchBoxClick);
        searchBoxByNameEditView.setOnEditorActionListener(this::onEditorAction);
        searchBoxByNameEditView.addTextChangedListener(watcher);
    }

    @Override
    protected void initViews(ViewGroup root) {
        // setup listeners
        setupListeners();

        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
    }

    /**
     * Runs for each emission of an operation status. A message appears only when the operation is
     * not completed: its display message if there is one, else the completed text. The adapter is
     * redrawn after the forced search starts.
     */
    private void handleOperationStatus(OperationStatus result) {
        dismissWait();

        updateContent(); // run update on server side

        if (!result.isCompleted()) {
            if (StringUtils.isNullOrEmpty(result.getDisplayMessage())) {
                NotifyHelper.showMessageById(Objects.requireNonNull(getContext()), R.string.completed);
            } else {
                NotifyHelper.showMessageText(Objects.requireNonNull(getContext()), result.getDisplayMessage());
            }
        }
        adapter.notifyDataSetChanged();
    }

    void onToggleHeaderClick(View view) {
        if (headerLayout.getVisibility() == View.GONE) {
            showSearchHeader();
        } else {
            hideSearchHeader();
        }
    }

    void setPresenter(SocialPresenter presenter) {
        host = presenter;
    }

    /**
     * Registers this fragment with the presenter and refreshes the search on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        host.setHost(this);

        updateContent();
    }

    @Override
    public void onDestroyView() {
        // Stops a pending search from firing after the view and its bound fields are gone.
        handler.removeCallbacks(searchRunnable);
        super.onDestroyView();
    }

    /**
     * Debounces typing. Example: "a" clears results and lastQuery; "ab" hides the header, shows
     * the reset button and list, and schedules a search 700 ms later; typing "c" within that time
     * replaces it with one for "abc". Emptying the box clears the search and hides the list.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (resetting) {
                return;
            }
            handler.removeCallbacks(searchRunnable);
            if (s.length() >= 2) {
                hideSearchHeader();
                nameBoxResetButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                if (s.length() >= 2) {
                    handler.postDelayed(searchRunnable, 700);
                } else {
                    lastQuery = null;
                }
            } else if (s.length() > 0) {
                clearResults();
                lastQuery = null;
            } else {
                clearSearch();
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
