/*
 * newInstance stores the waypoint name and the comment-or-note flag in the arguments. onCreate
 * reads them back and installs a save listener on the parent dialog, and onCreateView, which runs
 * after onCreate, writes the formatted header. When the parent reports a save, only the text goes
 * on to the CommentListener; the BaseComment it passes is dropped.
 */
package com.telrerix.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telrerix.R;
import com.telrerix.comments2.BaseComment;

/**
 * Writes a new public comment or private note about a waypoint. It is EditCommentDialog with an
 * empty text, another header and a listener that receives only the text; the views are bound
 * through EditCommentDialog's binding.
 */
public class NewCommentDialog extends EditCommentDialog {
    /**
     * Not kept across recreation; a dialog recreated without one drops the saved text.
     */
    private CommentListener commentListener;
    private boolean publicComment;
    private String waypointName;

    public interface CommentListener {
        void onCommentSubmitted(String text);
    }

    /**
     * publicComment true writes a comment, false a private note; only the header differs.
     */
    public static NewCommentDialog newInstance(String name, boolean publicComment) {
        NewCommentDialog newCommentDialog = new NewCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("waypoint_name", name);
        bundle.putBoolean("public_comment", publicComment);
        newCommentDialog.setArguments(bundle);
        return newCommentDialog;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    private void onSaved(BaseComment baseComment, String text) {
        if (this.commentListener != null) {
            this.commentListener.onCommentSubmitted(text);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments the name stays null and publicComment false, so the header takes the
        // note wording with a null name.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.waypointName = arguments.getString("waypoint_name");
            this.publicComment = arguments.getBoolean("public_comment");
        }
        // Registered in onCreate, so the parent has its save listener before any view exists.
        setSaveListener((baseComment, text) -> onSaved(baseComment, text));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        View inflate = super.onCreateView(layoutInflater, viewGroup, bundle);
        int header = this.publicComment ? R.string.add_a_comment_about_x : R.string.add_a_note_about_x;
        // headerTV is bound inside the parent's onCreateView, so this must follow the super call.
        // The waypoint name fills the placeholder in the chosen header string.
        this.headerTV.setText(getString(header, this.waypointName));
        return inflate;
    }
}
