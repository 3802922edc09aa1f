/*
 * Shows a section header in the profile lists: either the pending-sync title with an explanation,
 * or the synchronized title alone. The layout is inflated and bound at construction. setup must be
 * called on every bind, because a recycled header may switch between the two forms.
 */
package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

public class ItemViewHeader extends LinearLayout {
    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.description)
    TextView descriptionTextView;

    public ItemViewHeader(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.profile_comments_header, this);
        ButterKnife.bind(this);
    }

    void setup(boolean unsynced) {
        if (unsynced) {
            titleTextView.setText(R.string.pending_sync);
            descriptionTextView.setText(R.string.pending_sync_info);
            // Visibility is restored because a recycled header may have had its description hidden
            // by the synchronized branch.
            descriptionTextView.setVisibility(VISIBLE);
        } else {
            titleTextView.setText(R.string.synchronized_items);
            descriptionTextView.setVisibility(GONE);
        }
    }
}
