/*
 * Shows comments in a RecyclerView, each row inflated from a layout. A row holds the writer, date
 * and text, plus details of the waypoint the comment points to. The waypoint store comes from the
 * app component at construction, and every bind queries it with the comment's waypoint id. Rows
 * appear in the reverse of the order passed to setComments. setComments does not notify the
 * adapter, so callers must refresh it themselves.
 */
package com.telrerix.ui.fragments.infohelp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.comments2.Comment;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.util.FormatUtils;

import java.util.Collections;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Comment> comments;

    private Context context;

    private WaypointStore waypointStore;

    public CommentAdapter(Context context) {

        this.context = context;
        this.waypointStore = AppComponentHolder.getComponent().getWaypointStore();
    }

    /**
     * Keeps the caller's own list and reverses it in place, so the caller sees the new order too.
     * Passing the same list twice flips it back to its first order.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;

        // Example: [a, b, c] becomes [c, b, a], so row 0 shows c.
        Collections.reverse(comments);
    }

    @Override
    public int getItemCount() {

        // Before setComments runs, the list is null, and the adapter reports zero rows rather than
        // failing.
        if (comments == null) {

            return 0;

        } else {

            return comments.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The cast holds because onCreateViewHolder creates only CommentViewHolder, whatever the
        // view type.
        CommentViewHolder holder = (CommentViewHolder) viewHolder;

        holder.bind(comments.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself. The layout's root
        // must be a ViewGroup for this cast to succeed.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comment_simple_item_layout, viewGroup, false);

        CommentViewHolder viewHolder = new CommentViewHolder(root);

        return viewHolder;
    }

    /**
     * Holds the row's views, looked up once in the constructor, and the comment bound to the row
     * most recently.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView waypointName;
        TextView alternateId;
        TextView mileage;
        TextView writerName;
        TextView date;
        TextView commentText;
        CardView card;
        View separator;

        Comment comment;

        public CommentViewHolder(ViewGroup root) {
            super(root);

            card = (CardView) root.findViewById(R.id.card_view);
            waypointName = (TextView) root.findViewById(R.id.waypoint_name);
            alternateId = (TextView) root.findViewById(R.id.alternate_id);
            mileage = (TextView) root.findViewById(R.id.mileage);
            writerName = (TextView) root.findViewById(R.id.writer_name);
            date = (TextView) root.findViewById(R.id.date);
            commentText = (TextView) root.findViewById(R.id.comment_text);
            separator = root.findViewById(R.id.separator);
        }

        private void bind(Comment comment) {

            this.comment = comment;

            String waypointId = comment.getWaypointId();

            // The store can return null for an id. In that case the name and mileage are not set,
            // and the instanceof test below is false, which hides the alternate id.
            BaseWaypoint waypoint = waypointStore.getWaypointById(waypointId);

            if (waypoint != null) {

                WaypointDescription dsc = new WaypointDescription(waypoint);

                this.waypointName.setText(waypoint.getWaypointDisplayName());
                this.mileage.setText(dsc.getDescription());
            }

            // Only a DefaultWaypoint carries an alternate id. The label is shown when that id is
            // non-null and set to GONE in every other case, so a reused row never keeps an earlier
            // waypoint's id.
            if (waypoint instanceof DefaultWaypoint) {

                DefaultWaypoint defaultWaypoint = (DefaultWaypoint) waypoint;

                if (defaultWaypoint.getAlternateId() != null) {

                    this.alternateId.setText(defaultWaypoint.getAlternateId());
                    this.alternateId.setVisibility(View.VISIBLE);
                } else {
                    this.alternateId.setVisibility(View.GONE);
                }
            } else {

                this.alternateId.setVisibility(View.GONE);
            }

            this.writerName.setText(comment.getUserName());
            this.date.setText(FormatUtils.formatDate(comment.getDateWrittenDate()));
            this.commentText.setText(comment.getText());
        }
    }

    /**
     * The position serves as the row id, so an id names a slot in the list, not a particular
     * comment.
     */
    @Override
    public long getItemId(int pos) {

        return pos;
    }
}
