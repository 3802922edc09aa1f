/*
 * Drives the check-ins bottom panel. It binds the presenter and the CheckinsPanelView to an
 * ExpandingBottomPanelBehavior on the scroll view, sets the peek height and list height from
 * dimension resources, and reacts to state changes. The presenter calls in to show, refresh or
 * hide the panel, and a panel that reaches STATE_HIDDEN ends the fragment's session. Several steps
 * are posted to the main looper with short delays, so visibility changes take effect after the
 * calling code returns.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.components.ExpandingBottomPanelBehavior;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.util.DimensionUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CheckinsPanelController {
    private Context context;
    private MainFragmentController fragment;
    private CheckinsPresenter presenter;
    private CheckinsPanelView panelView;
    private ExpandingBottomPanelBehavior panelBehavior;
    private BaseMainFragment listener;

    private NestedScrollView scrollView;

    public CheckinsPanelController(Context context,
                                   BaseMainFragment listener,
                                   MainFragmentController fragment,
                                   CheckinsPresenter presenter,
                                   NestedScrollView scrollView) {
        this.context = context;
        this.listener = listener;
        this.fragment = fragment;
        this.presenter = presenter;

        this.scrollView = scrollView;
        // Gives the presenter its back-reference for the refresh, hide and visibility calls.
        presenter.setPanelController(this);

        panelBehavior = ExpandingBottomPanelBehavior.from(scrollView);
        panelView = (CheckinsPanelView) panelBehavior.getContentView();
        // The content view sizes to its contents; the list inside gets an explicit height from
        // updateListHeight.
        panelView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        panelView.setPanelController(this);

        setupPanel();

        this.panelBehavior.setCallback(new ExpandingBottomPanelBehavior.PanelCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Full expansion is not kept: an expanded panel is set straight back to half
                // expanded.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    panelBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
                // Settled visible states go to the view and trigger a relayout; settling is
                // skipped, and hidden ends the session instead.
                if (newState != BottomSheetBehavior.STATE_HIDDEN && newState != BottomSheetBehavior.STATE_SETTLING) {
                    panelView.onStateChanged(newState);
                    scrollView.requestLayout();
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    fragment.stopSession();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // The fit-to-contents offset and the list height are applied 100 ms later on the main
        // thread, not in the constructor.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            applyPanelOffset(context);
        }, 100);

    }

    private void applyPanelOffset(Context context) {
        panelBehavior.setFitToContentsOffset(context.getResources().getDimensionPixelSize(R.dimen.checkins_panel_offset));
        updateListHeight();
    }

    private void showPanel() {
        this.scrollView.setVisibility(View.VISIBLE);
        updateListHeight();
    }

    private void restorePanel() {
        this.scrollView.setVisibility(View.VISIBLE);
        if (this.panelBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            panelBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void updateListHeight() {

        // PEEK_HEIGHT_AUTO gives no fixed height to subtract from, so the list height is left
        // unchanged.
        if (panelBehavior.getFitToContentsHeight() == BottomSheetBehavior.PEEK_HEIGHT_AUTO) {
            return;
        }

        int headerHeight = context.getResources().getDimensionPixelSize(R.dimen.checkins_panel_header_height);
        int buttonsHeight = context.getResources().getDimensionPixelSize(R.dimen.checkins_panel_footer_button_height) * 2;
        int bottomPadding = DimensionUtils.dpToPx(context, 4.0F);
        // Example: a 900 px fit height, a 120 px header and 60 px buttons on a density-2 screen
        // give 900 - 120 - 120 + 8 = 668 px.
        panelView.setListHeight(panelBehavior.getFitToContentsHeight() - headerHeight - buttonsHeight + bottomPadding);
    }

    private void setupPanel() {
        this.panelBehavior.setExpandBlocked(true);
        this.panelBehavior.setHideable(true);

        // The collapsed panel shows exactly the header, because the peek height equals the header
        // height.
        int peek = context.getResources().getDimensionPixelSize(R.dimen.checkins_panel_header_height);
        this.panelBehavior.setDefaultPeekHeight(peek);
        this.panelBehavior.setPeekHeight(peek);

        this.panelBehavior.setCollapseBlocked(false);
        this.panelView.setExpandingAllowed(true);

        this.updateListHeight();
    }

    void expandIfCollapsed() {
        // Does nothing while collapse is blocked, or when the panel is in any state other than
        // collapsed.
        if (!this.panelBehavior.isCollapseBlocked() && this.panelBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            this.panelBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }
    }

    CheckinsDataSource getPresenter() { return this.presenter; }
    MainFragmentController getFragment() { return this.fragment; }
    public BaseMainFragment getListener() { return listener; }

    void hidePanel() {
        if (isPanelVisible()) {
            this.panelBehavior.setHideable(true);
            this.panelBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        // The adapter is cleared even when the panel was already hidden or settling.
        panelView.clearAdapter();
    }

    boolean isPanelVisible() {
        // A settling panel counts as not visible, so hidePanel skips a panel that is still moving.
        return this.panelBehavior != null
                && this.panelBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                && this.panelBehavior.getState() != BottomSheetBehavior.STATE_SETTLING;
    }

    void refreshPanel() {
        panelView.refresh();
    }

    void onVisibilityChanged(boolean visible) {
        updateListHeight();

        // A hide request only blanks the view for 300 ms: it becomes invisible at once, a hidden
        // panel is moved to collapsed, and showPanel then makes it visible again and recomputes
        // the list height.
        if (!visible) {
            // hide quickly
            this.scrollView.setVisibility(View.INVISIBLE);
            if (panelBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                this.panelBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                    showPanel();

            }, 300);
        } else {
            // Showing waits 100 ms, then makes the view visible and pulls a hidden panel up to
            // collapsed.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                restorePanel();

            }, 100);
        }
    }

    void reloadPanel() {
        panelView.refresh();
    }

}
