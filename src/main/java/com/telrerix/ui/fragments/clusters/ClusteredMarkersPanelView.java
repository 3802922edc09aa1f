/*
 * Bottom-sheet content showing a cluster's title and its waypoint list. Once inflated, it binds
 * its children and makes a header click ask the controller to expand. attach links the host and
 * controller, and refresh loads the controller's current cluster into a lazily created adapter,
 * updates the title and scrolls to the top. The title is refreshed only when the
 * collapsed/expanded state flips while the panel is not hidden.
 */
package com.telrerix.ui.fragments.clusters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.ui.fragments.MainFragmentController;

public class ClusteredMarkersPanelView extends LinearLayout {
    @BindView(R.id.titleView) protected TextView titleView;
    @BindView(R.id.list) protected RecyclerView list;
    @BindView(R.id.header) protected ViewGroup headerLayout;
    @BindView(R.id.swipePickerImageView) protected ImageView swipePickerImageView;
    @BindView(R.id.actionButton) protected View actionButton;

    private MainFragmentController host;
    private ClusteredMarkersPanelController controller;

    private LinearLayoutManager layoutManager;
    private boolean hidden;
    private boolean expanded;

    private ClusterMarkersAdapter adapter;


    public ClusteredMarkersPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        ButterKnife.bind(this);
        headerLayout.setOnClickListener(view -> onHeaderClick(view));
        list.setHasFixedSize(true);
        layoutManager =  new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // The swipe picker stays invisible until a cluster's peek setup allows expanding.
        setExpandingAllowed(false);
    }

    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new ClusterMarkersAdapter(host);
            list.setAdapter(adapter);
        }
    }

    private void onHeaderClick(View view) {
        controller.expandToFull();
    }

    private void updateTitle() {
        Cluster cluster = controller.getCluster();
        if (cluster == null) return;
        // The cluster size is passed as the format argument of the n_waypoints string.
        titleView.setText(getContext().getString(R.string.n_waypoints, cluster.size()));
    }

    void clearAdapter() {
       // The next refresh then creates a fresh adapter, discarding the cached descriptions.
       adapter = null;
       list.setAdapter(null);
    }

    public void onSheetStateChanged(int state) {
        // 4: collapsed
        boolean expandedNow = (state != 4);

        if ((expandedNow != expanded) && !hidden) {
            expanded = expandedNow;
            updateTitle();
        }
    }

    void refresh() {
        ensureAdapter();
        adapter.setClusters(controller.getCluster());
        updateTitle();
        list.scrollToPosition(0);
    }

    public void attach(MainFragmentController host, ClusteredMarkersPanelController controller) {
        this.host = host;
        this.controller = controller;
        actionButton.setVisibility(VISIBLE);
        refresh();
    }

    @OnClick(R.id.actionButton)
    void onActionButtonClick() {
        host.closeClusters();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes, so binding waits until here; attach relies
        // on the bound views.
        init();
    }

    public void setExpandingAllowed(boolean value) {
        if (value) {
            swipePickerImageView.setVisibility(VISIBLE);
        } else {
            swipePickerImageView.setVisibility(INVISIBLE);
        }
    }


    public void setHidden(boolean value) {
        hidden = value;
    }


    void setListHeight(int px) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list.getLayoutParams();
        params.height = px;
        // Weight is zeroed so the fixed pixel height is not overridden by the sharing out of
        // leftover space.
        params.weight = 0;
        requestLayout();
    }
}
