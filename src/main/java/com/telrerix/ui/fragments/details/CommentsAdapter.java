/*
 * Shows comments as cards in a RecyclerView, in the reverse of the order passed to setComments.
 * Each holder fills in name, date and text. For comments where the account manager's isOwner
 * returns true, it highlights the card and wires the edit and delete buttons to the listener with
 * action ids 0 and 4. The constructor's context both inflates the cards and resolves their colors.
 * setListener must be called before an owned comment's button is tapped.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.Comment;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.FormatUtils;

import java.util.Collections;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface CommentActionListener {
        // actionID is 0 for edit and 4 for delete
        void onCommentAction(Comment comment, int actionID);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView writerName;
        TextView dateText;
        TextView commentText;

        LinearLayout editRow;
        Button editButton;
        Button deleteButton;

        CardView cardView;
        View separator;

        Comment comment;


        public CommentViewHolder(ViewGroup itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);

            writerName = (TextView) itemView.findViewById(R.id.writer_name);
            dateText = (TextView) itemView.findViewById(R.id.date);
            commentText = (TextView) itemView.findViewById(R.id.comment_text);
            separator = itemView.findViewById(R.id.separator);

            editRow = itemView.findViewById(R.id.edit_row);
            editButton = itemView.findViewById(R.id.edit_button);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }

        private void bind(Comment comment) {
            this.comment = comment;

            writerName.setText(comment.getUserName());
            dateText.setText(FormatUtils.formatDate(comment.getDateWrittenDate()));
            commentText.setText(comment.getText());

            // Owned comments get the highlight color and a visible separator and edit row, while
            // others get the page background with both hidden. Both branches set every view that
            // varies, because a recycled holder may still show the state of the comment it held
            // before.
            if (permissions.isOwner(comment)) {
                cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.comment_card_highlight));
                separator.setVisibility(View.VISIBLE);
                editRow.setVisibility(View.VISIBLE);
                // The lambdas capture the comment from this bind call, so a recycled holder's
                // buttons act on the comment it was last bound to.
                editButton.setOnClickListener(v -> onEditClick(comment, v));
                deleteButton.setOnClickListener(v -> onDeleteClick(comment, v));
            } else {
                cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.detail_page_background));
                separator.setVisibility(View.GONE);
                editRow.setVisibility(View.GONE);
            }
        }

        private void onEditClick(Comment comment, View v) {
            listener.onCommentAction(comment, 0);
        }

        private void onDeleteClick(Comment comment, View v) {
            listener.onCommentAction(comment, 4);
        }
    }

    private CommentActionListener listener;
    private Context context;
    private List<Comment> comments;
    private AccountManager permissions;

    public CommentsAdapter(Context context) {
        this.context = context;
        // The account manager is fetched once from the app component and then used for every
        // ownership check in bind.
        permissions = AppComponentHolder.getComponent().getAccountManager();
    }

    /**
     * Reverses the caller's own list rather than a copy, so the caller sees the new order too:
     * given a, b, c, the adapter shows c at position 0. The list must not be null, since reverse
     * reads its size.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
        Collections.reverse(comments);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Until setComments runs the list is null, and the adapter reports zero rows.
        if (comments == null) {
            return 0;
        }

        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates CommentViewHolder instances.
        CommentViewHolder vh = (CommentViewHolder) holder;
        vh.bind(comments.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating against the parent with attachToRoot false gives the card the RecyclerView's
        // layout params and leaves adding the view to RecyclerView.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comment_card_layout, parent, false);
        CommentViewHolder vh = new CommentViewHolder(view);

        return vh;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the list, not a particular comment.
        return position;
    }
}
