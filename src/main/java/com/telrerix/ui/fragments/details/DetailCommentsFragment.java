/*
 * Shows the comments for the current waypoint and lets the user add, edit and delete them through
 * dialogs, with each change sent to the comment repository and its result returned as LiveData.
 * ensureAdapter, called from both initViews and refresh, keeps a single adapter attached to the
 * current list and starts a load. observeComments shows a wait dialog, and onCommentsLoaded
 * dismisses it, fills the adapter and toggles the empty label. After a post, update or delete
 * finishes, the comments are reloaded and, in most cases, a short delayed layout pass follows,
 * sometimes with a scroll step. Adding a comment needs a signed-in user; otherwise the login
 * fragment opens instead.
 */
package com.telrerix.ui.fragments.details;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.BaseComment;
import com.telrerix.comments2.Comment;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.dialogs.EditCommentDialog;
import com.telrerix.ui.dialogs.NewCommentDialog;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;

import java.util.List;
import java.util.Objects;

public class DetailCommentsFragment extends BaseDetailFragment 
    implements CommentsAdapter.CommentActionListener,
        NewCommentDialog.CommentListener,
        EditCommentDialog.CommentSaveListener {

    /**
     * Replaced each time the adapter is attached to a new list; onDeleteFinished reads its first
     * visible position to restore scrolling.
     */
    private LinearLayoutManager layoutManager;

    @BindView(R.id.no_comments_label)
    TextView noCommentsLabel;
    
    @BindView(R.id.comment_button)
    Button newCommentButton;
    
    @BindView(R.id.list)
    protected RecyclerView listView;
    
    private CommentsAdapter commentsAdapter;

    private CommentRepository commentRepository;
    private AccountManager userSession;
    
    //region Init and refresh
    public DetailCommentsFragment() {
        setLayoutResId(R.layout.details_slider_comments_layout);
        commentRepository = AppComponentHolder.getComponent().getCommentRepository();
        userSession = AppComponentHolder.getComponent().getAccountManager();
    }

    private void onEditDialogClosed() {
        // Closing either dialog, or a change in the comments, only schedules a layout pass with no
        // follow-up action.
        postLayoutRefresh(null);
    }

    private void onNewDialogClosed() {
        postLayoutRefresh(null);
    }

    private void onCommentsChanged() {
        postLayoutRefresh(null);
    }

    private void runAfterLoad(Runnable onDone) {
        observeComments(onDone);
    }

    private void onCommentsLoaded(BaseWaypoint wayPoint, Runnable onDone, List<Comment> results) {
        // The wait dialog is dismissed even for a stale result, so it never stays open after a
        // waypoint change.
        dismissWait();

        // If we updated the waypoint while loading...
        if (wayPoint != controller.getWaypoint())
            return;

        // The whole data set is replaced and fully redrawn on each load.
        commentsAdapter.setComments(results);
        commentsAdapter.notifyDataSetChanged();

        if (commentsAdapter.getItemCount() == 0) {
            noCommentsLabel.setVisibility(View.VISIBLE);
        } else {
            noCommentsLabel.setVisibility(View.GONE);
        }

        if (onDone != null) {
            onDone.run();
        }
    }

    private void postLayoutRefresh(Runnable onDone) {
        // Runs the layout pass 50 ms later on the view's queue; requireNonNull throws a
        // NullPointerException if this is called when the fragment has no view.
        Objects.requireNonNull(getView()).postDelayed(() -> layoutAndRun(onDone), 50);
    }

    private void showEditCommentDialog(Comment comment) {
        if (controller.getWaypoint() == null) return;

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // A previous dialog with the same tag is removed in the same transaction, so only one edit
        // dialog is shown at a time. Adding the transaction to the back stack lets the back key
        // dismiss it.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_edit_comment");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);

        EditCommentDialog dialog = EditCommentDialog.newInstance(controller.getWaypoint().getWaypointName());
        dialog.setWaypoint(comment);
        // A save goes to onSave through this listener; a cancel only triggers a layout refresh.
        dialog.setSaveListener(this);
        dialog.setCancelListener(()-> onEditDialogClosed());

        dialog.show(transaction, "dialog_edit_comment");
    }

    private void showNewCommentDialog() {
        if (controller.getWaypoint() == null) return;

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Uses the same single-instance and back-stack handling as the edit dialog, under its own
        // tag.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_new_comment");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);

        NewCommentDialog dialog = NewCommentDialog.newInstance(controller.getWaypoint().getWaypointName(), true);
        // A submit goes to onCommentSubmitted; a cancel only triggers a layout refresh.
        dialog.setCommentListener(this);
        dialog.setCancelListener(()-> onNewDialogClosed());
        dialog.show(transaction, "dialog_new_comment");
    }

    /**
     *
     * @param onDone Something we need to be run in the callback
     */
    private void loadComments(Runnable onDone) {

        if (getView() == null) {
            // No view yet, try again later on the main thread
            new Handler (Looper.getMainLooper()).post (() -> runAfterLoad(onDone));

        } else {
            // Both paths end in observeComments; the posted path rechecks for a view and does
            // nothing if there is still none.
            observeComments(onDone);
        }
    }

    private void observeComments(Runnable run) {

        if (getView() == null) {
            // Without a view there is no view lifecycle to observe with
            return;
        }
        // The waypoint is captured when the request starts, so onCommentsLoaded can drop results
        // for a waypoint that is no longer shown.
        final BaseWaypoint wayPoint = controller.getWaypoint();
        MainRoute route = controller.getMainRoute();

        showWaitDialog();
        final LiveData<List<Comment>> liveData = commentRepository.loadComments(route, wayPoint);
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        // Every emission of this LiveData runs onCommentsLoaded again with the same onDone.
        liveData.observe(getViewLifecycleOwner(), results -> onCommentsLoaded(wayPoint, run, results));
    }

    private void ensureAdapter() {
        // Create initial adapter
        if (commentsAdapter == null) {
            commentsAdapter = new CommentsAdapter(getActivity());
            commentsAdapter.setListener(this);
        }

        // Attach to the current list, which is new whenever the view was recreated
        if (listView != null && listView.getAdapter() != commentsAdapter) {
            listView.setAdapter(commentsAdapter);
            layoutManager = new LinearLayoutManager(getContext());
            listView.setLayoutManager(layoutManager);
        }

        // A load starts on every call, so each refresh fetches the comments again.
        loadComments(null);
    }

    private void onUpdateFinished(Boolean result) {
        // The Boolean result is not checked; the reload and the layout pass run whether or not the
        // update succeeded.
        dismissWait();

        loadComments(null);
        postLayoutRefresh(null);
    }

    private void scrollToPosition(int position) {
        controller.refreshLayout();
        // Clamps the target to the last item, and to 0 when the list is empty. For example, with 3
        // items a request for 5 becomes 2, and with no items it becomes -1 and then 0.
        if (position >= commentsAdapter.getItemCount()) {
            position = commentsAdapter.getItemCount() - 1;

            if (position < 0) {
                position = 0;
            }
        }

        listView.smoothScrollToPosition(position);
    }

    private void onDeleteFinished(Boolean result) {

        dismissWait();

        // The first visible position is read before the reload, so after the deleted row
        // disappears the list scrolls back near where the user was.
        int positon = layoutManager.findFirstVisibleItemPosition();
        loadComments(() -> scrollToPosition(positon));
    }

    private void deleteComment(Comment comment, boolean choice) {

        // If the user declines the confirmation, nothing is sent and no wait dialog is shown.
        if (choice) {
            showWaitDialog();
            final LiveData<Boolean> liveData = commentRepository.deleteComment(comment);
            // Observed with the fragment itself rather than its view lifecycle, so the result is
            // still delivered while the view is being recreated.
            liveData.observe(this, result -> onDeleteFinished(result));
        }
    }

    private void scrollToTopNow() {
        listView.smoothScrollToPosition(0);
    }

    private void scrollToTop() {
        // The scroll to the top waits for the delayed layout pass, so it runs after the reloaded
        // items have been laid out.
        postLayoutRefresh(() -> scrollToTopNow());
    }

    private void onPostFinished(Boolean result) {
        dismissWait();

        loadComments(() -> scrollToTop());
    }

    //endregion

    //region Events
    
    private void onNewCommentClicked(View view) {

        // User must be logged in
        if (!userSession.isSignedIn()) {

            FragmentLoginMain nextFragment = new FragmentLoginMain();
            navigator.addFragment(nextFragment);
            return;
        }

        showNewCommentDialog();
    }

    private void layoutAndRun(Runnable onDone) {
        // The list asks for a new layout, and the controller refreshes its layout, before the
        // follow-up action runs.
        listView.requestLayout();
        controller.refreshLayout();

        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Package-private, so other classes in this package can trigger a reload for the current
     * waypoint.
     */
    void reloadComments() {
        // Reload comments for the current waypoint
        loadComments(()->onCommentsChanged());
    }
    //endregion

    //region Wire-up
    @Override
    protected void initViews(ViewGroup view) {
        ensureAdapter();
        newCommentButton.setOnClickListener(v -> onNewCommentClicked(v));
    }

    @Override
    public void onCommentSubmitted(String text) {

        BaseWaypoint wayPoint = controller.getWaypoint();
        // A submission that arrives with no waypoint shown is ignored, with no wait dialog and no
        // request.
        if (wayPoint == null) return;

        // The comment stores the waypoint's own coordinates together with the signed-in user's
        // name and id.
        Comment comment = new Comment(wayPoint,
                text,
                userSession.getUsername(),
                userSession.getUserId(),
                wayPoint.getLatitude(),
                wayPoint.getLongitude());

        showWaitDialog();
        final LiveData<Boolean> liveData = commentRepository.addComment(comment);
        liveData.observe(this, result -> onPostFinished(result));
    }

    @Override
    public void refresh() {
        ensureAdapter();
    }

    @Override
    public void onCommentAction(Comment comment, int actionId) {
        // Action id 4 asks for confirmation and then deletes; action id 0 opens the edit dialog;
        // any other id is ignored.
        if (actionId == 4) {
            DialogUtils.showConfirmDialog(getContext(),
                    null,
                    getString(R.string.are_you_sure_you_want_to_delete),
                    getString(R.string.delete),
                    choice -> deleteComment(comment, choice));

        } else if (actionId == 0) {
            showEditCommentDialog(comment);
        }
    }

    @Override
    public void onSave(BaseComment comment, String text) {

        // The new text is written into the given object before the remote update is sent. The cast
        // requires the comment to be a Comment; any other BaseComment throws a ClassCastException.
        comment.setText(text);

        showWaitDialog();
        final LiveData<Boolean> liveData = commentRepository.updateCommentRemote((Comment) comment);
        liveData.observe(this, result -> onUpdateFinished(result));
    }

    //endregion
}
