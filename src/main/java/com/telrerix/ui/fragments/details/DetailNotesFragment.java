/*
 * Lists the notes stored for the controller's current waypoint and lets the user add, edit and
 * delete them. Each change goes through CommentRepository, and the LiveData result it returns
 * closes the wait dialog and reloads the list through loadNotes. The reload callback then fixes
 * scrolling or layout. The add, edit and confirm dialogs report back through the listener
 * interfaces this fragment implements. currentWaypoint carries the waypoint from the moment a
 * dialog opens to the moment its note is submitted.
 */
package com.telrerix.ui.fragments.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.BaseComment;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.UserNote;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.dialogs.EditCommentDialog;
import com.telrerix.ui.dialogs.NewCommentDialog;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;

import java.util.List;
import java.util.Objects;

public class DetailNotesFragment extends BaseDetailFragment implements NotesAdapter.NoteActionListener, NewCommentDialog.CommentListener, EditCommentDialog.CommentSaveListener {
    private LinearLayoutManager layoutManager;
    private NotesAdapter adapter;
    private CommentRepository commentRepository;
    private AccountManager userSession;
    /**
     * These view fields are filled by DetailNotesFragment_ViewBinding from the inflated layout and
     * set back to null when it unbinds.
     */
    @BindView(R.id.list)
    protected RecyclerView listView;
    @BindView(R.id.no_notes_label)
    TextView noNotesLabel;
    @BindView(R.id.note_button)
    Button newNoteButton;

    /**
     * Recorded when a dialog opens, so a submitted note is attached to the waypoint shown at that
     * time even if the controller has moved on.
     */
    private BaseWaypoint currentWaypoint;

    /**
     * Only sets the layout and fetches the shared repository and account manager; no views are
     * touched here.
     */
    public DetailNotesFragment() {
        super();
        setLayoutResId(R.layout.details_slider_notes_layout);
        commentRepository = AppComponentHolder.getComponent().getCommentRepository();
        userSession = AppComponentHolder.getComponent().getAccountManager();
    }

    // Results for a waypoint that is no longer the current one are ignored
    private void onNotesLoaded(BaseWaypoint wp, Runnable callback, List<UserNote> notes) {
        // The wait dialog is closed even when the result is discarded below, so a stale load never
        // leaves it open.
        dismissWait();

        if (wp != controller.getWaypoint()) {
            return;
        }

        adapter.setNotes(notes);
        adapter.notifyDataSetChanged();

        // The count is read from the adapter after setNotes, so an empty result shows the
        // placeholder label and hides it again once notes exist.
        if (adapter.getItemCount() == 0) {
            noNotesLabel.setVisibility(View.VISIBLE);
        } else {
            noNotesLabel.setVisibility(View.GONE);
        }

        // The callback runs only after the adapter holds the new notes, so scrolling targets
        // positions in the reloaded list.
        if (callback != null) {
            callback.run();
        }

    }

    private void runDelayed(Runnable callback) {
        // Waits 50 ms so the list can lay out new items before the layout refresh and callback
        // run; throws NullPointerException if the fragment has no view at that moment.
        Objects.requireNonNull(getView()).postDelayed(() -> refreshListLayout(callback), 50);
    }

    private void showEditDialog(UserNote note) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog_edit_note");

        // An older dialog with this tag is removed and committed at once, then a fresh transaction
        // is started for showing the new one.
        if (prev != null) {
            ft.remove(prev);
            ft.commitNow();
            ft = fm.beginTransaction();
        }
        ft.addToBackStack(null);

        // Saved for onCommentSubmitted, which builds the note from this waypoint.
        currentWaypoint = controller.getWaypoint();

