/*
 * Card view for one category row. It inflates its layout into itself, takes the full width with
 * margins from listItemMargin and a white background, then binds its child views. A click forwards
 * the bound category to the controller, so bind and setController must both be called before the
 * first click. bind shows the category's id as the title and the icon from the category's getIcon.
 */
package com.telrerix.ui.fragments.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.internals.model.Category;

public class ItemViewCategory extends CardView {
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.thumbnail)
    ImageView thumbnail;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    private Category category;
    private ListController controller;

    public ItemViewCategory(Context context) {
        super(context);

        init();
    }

    private void init() {
        // The layout is inflated into this card before the ButterKnife.bind call below, which
        // looks up the child views by id.
        FrameLayout.inflate(getContext(), R.layout.layout_category_item, this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);

        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);

        setBackgroundResource(android.R.color.white);
        ButterKnife.bind(this);

        setOnClickListener(view -> onItemClicked(view));
    }

    private void onItemClicked(View view) {
        controller.onCategorySelected(category);
    }

    public void bind(Category category) {
        this.category = category;

        // The text shown is the category id, not a separate title.
        titleTextView.setText(category.getId());
        thumbnail.setImageDrawable(category.getIcon(getContext()));
    }

    public void setController(ListController folderPage) {
        this.controller = folderPage;
    }
}
