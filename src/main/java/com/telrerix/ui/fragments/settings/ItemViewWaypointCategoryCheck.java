/*
 * Declares a card view holding an icon, a title and a switch, whose fields are filled by the
 * matching ButterKnife binding class, plus a stored check listener.
 */
package com.telrerix.ui.fragments.settings;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.telrerix.R;

/**
 * Карточка категории меток с переключателем.
 */
public class ItemViewWaypointCategoryCheck extends CardView {
    /**
     * Package-private so that the binding class in the same package can assign it.
     */
    @BindView(R.id.iconImageView)
    ImageView iconImageView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.switcher)
    Switch switcher;

    private CategoryCheckListener listener;

    protected ItemViewWaypointCategoryCheck() {
        super(null);
    }

    public void setListener(CategoryCheckListener listener) {
        this.listener = listener;
    }

    interface CategoryCheckListener {

    }
}
