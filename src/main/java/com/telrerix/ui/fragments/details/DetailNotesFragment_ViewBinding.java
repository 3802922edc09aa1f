/*
 * Connects DetailNotesFragment's list, label and button fields to the views with those ids in an
 * inflated view, and releases them again through ButterKnife's Unbinder. The constructor fails if
 * an id is missing or has another view type. unbind nulls the fields and throws
 * IllegalStateException when called a second time.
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

public class DetailNotesFragment_ViewBinding implements Unbinder {
  private DetailNotesFragment target;

  @UiThread
  public DetailNotesFragment_ViewBinding(DetailNotesFragment target, View source) {
    this.target = target;

    target.noNotesLabel = Utils.findRequiredViewAsType(source, R.id.no_notes_label, "field 'noNotesLabel'", TextView.class);
    target.newNoteButton = Utils.findRequiredViewAsType(source, R.id.note_button, "field 'newNoteButton'", Button.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailNotesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the check above.
    this.target = null;

    target.noNotesLabel = null;
    target.newNoteButton = null;
    target.listView = null;
  }
}
