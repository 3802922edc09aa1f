/*
 * Feeds a list of comments to a RecyclerView, grouping them under a pending-sync header and a
 * synchronized header when the first comment has pending changes. setComments wraps each comment
 * in a CommentViewData and computes syncStart. getItemCount, getItemViewType and onBindViewHolder
 * all read syncStart to place the headers and to map adapter positions back to list indexes. Every
 * comment row is created with the controller and callback given to the constructor.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.comments2.BaseComment;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view types drive the switch in onCreateViewHolder. Both headers use ItemViewHeader and
     * differ only in the flag passed to setup.
     */
    private static final int COMMENT_TYPE = 0;
    private static final int HEADER_TYPE = 1;
    private static final int HEADER2_TYPE = 2;

    private List<CommentViewData> items;
    private boolean showHeader;
    private boolean showFooter;
    /**
     * One past the index of the last comment with pending changes, or -1 when there is none. While
     * headers are shown, it is also the adapter position of the last pending row.
     */
    private int syncStart;
    private Runnable changedCallback;
    private UserProfileActions controller;

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        ItemViewCommentItem itemView;

        CommentViewHolder(ItemViewCommentItem headerView) {
            super(headerView);
            this.itemView = headerView;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ItemViewHeader itemView;

        HeaderViewHolder(ItemViewHeader headerView) {
            super(headerView);
            this.itemView = headerView;
        }
    }

    /**
     * setComments runs here and reads the list's size immediately, so the list must not be null.
     */
    CommentsAdapter(UserProfileActions controller, List<BaseComment> comments, Runnable callback) {
        this.controller = controller;
        changedCallback = callback;
        setComments(comments);
    }

    boolean hasHeader() {
        return showHeader;
    }

    public void setComments(List<BaseComment> comments) {
        // Flags and syncStart are reset first so a new list never keeps values from the previous
        // one.
        showHeader = false;
        showFooter = false;
        syncStart = -1;

        items = new ArrayList<>(comments.size());
        if (comments.size() > 0) {
            // The header decision looks only at the first comment. If it has no pending changes,
            // no header is shown even when later comments are pending.
            showHeader = comments.get(0).hasPendingChanges();
            for (int i = 0; i < comments.size(); i++) {
                BaseComment checkin = comments.get(i);
                items.add(new CommentViewData(checkin));
                if (checkin.hasPendingChanges()) {
                    // The value is overwritten on each pending comment, so it ends one past the
                    // last one. For [pending, pending, synced, synced, synced] it ends at 2.
                    syncStart = i + 1;
                }
            }
            // The second header is needed only when at least one comment follows the last pending
            // one. In the example above, 2 < 5, so it is shown.
            showFooter = syncStart < comments.size();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        int result = items.size();
        // Adds one row for the first header and, only when synced comments follow, one more for
        // the second. The five-comment example gives 7 rows.
        if (showHeader) {
            result++;
            if (showFooter) {
                result++;
            }
        }
        return result;
    }

    // Pending comments come first under one header, synchronized ones follow under a second header
    @Override
    public int getItemViewType(int position) {
        // Without headers, every position is a comment and maps directly to the same list index.
        if (!showHeader) {
            return COMMENT_TYPE;
        }

        if (position == 0) {
            return HEADER_TYPE;
        } else if (position <= syncStart) {
            return COMMENT_TYPE;
        } else if (position == syncStart + 1) {
            return HEADER2_TYPE;
        } else {
            return COMMENT_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case COMMENT_TYPE:
                CommentViewHolder viewHolder = ((CommentViewHolder) holder);

                // Subtracts one header before the pending block and two after it. In the example,
                // position 4 becomes index 2, the first synced comment.
                int index = position;
                if (showHeader) {
                    if (position <= syncStart) {
                        index = position - 1;
                    } else {
                        index = position - 2;
                    }
                }
                CommentViewData comment = items.get(index);
                viewHolder.itemView.bindData(comment);
                break;

            case HEADER_TYPE: {
                HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
                // true gives the pending-sync title with its description, and false gives the
                // synchronized title with the description hidden.
                headerViewHolder.itemView.setup(true);
                break;
            }

            case HEADER2_TYPE: {
                HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
                headerViewHolder.itemView.setup(false);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case COMMENT_TYPE:
            default:
                // Any view type other than the two header values falls through to a comment row.
                ItemViewCommentItem commentItemView = new ItemViewCommentItem(parent.getContext());
                commentItemView.setChangedCallback(changedCallback);
                commentItemView.setUserProfileController(controller);
                viewHolder = new CommentViewHolder(commentItemView);
                break;
            case HEADER_TYPE:
            case HEADER2_TYPE: {
                ItemViewHeader headerView = new ItemViewHeader(parent.getContext());
                viewHolder = new HeaderViewHolder(headerView);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever the list contents or header
        // layout shift it.
        return position;
    }
}
