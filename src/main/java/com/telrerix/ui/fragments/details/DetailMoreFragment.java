/*
 * Shows the current waypoint's links in a list and builds a new adapter on every initViews and
 * refresh, so the list always matches the waypoint the controller holds at that moment.
 */
package com.telrerix.ui.fragments.details;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.DefaultWaypoint;
import com.telrerix.ui.adapters.LinksAdapter;

import java.util.List;

public class DetailMoreFragment extends BaseDetailFragment {

    @BindView(R.id.links_container)
    protected FrameLayout linksContainer;
    
    @BindView(R.id.list)
    protected ListView listView;

    public DetailMoreFragment() {
        setLayoutResId(R.layout.details_slider_more_fragment_layout);
    }

    //region Init and refresh

    /**
     * Populate the links
     */
    private void populateLinks() {

        BaseWaypoint selectedWaypoint = controller.getWaypoint();
        // Only DefaultWaypoint has links; for any other type the list is cleared.
        if (!(selectedWaypoint instanceof DefaultWaypoint)) {
            // Removing the adapter clears any links left from the previously shown waypoint.
            listView.setAdapter(null);
            return;
        }

        List<String> links = ((DefaultWaypoint)selectedWaypoint).getLinks();
        // A new adapter is created on each call rather than the old one being updated.
        LinksAdapter adapter = new LinksAdapter(getActivity(), links);
        listView.setAdapter(adapter);
    }

    //endregion

    //region Wire-up
    @Override
    public void initViews(ViewGroup view) {
        populateLinks();
    }

    @Override
    public void refresh() {
        populateLinks();
    }
    //endregion
}
