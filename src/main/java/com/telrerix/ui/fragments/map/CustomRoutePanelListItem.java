/*
 * Shows one route point as a card: a title with the distance of the segment's next location, a
 * subtitle with the segment name and its distance, a start, middle or end pin icon, and a delete
 * button when the source is editable. setBinder supplies the RouteListSource and wires the delete
 * button. bind fills the card from a MapMarkerItem and keeps it as the current point, while clear
 * resets the card to a hint and drops the point. Clicks on the card and on the delete button both
 * act on whichever point is current at the moment of the click.
 */
package com.telrerix.ui.fragments.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.util.FormatUtils;

public class CustomRoutePanelListItem extends CardView {

    @BindView(R.id.icon)
    ImageView iconImageView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.timeDateTextView)
    TextView subTitleTextView;
    @BindView(R.id.deleteButton)
    ImageView deleteButton;

    /**
     * Current point, which is null before the first bind() and after clear().
     */
    @Nullable
    private MapMarkerItem point;

    private RouteListSource binder;


    public CustomRoutePanelListItem(Context context) {
        super(context);
        initView();
    }

    public CustomRoutePanelListItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the row layout into this card, then gives it full-width, wrap-height params with
     * the same margin on every side. ButterKnife has to bind after the inflate so that the child
     * ids exist.
     */
    private void initView() {
        inflate(getContext(), R.layout.custom_route_editor_panel_list_item, this);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );

        int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
        lp.setMargins(margin, margin, margin, margin);

        setLayoutParams(lp);

        ButterKnife.bind(this);
        setOnClickListener(this::onItemClick);

    }

    private boolean isEditable() {
        return binder instanceof EditableRouteSource;
    }

    private void onItemClick(View view) {
        binder.removePoint(point);
    }

    private void onDeleteClick(RouteListSource src, View view) {
        ((EditableRouteSource) src).confirmRemovePoint(point);
    }

    @SuppressLint("SetTextI18n")
    public void clear() {
        point = null;
        titleTextView.setText(getContext().getString(R.string.hint_custom_route_last_point));
        titleTextView.setTextColor(
                ContextCompat.getColor(getContext(), R.color.textColorSubtitle)
        );
        deleteButton.setVisibility(GONE);
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
        iconImageView.setVisibility(INVISIBLE);
        subTitleTextView.setVisibility(GONE);
    }

    @SuppressLint("SetTextI18n")
    public void bind(MapMarkerItem point, boolean isFirst, boolean isLast) {
        this.point = point;

        RouteItemHolder holder = point.getWrapper();

        // Without a next location, the title falls back to 0.0 passed through the elevation
        // formatter instead of a mile number.
        String tpm = holder.segment.getNextLocation() == null ? FormatUtils.formatElevationWithUnit(0.0) :
                FormatUtils.formatMileNumber(holder.segment.getNextLocation().getDistance());


        titleTextView.setText(tpm);
        titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));


        //  Format subtitle
        String dst = FormatUtils.formatMileNumber(holder.segment.distanceToLocation());
        String subTitle = holder.segment.getSegment().getName() + " " + dst.toLowerCase();
        subTitleTextView.setText(subTitle);
        subTitleTextView.setVisibility(VISIBLE);

        // clear() hides the delete button, so only an editable source shows it again here.
        if (binder instanceof EditableRouteSource) {
            deleteButton.setVisibility(VISIBLE);
        }

        // isFirst wins over isLast, so a route of one point (isFirst=true, isLast=true) gets
        // ic_custom_route_pin_start.
        Drawable drawable = isFirst ?
                ContextCompat.getDrawable(getContext(), R.drawable.ic_custom_route_pin_start) : isLast ?
                ContextCompat.getDrawable(getContext(), R.drawable.ic_custom_route_pin_end) :
                ContextCompat.getDrawable(getContext(), R.drawable.ic_custom_route_pin_middle);

        iconImageView.setImageDrawable(drawable);
        iconImageView.setVisibility(VISIBLE);
    }


    /**
     * Call this before a click can reach the card, because onItemClick uses binder. For an
     * editable source it shows the delete button and sends its clicks to confirmRemovePoint with
     * the point that is current at click time.
     */
    public void setBinder(RouteListSource binder) {
        this.binder = binder;

        if (isEditable()) {
            deleteButton.setVisibility(VISIBLE);
            deleteButton.setOnClickListener(view -> onDeleteClick(binder, view));
        }

    }

}
