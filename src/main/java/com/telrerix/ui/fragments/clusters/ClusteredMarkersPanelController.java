/*
 * Drives the bottom sheet that lists a cluster's waypoints. The constructor takes the panel view
 * from the scroll view's ExpandingBottomPanelBehavior, attaches it and installs a state callback.
 * setCluster loads a cluster and sets a header-high peek, while setVisible and hidePanel move the
 * sheet between hidden, collapsed and half-expanded. List height is derived from the behavior's
 * fit-to-contents height, the header size and the offset. Delayed steps are posted to the main
 * looper.
 */
package com.telrerix.ui.fragments.clusters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.telrerix.R;
import com.telrerix.ui.components.ExpandingBottomPanelBehavior;
import com.telrerix.ui.fragments.MainFragmentController;

public class ClusteredMarkersPanelController {
    private Context context;
    private NestedScrollView scrollView;
    private MainFragmentController host;
    private Cluster cluster;

    private ExpandingBottomPanelBehavior behavior;
    private ClusteredMarkersPanelView panel;


    public ClusteredMarkersPanelController(Context appContext, MainFragmentController host, NestedScrollView scrollView) {
        this.context = appContext;
        this.host = host;
        this.scrollView = scrollView;

        behavior = ExpandingBottomPanelBehavior.from(scrollView);
        // The behavior's content view must be a ClusteredMarkersPanelView, or this cast fails.
        panel = (ClusteredMarkersPanelView) behavior.getContentView();
        panel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // attach refreshes the panel while no cluster is set yet, so the panel starts with an
        // empty list and no title.
        panel.attach(host, this);
        scrollView.setVisibility(View.VISIBLE);

        // panel states: 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 half expanded
        behavior.setCallback(new ExpandingBottomPanelBehavior.PanelCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A full expansion is turned into a half expansion; the else branch below still
                // runs with state 3.
                if (newState == 3) {
                    behavior.setState(6);
                }

                // The hidden state hands control back to the host; every other state updates the
                // panel and re-lays out the scroll view.
                if (newState == 5) {
                    host.hideClusters();
                } else {
                    panel.onSheetStateChanged(newState);
                    scrollView.requestLayout();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        handler.postDelayed(() -> applyOffset(context), 100);
    }


    private void applyOffset(Context context) {
        behavior.setFitToContentsOffset(context.getResources().getDimensionPixelSize(R.dimen.clustered_markers_panel_offset));
        updateListHeight();
    }


    private void showPanel() {
        scrollView.setVisibility(View.VISIBLE);
        panel.setHidden(false);
        updateListHeight();
    }


    private void expandPanel() {
        scrollView.setVisibility(View.VISIBLE);
        if (behavior.getState() == 5) {
            behavior.setState(4);
        }
        panel.setHidden(false);
    }

    private void updateListHeight() {
        if (behavior.getFitToContentsHeight() == -1) return;

        int headerHeight = context.getResources().getDimensionPixelSize(R.dimen.clustered_markers_panel_header);
        int offset = context.getResources().getDimensionPixelSize(R.dimen.clustered_markers_panel_offset);

        // For example, fit height 800, header 120 and offset 40 give a list 720 px tall.
        int listHeight = behavior.getFitToContentsHeight() - headerHeight + offset;
        panel.setListHeight(listHeight);
    }

    /**
     * Runs for each new cluster: only the header shows when collapsed, the sheet may be hidden,
     * and the swipe picker is shown.
     */
    private void setupPeekState() {
        behavior.setExpandBlocked(true);
        behavior.setHideable(true);

        int headerHeight = context.getResources().getDimensionPixelSize(R.dimen.clustered_markers_panel_header);
        int offset = context.getResources().getDimensionPixelSize(R.dimen.clustered_markers_panel_offset);
        behavior.setDefaultPeekHeight(headerHeight);
        behavior.setPeekHeight(headerHeight);

        int listHeight = behavior.getFitToContentsHeight() - headerHeight + offset;
        panel.setListHeight(listHeight);

        behavior.setCollapseBlocked(false);
        panel.setExpandingAllowed(true);
    }


    void expandToFull() {
        if (!behavior.isCollapseBlocked()) {
            if (behavior.getState() == 4) {
                behavior.setState(6);
            }
        }
    }


    public Cluster getCluster() {
        return cluster;
    }


    public void hidePanel() {
        // The panel is marked hidden first, so state callbacks fired while hiding do not update
        // the title.
        panel.setHidden(true);

        if (isPanelShown()) {
            behavior.setHideable(true);
            behavior.setState(5);
            scrollView.setVisibility(View.GONE);
        }
        // The adapter is dropped even when the sheet was already hidden, so the next refresh
        // builds a new one with an empty description cache.
        panel.clearAdapter();
    }


    boolean isPanelShown() {
        return (behavior != null && behavior.getState() != 5 &&
                behavior.getState() != 2);
    }


    public void release() {

    }


    public void setCluster(Cluster cluster) {
        // The cluster must be stored before refresh, which reads it back through getCluster.
        this.cluster = cluster;
        panel.refresh();
        setupPeekState();
    }


    public void setVisible(boolean visible) {
        updateListHeight();
        // When false, the scroll view turns invisible, a hidden sheet drops to collapsed, and
        // showPanel runs 300 ms later; when true, expandPanel runs 100 ms later.
        if (!visible) {
            scrollView.setVisibility(View.INVISIBLE);
            if (behavior.getState() == 5) {
                behavior.setState(4);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> showPanel(), 300);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> expandPanel(), 100);
        }
    }
}