        EditCommentDialog dialog = EditCommentDialog
                .newInstance(currentWaypoint.getWaypointName());
        dialog.setWaypoint(note);
        dialog.setSaveListener(this);
        dialog.show(ft, "dialog_edit_note");
    }

    private void showNewNoteDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog_new_note");

        if (prev != null) {
            ft.remove(prev);
            ft.commitNow();
            ft = fm.beginTransaction();
        }

        ft.addToBackStack(null);

        currentWaypoint = controller.getWaypoint();

        NewCommentDialog dialog = NewCommentDialog
                .newInstance(currentWaypoint.getWaypointName(), false);
        dialog.setCommentListener(this);
        dialog.show(ft, "dialog_new_note");
    }

    private void loadNotes(Runnable callback) {
        if (getView() == null) {
            return;
        }
        // Captured before the asynchronous load so onNotesLoaded can tell whether the result still
        // belongs to the shown waypoint.
        BaseWaypoint wp = controller.getWaypoint();
        showWaitDialog();
        LiveData<List<UserNote>> notes = commentRepository.loadWaypointCommentsFor(wp);
        // Bound to the view lifecycle, so results stop arriving once the fragment's view is
        // destroyed.
        notes.observe(getViewLifecycleOwner(), (userNotes) -> {
            onNotesLoaded(wp, callback, userNotes);
        });
    }

    private void setupListView() {
        // The adapter is created once and attached to each new list view. Later calls only reload
        // the notes.
        if (adapter == null) {
            adapter = new NotesAdapter(getActivity());
            adapter.setListener(this);
        }
        // A recreated view brings a new RecyclerView, so the kept adapter and a new layout manager
        // are attached to it; an unchanged list only reloads.
        if (listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(getContext());
            listView.setLayoutManager(layoutManager);
        }
        loadNotes(null);
    }

    private void onNoteEdited(Boolean success) {
        dismissWait();
        loadNotes(null);
        // This delayed layout refresh is scheduled right away and does not wait for the reload to
        // finish.
        runDelayed(null);
    }

    private void scrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    private void scrollToTopDelayed() {
        runDelayed(this::scrollToTop);
    }

    private void onNoteCreated(Boolean success) {
        dismissWait();
        // Chain: reload, then after the list is filled wait 50 ms, refresh the layout and
        // smooth-scroll to the top.
        loadNotes(this::scrollToTopDelayed);
    }

    private void scrollToPosition(int position) {
        controller.refreshLayout();
        // Keeps the target inside the shorter list: with the first visible position 5 and only 5
        // notes left (indices 0 to 4), it scrolls to 4; position 0 stays 0 even when the list is
        // empty.
        if (position >= adapter.getItemCount() && position > 0) {
            position--;
        }
        listView.smoothScrollToPosition(position);
    }

    private void onNoteDeleted(Boolean success) {
        dismissWait();
        // Read before the reload so the list can return near where the user was after the deleted
        // note disappears.
        int position = layoutManager.findFirstVisibleItemPosition();
        loadNotes(() -> scrollToPosition(position));
    }

    private void deleteNoteIfConfirmed(UserNote note, boolean confirmed) {
        if (confirmed) {
            showWaitDialog();
            LiveData<Boolean> result = commentRepository.deleteWaypointComment(note);
            // Observed with the fragment's own lifecycle rather than the view's, like the add and
            // update results.
            result.observe(this, this::onNoteDeleted);
        }
    }

    private void onAddNoteClicked(View view) {
        if (userSession.isSignedIn()) {
            showNewNoteDialog();
        } else {
            // Signed-out users are sent to the login screen instead of the note dialog.
            getNavigator().addFragment(new FragmentLoginMain());
        }
    }

    private void refreshListLayout(final Runnable finalCallback) {
        listView.requestLayout();
        controller.refreshLayout();
        if (finalCallback != null) {
            finalCallback.run();
        }
    }

    @Override
    protected void initViews(ViewGroup parent) {
        setupListView();
        newNoteButton.setOnClickListener(this::onAddNoteClicked);
    }

    @Override
    public void onCommentSubmitted(String comment) {
        // Falls back to the controller's waypoint when no dialog recorded one.
        if (currentWaypoint == null) {
            currentWaypoint = controller.getWaypoint();
        }

        // The note carries the signed-in user's name and id and the waypoint's own latitude and
        // longitude.
        UserNote newNote = new UserNote(currentWaypoint, comment, userSession.getUsername(),
                userSession.getUserId(), currentWaypoint.getLatitude(), currentWaypoint.getLongitude());
        showWaitDialog();
        LiveData<Boolean> result = commentRepository.addWaypointComment(newNote);
        result.observe(this, this::onNoteCreated);
    }

    @Override
    public void refresh() {
        // Reached through TabPagerAdapter.update, so a changed waypoint reloads its notes into the
        // existing list.
        setupListView();
    }

    @Override
    public void onNoteAction(UserNote note, int action) {
        // Action 4 asks for confirmation and deletes only if confirmed; action 0 opens the editor;
        // any other value does nothing.
        if (action == 4) {
            DialogUtils.showConfirmDialog(getContext(), null, getString(R.string.are_you_sure_you_want_to_delete),
                    getString(R.string.delete), confirmed -> deleteNoteIfConfirmed(note, confirmed)
            );
        } else if (action == 0) {
            showEditDialog(note);
        }
    }

    @Override
    public void onSave(BaseComment comment, String text) {
        // The text is changed on the passed object before saving; the cast needs it to be a
        // UserNote, otherwise it throws ClassCastException.
        comment.setText(text);
        showWaitDialog();
        LiveData<Boolean> result = commentRepository.updateWaypointComment((UserNote) comment);
        result.observe(this, this::onNoteEdited);
    }
}
