/*
 * Binds the comments fragment's label, button and list fields by their ids, each required to exist
 * with the right view type, and clears them on unbind. unbind may run only once; a second call
 * throws IllegalStateException.
 */
package com.telrerix.ui.fragments.details;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class DetailCommentsFragment_ViewBinding implements Unbinder {
    private DetailCommentsFragment target;

    @UiThread
    public DetailCommentsFragment_ViewBinding(DetailCommentsFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails here, and the message names the field.
        target.noCommentsLabel = Utils.findRequiredViewAsType(source, R.id.no_comments_label, "field 'noCommentsLabel'", TextView.class);
        target.newCommentButton = Utils.findRequiredViewAsType(source, R.id.comment_button, "field 'newCommentButton'", Button.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailCommentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting these fields to null releases the fragment's references to the destroyed views.
        target.noCommentsLabel = null;
        target.newCommentButton = null;
        target.listView = null;
    }
}
