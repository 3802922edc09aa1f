/*
 * One clickable cell in a type grid, showing an icon for a waypoint type and its localized title
 * as a tooltip. Child views are bound once when the cell is created, and bind can be called many
 * times as the cell is reused for other types.
 */
package com.telrerix.ui.fragments.custom.CustomWaypointTypesView;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.internals.tools.BitmapUtils;
import com.telrerix.ui.helpers.MapUtils;

public class ItemTypeView extends LinearLayout {
    @BindView(R.id.icon)
    ImageView iconView;

    private String type;

    public ItemTypeView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_waypoint_type_item, this);
        setClickable(true);
        // Binding has to follow inflate because the icon view only exists once the layout is
        // attached to this view.
        ButterKnife.bind(this);
    }

    void bind(String type, boolean selected) {
        this.type = type;
        // Selected and unselected types differ only in which icon drawable is shown; the type
        // string is kept so click handlers can read it back through getType.
        if (selected) {
            iconView.setImageDrawable(BitmapUtils.getTypeIcon(getContext(), type));
        } else {
            iconView.setImageDrawable(BitmapUtils.getDescriptionTypeIcon(getContext(), type));
        }
        TooltipCompat.setTooltipText(this, MapUtils.getLocalizedTitle(getContext(), type));
    }

    public String getType() {
        return type;
    }
}
