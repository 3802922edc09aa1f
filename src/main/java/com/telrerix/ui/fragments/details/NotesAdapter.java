/*
 * Lists notes as cards in a RecyclerView, in the reverse of the order passed to setNotes. Unlike
 * the comments adapter, it gives every card the page background and working edit and delete
 * buttons, which pass action 0 or 4 to the listener. The constructor's context both inflates the
 * cards and resolves the color.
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
import com.telrerix.comments2.UserNote;
import com.telrerix.util.FormatUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface NoteActionListener {
        // actionID is 0 for edit and 4 for delete
        void onNoteAction(UserNote note, int actionID);
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        TextView noteText;

        LinearLayout editRow;
        Button editButton;
        Button deleteButton;

        CardView cardView;

        UserNote note;


        public NoteViewHolder(ViewGroup itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);

            dateText = (TextView) itemView.findViewById(R.id.date);
            noteText = (TextView) itemView.findViewById(R.id.note_text);

            editRow = itemView.findViewById(R.id.edit_row);
            editButton = itemView.findViewById(R.id.edit_button);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }

        private void bind(UserNote note) {
            this.note = note;

            // getDateWritten is turned into a Date, so its value is read as milliseconds since the
            // epoch.
            Date date = new Date(note.getDateWritten());

            dateText.setText(FormatUtils.formatDate(date));

            noteText.setText(note.getText());

            // Every card gets the same background and active buttons; bind never changes the edit
            // row's visibility, so the layout's setting applies.
            cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.detail_page_background));
            // The lambdas capture this bind call's note, so a recycled holder acts on its latest
            // note. The listener must be set before any tap.
            editButton.setOnClickListener(v -> onEditClick(note, v));
            deleteButton.setOnClickListener(v -> onDeleteClick(note, v));
        }

        private void onEditClick(UserNote comment, View v) {
            listener.onNoteAction(comment, 0);
        }

        private void onDeleteClick(UserNote comment, View v) {
            listener.onNoteAction(comment, 4);
        }
    }

    private NoteActionListener listener;
    private Context context;
    private List<UserNote> notes;

    public NotesAdapter(Context context) {
        this.context = context;
    }

    public void setListener(NoteActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reverses the passed list in place, so the caller's list changes too: x, y becomes y, x. The
     * list must not be null.
     */
    public void setNotes(List<UserNote> notes) {
        this.notes = notes;
        Collections.reverse(notes);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setNotes supplies a list.
        if (notes == null) {
            return 0;
        }

        return notes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates NoteViewHolder instances.
        NoteViewHolder vh = (NoteViewHolder) holder;
        vh.bind(notes.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.note_card_layout, parent, false);
        NoteViewHolder vh = new NoteViewHolder(view);

        return vh;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow slots rather than notes.
        return position;
    }
}
