/*
 * One tappable row for an article. It inflates its layout into itself, binds its child views, and
 * reports the bound article to the presenter when clicked. The adapter must call setController
 * before any click and bind before the row is shown, because a click sends whichever article was
 * bound most recently.
 */
package com.telrerix.ui.fragments.infohelp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.internals.model.Article;

public class ItemViewInfoArticle  extends LinearLayout {

    private InfoHelpPresenter controller;
    private Article article;

    @BindView(R.id.rootView)
    ViewGroup rootView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.actionButton)
    ImageView actionButton;

    public ItemViewInfoArticle(@NonNull Context context) {
        super(context);

        init();
    }

    private void init() {

        // Uses the same item layout as the category card. This row differs only in its container
        // type, its margins and what a click sends.
        inflate(getContext(), R.layout.layout_info_category_item, this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margins = getResources().getDimensionPixelSize(R.dimen.waypointListItemMargin);
        // Only a bottom margin is set, so rows run edge to edge with a gap between them.
        lp.setMargins(0, 0, 0, margins);

        setLayoutParams(lp);
        setBackgroundResource(android.R.color.white);

        // Must follow inflation, because the fields are looked up among the views just added.
        ButterKnife.bind(this);

        setOnClickListener(v -> { onItemClick(v); });
    }

    private void onItemClick(View view) {

        // Before bind runs, article is null and is passed on as null.
        controller.selectItem(article);
    }

    public void bind(Article article) {

        this.article = article;

        titleTextView.setText(article.getTitle());
    }

    public void setController(InfoHelpPresenter controller) {
        this.controller = controller;
    }
}
