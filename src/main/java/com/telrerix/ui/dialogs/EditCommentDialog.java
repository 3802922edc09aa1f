/*
 * Edits the text of a BaseComment, with a header that names the item the comment belongs to.
 * newInstance stores that name as an argument, and onCreate reads it back. setWaypoint supplies
 * the comment and its current text, and it must run before the view is created for the edit box to
 * be prefilled. Save trims the text and passes it with the comment to CommentSaveListener; cancel
 * dismisses and notifies the optional CommentCancelListener.
 */
package com.telrerix.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telrerix.R;
import com.telrerix.comments2.BaseComment;

public class EditCommentDialog extends DialogFragment {
    @BindView(R.id.edit_button)
    protected Button addButton;
    @BindView(R.id.cancel_button)
    protected Button cancelButton;
    /**
     * Text copied from the comment by setWaypoint. It is null until then, which leaves the edit
     * box empty.
     */
    private String comment;
    @BindView(R.id.comment_edit_box)
    protected EditText editText;
    @BindView(R.id.edit_comment_header)
    protected TextView headerTV;
    private CommentCancelListener cancelListener;
    private CommentSaveListener saveListener;
    private Unbinder unbinder;
    private String waypointName;
    private BaseComment waypoint;

    public interface CommentCancelListener {
        void onCancel();
    }

    public interface CommentSaveListener {
        void onSave(BaseComment baseComment, String text);
    }

    public static EditCommentDialog newInstance(String name) {
        EditCommentDialog editCommentDialog = new EditCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("waypoint_name", name);
        editCommentDialog.setArguments(bundle);
        return editCommentDialog;
    }

    /**
     * The comment must be non-null, because its text is read immediately.
     */
    public void setWaypoint(BaseComment baseComment) {
        this.waypoint = baseComment;
        this.comment = baseComment.getText();
    }

    public void setCancelListener(CommentCancelListener commentCancelListener) {
        this.cancelListener = commentCancelListener;
    }

    public void setSaveListener(CommentSaveListener commentSaveListener) {
        this.saveListener = commentSaveListener;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.waypointName = arguments.getString("waypoint_name");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.edit_comment_layout, viewGroup, false);
        this.unbinder = ButterKnife.bind(this, inflate);
        // The header string is a format pattern that receives the name from the arguments.
        this.headerTV.setText(String.format(getString(R.string.edit_your_comment_about_x), new Object[]{this.waypointName}));
        this.editText.setText(this.comment);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input such as "   " is not saved: the box is cleared, a hint asks for a
                // comment or cancel, and the dialog stays open. Otherwise the trimmed text goes to
                // saveListener, which must be set, and the dialog is dismissed.
                if (EditCommentDialog.this.editText.getText() != null && EditCommentDialog.this.editText.getText().toString().trim().length() > 0) {
                    EditCommentDialog.this.saveListener.onSave(EditCommentDialog.this.waypoint, EditCommentDialog.this.editText.getText().toString().trim());
                    EditCommentDialog.this.dismiss();
                    return;
                }
                EditCommentDialog.this.editText.getText().clear();
                EditCommentDialog.this.editText.setHint(EditCommentDialog.this.getResources().getString(R.string.enter_a_comment_or_cancel));
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then notifies. The cancel listener is optional and is
                // skipped when unset.
                EditCommentDialog.this.dismiss();
                if (EditCommentDialog.this.cancelListener != null) {
                    EditCommentDialog.this.cancelListener.onCancel();
                }
            }
        });
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; calling unbind a second time on the same binding throws.
        this.unbinder.unbind();
    }
}
