/*
 * Builds one clickable drawer row from an inflated layout holding an icon and a title. The row is
 * sized to the theme's small list item height, and the title text is centred in it by padding.
 * init does all setup from the constructor, so showBadge relies on the title view already looked
 * up there. Each showBadge call creates a new badge view bound to that title.
 */
package com.telrerix.ui.fragments.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.ui.helpers.ThemeAttributes;

import q.rorbin.badgeview.QBadgeView;

@SuppressLint("ViewConstructor")
public class DrawerItemView extends LinearLayout {
    private TextView titleView;

    private QBadgeView badgeView;

    public DrawerItemView(Context context, String title, int icon, boolean bold) {
        super(context);
        init(context, title, icon, bold);
    }

    private void init(Context context, String title, int icon, boolean bold) {
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_drawer_item, this, true);

        int height = ThemeAttributes.getThemeDimension(context, android.R.attr.listPreferredItemHeightSmall);
        setMinimumHeight(height);
        setClickable(true);
        setBackgroundResource(R.drawable.drawer_item_selector);
        setOrientation(VERTICAL);

        titleView = findViewById(R.id.title);

        ImageView iconView = findViewById(R.id.icon);
        iconView.setImageResource(icon);

        titleView.setText(title);
        float textSize = titleView.getTextSize();
        if (bold) {
            titleView.setTypeface(null, Typeface.BOLD);
        }
        // Splits the height left over after the text size evenly above and below. For example, a
        // 48 px row with 16 px text gives 16 px of padding at top and bottom.
        int padding = ((int)(height - textSize)) / 2;
        titleView.setPadding(titleView.getPaddingLeft(), padding, titleView.getPaddingRight(), padding);
    }

    public void showBadge(String text) {
        badgeView = new QBadgeView(getContext());
        badgeView.bindTarget(titleView);
        badgeView.setVisibility(View.VISIBLE);
        badgeView.setBadgeText(text);
        badgeView.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        badgeView.setBadgeTextSize(16, true);
        badgeView.setBadgePadding(5, true);
        badgeView.setShowShadow(false);
    }
}
