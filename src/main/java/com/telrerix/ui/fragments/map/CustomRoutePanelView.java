/*
 * Bottom-sheet panel for a route, made of a header, a selected-point row, a hint for adding the
 * first point and a RecyclerView of points. setPanelController takes the RouteListSource from a
 * RoutePanelController, builds the adapter and calls updateView. updateView redraws everything
 * from that source and from the expanded flag. An EditableRouteSource gets the edit header with
 * the route's distance and elevation summary, the selected-point row and the hint, while any other
 * source gets the view header built from the last point's segment. setSheetState drives expanded,
 * which shows the list and hides the selected-point row.
 */
package com.telrerix.ui.fragments.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.util.FormatUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

public class CustomRoutePanelView extends LinearLayout implements PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.selectedPointView)
    protected CustomRoutePanelListItem   selectedPointView;
    @BindView(R.id.menuButton)
    protected View                       menuButton;
    @BindView(R.id.textViewFirstPoint)
    protected TextView                   textViewFirstPoint;
    @BindView(R.id.swipePickerImageView)
    protected ImageView                  swipePickerImageView;

    @BindView(R.id.editModeHeaderLayout)
    protected ViewGroup        editModeHeaderLayout;
    @BindView(R.id.viewModeHeaderLayout)
    protected ViewGroup        viewModeHeaderLayout;
    @BindView(R.id.editModeTitle)
    protected TextView         editModeTitle;
    @BindView(R.id.editModeTitleDistance)
    protected TextView         editModeTitleDistance;
    @BindView(R.id.editModeAscentDescentGrade)
    protected TextView         editModeAscentDescentGrade;
    @BindView(R.id.viewModeTitle)
    protected TextView         viewModeTitle;
    @BindView(R.id.viewModeName)
    protected TextView         viewModeName;
    @BindView(R.id.viewModeAscentDescentGrade)
    protected TextView         viewModeAscentDescentGrade;
    @BindView(R.id.list)
    protected RecyclerView      list;
    @BindView(R.id.header)
    protected ViewGroup         headerLayout;

    /**
     * While true, setSheetState ignores state changes, so expanded keeps its last value.
     */
    private boolean hidden;
    /**
     * True for any sheet state other than collapsed; it shows the list and hides the
     * selected-point row.
     */
    private boolean expanded;

    private RouteListSource          binder;
    private LinearLayoutManager      layoutManager;
    private RoutePanelAdapter        adapter;
    private RoutePanelController panelController;

    public CustomRoutePanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the inflated children, so it runs from onFinishInflate. The swipe picker starts
     * INVISIBLE until setExpandingAllowed(true) is called.
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {
        ButterKnife.bind(this);

        headerLayout.setOnClickListener(this::onHeaderClick);
        list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);

        textViewFirstPoint.setOnClickListener(this::onFirstPointClick);

        setExpandingAllowed(false);
    }

    /**
     * Creates the adapter at most once. clearAdapter resets it to null, so the next
     * setPanelController builds a new one.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new RoutePanelAdapter();
            list.setAdapter(adapter);
        }
    }

    private boolean isEditable() {
        return binder instanceof EditableRouteSource;
    }

    private void onHeaderClick(View view) {
        panelController.halfExpandPanel();
    }

    private void onFirstPointClick(View view) {
        ((EditableRouteSource) binder).closePanel();
    }

    private void updateView() {

        // In both modes, the source's last point serves as the selected point.
        MapMarkerItem point = binder.getLastPoint();

        //  Update header
        if (isEditable()) {
            editModeHeaderLayout.setVisibility(VISIBLE);
            viewModeHeaderLayout.setVisibility(GONE);

            List<MapMarkerItem> points = binder.getPoints();
            // With fewer than two points (for example points.size()==1) the header shows the plain
            // title without ': ', distance or summary.
            if (points == null || 1 >= points.size()) {
                editModeTitle.setText(getContext().getString(R.string.custom_route));
                editModeTitleDistance.setText(null);
                editModeAscentDescentGrade.setVisibility(GONE);

            } else {
                editModeTitle.setText(getContext().getString(R.string.custom_route) + ": ");
                double distance = binder.getDistance();
                // The route distance is formatted with formatElevationWithUnit and is also passed
                // as the third argument of formatElevationSummary.
                String dst = FormatUtils.formatElevationWithUnit(distance);
                editModeTitleDistance.setText(dst);

                String totalGrade = FormatUtils.formatElevationSummary(binder.getAscent(),
                        binder.getDescent(), distance);
                editModeAscentDescentGrade.setVisibility(VISIBLE);
                editModeAscentDescentGrade.setText(totalGrade);
            }

            //  Update first point hint
            if (points != null && points.size() > 0) {
                textViewFirstPoint.setVisibility(GONE);

            }else{
                textViewFirstPoint.setVisibility(VISIBLE);

            }

            //  Update selected point marker
            if (expanded) {
                //  Hide selected point if expanded
                selectedPointView.setVisibility(GONE);

            } else {

                if (point != null ) {
                    // The pin flags come from the point's index: with 3 points, index 0 is first
                    // and index 2 is last.
                    selectedPointView.bind(point,
                            points.indexOf(point) == 0,
                            points.indexOf(point) == points.size()-1);

                    if (!expanded) {
                        selectedPointView.setVisibility(VISIBLE);
                    }
                    textViewFirstPoint.setVisibility(GONE);


                } else {
                    //  Hide selected point if there is no point
                    selectedPointView.setVisibility(GONE);
                    textViewFirstPoint.setVisibility(VISIBLE);
                }
            }

        } else {    //  View mode
            editModeHeaderLayout.setVisibility(GONE);
            viewModeHeaderLayout.setVisibility(VISIBLE);
            selectedPointView.setVisibility(GONE);
            textViewFirstPoint.setVisibility(GONE);

            // View mode reads the header from the last point's segment. With no point, no next
            // location or no route info, the matching view-mode texts keep what they showed
            // before.
            RouteSegment segment = point == null ? null : point.getWrapper().segment;

            if (segment != null && segment.getNextLocation() != null) {
                String titleText = getContext().getString(R.string.selected);
                String nextPointText = titleText + ": " +
                        FormatUtils.formatMileNumber(segment.getNextLocation().getDistance());
                viewModeTitle.setText(nextPointText);
            }

            if (segment != null && segment.getRouteInfo() != null) {
                viewModeName.setText(segment.getRouteInfo().getName());

                String totalGrade = FormatUtils.formatElevationSummary(segment.getRouteInfo().getTotalAscent(),
                        segment.getRouteInfo().getTotalDescent(), segment.getRouteInfo().getTrailLength());
                viewModeAscentDescentGrade.setText(totalGrade);
            }

        }

        //  Update point list expanded state
        if (expanded) {
            list.setVisibility(VISIBLE);
            //  If expanded, scroll to the selected point
            if (point != null) {
                // A negative index skips the scroll.
                int pos = adapter.indexOfPoint(point);
                if (pos > -1) {
                    list.smoothScrollToPosition(pos);
                }
            }
        } else {
            list.setVisibility(GONE);
        }
    }

    /**
     * Drops the adapter; setPanelController must run again before refreshPoints, which uses the
     * adapter.
     */
    void clearAdapter() {
        adapter = null;
        list.setAdapter(null);
    }

    @SuppressLint("SetTextI18n")
    void refreshPoints() {
        updateView();
        adapter.setSource(binder);
    }

    //  Called when the state of the panel changes
    public void setSheetState(int state) {
        // Any state but STATE_COLLAPSED counts as expanded. For example, going from collapsed to
        // STATE_HALF_EXPANDED sets expanded to true and redraws, while a later STATE_EXPANDED
        // changes nothing because the flag is already true.
        boolean isExpanded = (state != BottomSheetBehavior.STATE_COLLAPSED);
        if (isExpanded != expanded) {
            if (!hidden) {
                expanded = isExpanded;
                updateView();
            }
        }
    }

    void refresh() {
        updateView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    @OnClick(R.id.menuButton)
    void onMenuButtonClick() {
        PopupMenu popup = new PopupMenu(getContext(), menuButton);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.custom_route_menu);

        if (isEditable()) {
            popup.getMenu().findItem(R.id.edit_route).setVisible(false);
        }

        popup.show();
    }

    //region PopupMenu.OnMenuItemClickListener
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Without a route, no item is handled and the click is reported as not consumed.
        if (this.binder.getRoute() == null) {
            return false;
        }

        switch (menuItem.getItemId()) {
            case R.id.rename_route:
                binder.saveRoute();
                break;

            case R.id.edit_route:
                binder.reloadRoute();
                break;

            case R.id.delete_route:
                binder.discardRoute();
                break;

            default:
                return false;
        }

        return true;
    }
    //endregion

    public void setExpandingAllowed(boolean allowExpand) {
        if (allowExpand) {
            swipePickerImageView.setVisibility(VISIBLE);

        } else {
            swipePickerImageView.setVisibility(INVISIBLE);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * A fixed height with weight 0 stops the list from taking leftover space in the LinearLayout.
     */
    void setListHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) list.getLayoutParams();
        layoutParams.height = height;
        layoutParams.weight = 0;
    }

    public void setPanelController(RoutePanelController panelController) {
        // Skips all work when the same source comes in again and the adapter already exists.
        if (panelController.getRouteSource() == binder && adapter != null) {
            return;
        }

        this.panelController = panelController;
        binder = panelController.getRouteSource();

        if (isEditable()) {
            // In edit mode the menu appears only once the source has a route, which matches
            // onMenuItemClick refusing items without one.
            menuButton.setVisibility(binder.getRoute() == null ? GONE : VISIBLE);

        } else {
            menuButton.setVisibility(VISIBLE);
        }

        ensureAdapter();
        adapter.setSource(binder);
        // The row needs the source before updateView can bind a point into it.
        selectedPointView.setBinder(binder);
        updateView();
    }
}
