/*
 * A row for one article title in the help title list. Tapping it asks the controller to open the
 * article at the row's bound index within the current category. setController must be called
 * before a click, and bind must run to give the row its index and text.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

public class ItemViewHelpTitle extends LinearLayout {
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.actionButton)
    ImageView actionButton;

    private int index;
    private String title;
    private HelpController controller;

    public ItemViewHelpTitle(Context context) {
        super(context);
        init();
    }

    private void init() {
        LinearLayout.inflate(getContext(), R.layout.layout_info_category_item, this);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the bottom gets a margin, so stacked rows are separated without extra space at the
        // sides.
        int itemMargin = getResources().getDimensionPixelSize(R.dimen.waypointListItemMargin);
        layoutParams.setMargins(0, 0, 0, itemMargin);
        setLayoutParams(layoutParams);

        setBackgroundResource(android.R.color.white);

        ButterKnife.bind(this);

        setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View v) {
        controller.openArticle(index);
    }

    public void bind(int index, String title) {
        this.title = title;
        // The click passes on the index, not the text, so the index must be the position in the
        // array the titles came from.
        this.index = index;

        titleTextView.setText(title);
    }

    public void setController(HelpController controller) {
        this.controller = controller;
    }
}
