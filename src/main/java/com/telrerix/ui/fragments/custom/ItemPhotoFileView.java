/*
 * Shows one photo row with a thumbnail, a label and a delete button, and keeps the bound
 * PreviewItem in the view's tag. Tapping the button asks for confirmation. Only a confirmed answer
 * passes the tagged item to the PhotoActionListener that the adapter set.
 */
package com.telrerix.ui.fragments.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.comments2.PreviewItem;
import com.telrerix.ui.dialogs.DialogUtils;

public class ItemPhotoFileView extends LinearLayout {

    @BindView(R.id.icon)
    ImageView iconView;
    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.actionButton)
    ImageView actionButtonView;

    private PhotoActionListener listener;


    public ItemPhotoFileView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the row layout into this view before binding, so the views exist when ButterKnife
     * looks them up and when the click listener is attached.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_waypoint_photo_file_item, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(true);

        ButterKnife.bind(this);

        actionButtonView.setOnClickListener((v) -> onActionClicked(v));
    }

    /**
     * Reads the item from the tag set in bind, so bind must have run and a listener must be set
     * before a delete is confirmed.
     */
    private void onDeleteConfirmed(boolean delete) {
        if (delete) {
            PreviewItem validationItem = (PreviewItem) getTag();
            listener.onPhotoRemove(validationItem);
        }
    }

    private void onActionClicked(View v) {
        DialogUtils.showConfirmDialog(getContext(),
                null,
                getContext().getString(R.string.are_you_sure_you_want_to_delete),
                getContext().getString(R.string.delete),
                yes -> onDeleteConfirmed(yes));
    }

    @SuppressLint("SetTextI18n")
    void bind(PreviewItem validationItem) {
        setTag(validationItem);

        titleTextView.setText(validationItem.getLabel());
        iconView.setImageBitmap(validationItem.getThumbnail());
    }

    public void setListener(PhotoActionListener f) {
        this.listener = f;
    }
}
