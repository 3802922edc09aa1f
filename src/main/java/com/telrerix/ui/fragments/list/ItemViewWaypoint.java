/*
 * Shows one waypoint row: it inflates its layout into itself, binds the views with ButterKnife and
 * sends taps to the ListController. bind fills the row from a WaypointDescription; the user's own
 * location row gets coordinates, a fixed icon and the theme background, while any other waypoint
 * gets its description, optional navigation text, a cached marker icon and a white or gray
 * background depending on selection. setController and bind must both have run before a tap, since
 * onItemClick reads both.
 */
package com.telrerix.ui.fragments.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.telrerix.util.FormatUtils;

public class ItemViewWaypoint extends LinearLayout {
    @BindView(R.id.thumbnail) ImageView thumbnail;
    @BindView(R.id.rootView) ViewGroup rootView;
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.mileageTextView) TextView mileageTextView;
    @BindView(R.id.distanceTextView) TextView distanceTextView;

    private boolean multiSelect = false;
    /**
     * Set on each bind and read by onItemClick, so a tap always reports the waypoint the row shows
     * at that moment.
     */
    private WaypointDescription waypoint;
    private ListController controller;
    private MarkerIconCache thumbnailLoader;

    public ItemViewWaypoint(Context context, boolean forRoute) {
        super(context);
        multiSelect = forRoute;
        init();
    }

    private void init() {
        // Inflating with this as the root puts the layout's views under this LinearLayout, and
        // ButterKnife.bind then searches them, so inflate has to come first.
        inflate(getContext(), R.layout.layout_waypoint_list_item, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        thumbnailLoader = AppComponentHolder.getComponent().getMarkerIconCache();

        ButterKnife.bind(this);

        setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        // Passes the underlying waypoint rather than the description wrapper.
        controller.selectWaypoint(waypoint.getWaypoint());
    }

    public void bind(WaypointDescription w, boolean selected) {
        waypoint = w;

        titleTextView.setText(w.getWaypoint().getWaypointName());

        // The selected state is set before the type check, so it applies to both kinds of row.
        setSelected(selected);

        if (w.getWaypoint() instanceof MyLocationWaypoint) {
            MyLocationWaypoint wpt = (MyLocationWaypoint) w.getWaypoint();
            mileageTextView.setText(wpt.getSubtitle());

            // Latitude and longitude are each passed through FormatUtils.roundTo with 5 and joined
            // by ", ".
            String meters = FormatUtils.roundTo(w.getWaypoint().getLatitude(), 5) + ", " +
                    FormatUtils.roundTo(w.getWaypoint().getLongitude(), 5);
            distanceTextView.setText(meters);
            distanceTextView.setVisibility(VISIBLE);

            thumbnail.setImageResource(R.drawable.ic_my_location);

            // This background is used whatever the value of selected.
            rootView.setBackgroundColor(getResources().getColor(R.color.themeColorSemiTransparent));
        } else {

            mileageTextView.setText(w.getDescription());

            String metersString = w.getNavigationText(false);
            // A null navigation text hides the distance view; because rows are recycled, both
            // branches set the visibility explicitly, so a row that was hidden before shows again.
            if (metersString == null) {
                distanceTextView.setVisibility(GONE);
            } else {
                distanceTextView.setVisibility(VISIBLE);
                distanceTextView.setText(metersString);
            }

            // The bitmap comes from the app-wide MarkerIconCache fetched in init.
            thumbnail.setImageBitmap(thumbnailLoader.getWaypointMarker(w.getWaypoint()).getBitmap());

            if (! selected) {
                rootView.setBackgroundColor(Color.WHITE);
            }
            else {
                rootView.setBackgroundColor(Color.GRAY);
            }
        }
    }

    public void setController(ListController controller) {
        this.controller = controller;
    }
}
