/*
 * Drives the bottom-sheet panel that lists route points. It switches between edit mode and view
 * mode by checking whether the current source is an EditableRouteSource. configurePanel applies
 * each mode's hideability, peek height and collapse or expand rules, and updateListHeight sizes
 * the list from the sheet's fit-to-contents height minus the mode's header. Showing the panel
 * happens in delayed posts on the main thread, so callers such as setEditing return before it
 * appears. An expanded state is turned straight into half-expanded, and a hidden state stops route
 * tools unless a source that allows editing is attached.
 */
package com.telrerix.ui.fragments.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.telrerix.R;
import com.telrerix.ui.components.ExpandingBottomPanelBehavior;
import com.telrerix.util.DimensionUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Controls 'route' view and edit panels.
 */

class RoutePanelController {

    private NestedScrollView scrollView;
    private RouteListSource routeSource;
    private Context context;
    private CustomRoutePanelView panelView;
    private ExpandingBottomPanelBehavior panelBehavior;

    RoutePanelController(Context context, MapController host, NestedScrollView scrollView) {
        this.context = context;
        this.scrollView = scrollView;
        panelBehavior = ExpandingBottomPanelBehavior.from(scrollView);
        panelView = (CustomRoutePanelView) panelBehavior.getContentView();
        // Forces the content to wrap its height and makes the sheet visible before the callback is
        // installed. The fit-to-contents offset is applied 100 ms later.
        panelView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setVisibility(View.VISIBLE);
        panelBehavior.setCallback(new ExpandingBottomPanelBehavior.PanelCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Expanded is immediately turned into half-expanded, so the sheet stops at the
                // half position.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    panelBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
                // Non-hidden states are forwarded to the panel view and trigger a relayout. Hiding
                // in view mode stops route tools, while hiding in edit mode does nothing here.
                if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                    panelView.setSheetState(newState);
                    scrollView.requestLayout();
                } else if (!isEditMode()) {
                    host.stopRouteTools();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            applyOffset(context);
        }, 100);
    }

    RouteListSource getRouteSource() {
        return routeSource;
    }

    void hidePanel() {
        panelView.setHidden(true);
        // The source is cleared before the state changes, so a hidden state reported to the
        // callback counts as view mode and stops route tools.
        this.routeSource = null;
        // Only a visible sheet is made hideable, hidden and removed from layout. The adapter is
        // cleared in every case.
        if (isPanelVisible()) {
            panelBehavior.setHideable(true);
            panelBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            scrollView.setVisibility(View.GONE);
        }
        panelView.clearAdapter();
    }

    boolean isPanelVisible() {
        // A sheet that is still settling counts as not visible.
        return panelBehavior != null &&
                panelBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN &&
                panelBehavior.getState() != BottomSheetBehavior.STATE_SETTLING;
    }

    private boolean isEditMode() {
        return routeSource instanceof EditableRouteSource;
    }

    private void applyOffset(Context context) {
        panelBehavior.setFitToContentsOffset(context.getResources().getDimensionPixelSize(R.dimen.custom_route_panel_offset));
        updateListHeight();
    }

    void refreshPanel() {
        // Reconfiguring after the points refresh matters because the point count decides whether
        // collapsing is blocked in edit mode.
        panelView.refreshPoints();
        configurePanel();
        scrollView.requestLayout();
        updateListHeight();
    }

    void refreshList() {
        panelView.refresh();
    }

    void setRouteSource(RouteListSource source) {
        // A null source leaves the previous configuration in place; only a non-null source
        // reconfigures the panel.
        this.routeSource = source;
        if (source != null) {
            panelView.setPanelController(this);
            configurePanel();
        }
    }

    void setPanelCallback(ExpandingBottomPanelBehavior.OffsetListener listener) {
        panelBehavior.setOffsetListener(listener);
    }

    void setEditing(boolean editing) {
        updateListHeight();
        // In view mode the panel is made invisible, moved out of the hidden state if needed, and
        // shown 300 ms later. In edit mode it is shown after 100 ms.
        if (!editing) {
            scrollView.setVisibility(View.INVISIBLE);
            if (panelBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                panelBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        showPanel();
                    },
                    300);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        showPanelExpanded();
                    },
                    100);
        }
    }

    /**
     * Makes panel visible and updates the list height
     */
    private void showPanel() {
        scrollView.setVisibility(View.VISIBLE);
        panelView.setHidden(false);
        updateListHeight();
    }

    /**
     * Shows the panel, collapsing it first if it was hidden
     */
    private void showPanelExpanded() {
        scrollView.setVisibility(View.VISIBLE);
        if (panelBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            panelBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        panelView.setHidden(false);
    }

    /**
     * Updates height of the list to account for the panel header.
     */
    private void updateListHeight() {
        int toolbarSize;
        // A value of -1 means the fit-to-contents height is not known yet, so the list is left as
        // it is.
        if (panelBehavior.getFitToContentsHeight() == -1) {
            return;
        }
        if (isEditMode()) {
            toolbarSize = context.getResources().getDimensionPixelSize(R.dimen.custom_route_panel_header_edit_mode);
            // Edit mode adds 60 dp back. For example, a height of 1000 px with a 200 px header
            // gives 920 px if 60 dp converts to 120 px.
            panelView.setListHeight(panelBehavior.getFitToContentsHeight() - toolbarSize  + DimensionUtils.dpToPx(context, 60));
        } else {
            toolbarSize = context.getResources().getDimensionPixelSize(R.dimen.custom_route_panel_header_view_mode);
            panelView.setListHeight(panelBehavior.getFitToContentsHeight() - toolbarSize);
        }
    }

    /**
     * Makes panel in the correct state for view or edit mode.
     */
    private void configurePanel() {
        // Expanding is blocked in both modes.
        panelBehavior.setExpandBlocked(true);
        if (isEditMode()) {
            panelBehavior.setHideable(false);
            int peekHeight = context.getResources().getDimensionPixelSize(R.dimen.custom_route_panel_header_edit_mode);
            panelBehavior.setDefaultPeekHeight(peekHeight);
            panelBehavior.setPeekHeight(peekHeight);
            panelView.setListHeight(panelBehavior.getFitToContentsHeight() - peekHeight);
            // With no points in edit mode, the sheet is collapsed and held there, and the view
            // disallows expanding.
            if (routeSource.getPointCount() == 0) {
                collapsePanel();
                panelBehavior.setCollapseBlocked(true);
                panelView.setExpandingAllowed(false);
            } else {
                panelBehavior.setCollapseBlocked(false);
                panelView.setExpandingAllowed(true);
            }
        } else {
            panelBehavior.setHideable(true);
            int peekHeight = context.getResources().getDimensionPixelSize(R.dimen.custom_route_panel_header_view_mode);
            panelBehavior.setDefaultPeekHeight(peekHeight);
            panelBehavior.setPeekHeight(peekHeight);
            // View mode subtracts a further 300 px from the list height.
            panelView.setListHeight(panelBehavior.getFitToContentsHeight() - peekHeight - 300);
            panelBehavior.setCollapseBlocked(false);
            panelView.setExpandingAllowed(true);
        }
    }

    void collapsePanel() {
        // Acts only from the half-expanded state; other states are left as they are.
        if (panelBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            panelBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    void halfExpandPanel() {
        // Half-expands only a collapsed sheet, and only when collapsing is not blocked.
        if (!panelBehavior.isCollapseBlocked()) {
            if (panelBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                panelBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        }
    }
}
