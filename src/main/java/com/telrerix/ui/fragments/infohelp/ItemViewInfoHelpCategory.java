/*
 * One tappable card for a category name. It inflates the item layout into itself, binds its child
 * views, and reports the bound name to the presenter when clicked. setController must run before
 * any click and bind before the card is shown, because the click sends the name stored by the most
 * recent bind.
 */
package com.telrerix.ui.fragments.infohelp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

public class ItemViewInfoHelpCategory extends CardView {

    private InfoHelpPresenter controller;
    private String categoryName;

    @BindView(R.id.rootView)
    ViewGroup rootView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    public ItemViewInfoHelpCategory(@NonNull Context context) {
        super(context);

        init();
    }

    private void init() {

        inflate(getContext(), R.layout.layout_info_category_item, this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int margins = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
        // Unlike the article row, the card has an equal margin on all four sides, so the cards sit
        // apart from each other and from the list's edges.
        lp.setMargins(margins, margins, margins, margins);

        setLayoutParams(lp);
        setBackgroundResource(android.R.color.white);

        // Must follow inflation, because the fields are looked up among the views just added.
        ButterKnife.bind(this);

        setOnClickListener(v -> { onItemClick(v); });
    }

    private void onItemClick(View view) {

        // Before bind runs, categoryName is null and is passed on as null.
        controller.onCategorySelected(categoryName);
    }

    public void bind(String categoryName) {

        this.categoryName = categoryName;
        titleTextView.setText(categoryName);
    }

    public void setController(InfoHelpPresenter controller) {
        this.controller = controller;
    }
}
