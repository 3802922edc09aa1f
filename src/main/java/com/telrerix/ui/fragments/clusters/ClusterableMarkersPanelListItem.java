/*
 * Row view for one clustered waypoint. It inflates its layout and binds its child views, and each
 * bind fills the title, the cached marker icon, a description and distance line, and an elevation
 * line. A click passes the bound item to the controller given in bind, so bind must run before the
 * first click.
 */
package com.telrerix.ui.fragments.clusters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;

public class ClusterableMarkersPanelListItem extends LinearLayout {
    @BindView(R.id.icon) ImageView iconImageView;
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.infoLine1) TextView infoLine1View;
    @BindView(R.id.infoLine2) TextView infoLine2View;

    private MainFragmentController listener;
    private MarkerIconCache iconCache;

    private ClusterItem item;

    public ClusterableMarkersPanelListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.clustered_marker_panel_item, this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        iconCache = AppComponentHolder.getComponent().getMarkerIconCache();

        // Runs after inflation so that the bound ids resolve to the just-inflated children.
        ButterKnife.bind(this);

        setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View view) {
        listener.clusterSelected(item);
    }

    @SuppressLint("SetTextI18n")
    public void bind(MainFragmentController listener, ClusterItem item, WaypointDescription descriptor) {
        this.listener = listener;
        this.item = item;
        BaseWaypoint waypoint = (BaseWaypoint) item.getData();

        titleTextView.setText(waypoint.getWaypointDisplayName());

        // The icon comes from the descriptor's waypoint, not from the one read off the item.
        iconImageView.setImageBitmap(iconCache.getWaypointMarker(descriptor.getWaypoint()).getBitmap());

        String infoLine1 = descriptor.getDescription();
        String distanceText = descriptor.getDistanceText(false);
        if (!StringUtils.isNullOrEmpty(distanceText)) {
            // For example, description "Summit" and distance "1.2 km" give "Summit • 1.2 km"; a
            // null or empty distance leaves the description unchanged.
            infoLine1 += " \u2022 " + distanceText;
        }
        infoLine1View.setText(infoLine1);

        // Built from the label, the converted elevation and the unit abbreviation, joined by ": "
        // and a space.
        String infoLine2 = getContext().getString(R.string.elevation) + ": " +
                FormatUtils.toElevationUnits(waypoint.getElevation()) + " " + FormatUtils.getElevationAbbreviation();
        infoLine2View.setText(infoLine2);
    }
}
