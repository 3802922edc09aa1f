/*
 * A card row for one help category. It shows the name at its bound position in the controller's
 * category list, and when tapped it asks the controller to open that category's titles.
 * setController must run before bind or a click, since both read the controller.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

public class ItemViewHelpCategory extends CardView {
    @BindView(R.id.titleTextView)
    TextView titleTextView;

    private int index;
    private HelpController controller;

    public ItemViewHelpCategory(Context context) {
        super(context);
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.layout_info_category_item, this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int itemMargin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
        layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        setLayoutParams(layoutParams);

        setBackgroundResource(android.R.color.white);

        // Binding comes after inflation, so the title view already exists when it is looked up.
        ButterKnife.bind(this);

        setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View v) {
        controller.openTitleList(index);
    }

    public void bind(int index) {
        // The index is kept for the click handler, because a recycled card is rebound to a new
        // position.
        this.index = index;
        titleTextView.setText(controller.getCategories().get(this.index));
    }

    public void setController(HelpController controller) {
        this.controller = controller;
    }
}
