/*
 * Shows the check-ins of followed hikers, and leaves the screen through the controller when there
 * are none. initViews creates and registers a SocialPresenter, sets up the recycler and calls
 * onReset. onReset creates the adapter once per view, then reloads hikers from SocialManager,
 * narrowed to the current route for non-premium users. onDestroyView unregisters the presenter and
 * drops the adapter, so the next view builds a new one for its own recycler.
 */
package com.telrerix.ui.fragments.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.ui.fragments.social.SocialPresenter;
import com.telrerix.ui.fragments.social.checkins.CheckinAdapter;

/**
 * Displays the check-ins of followed hikers.
 */
public class FragmentFollowingList extends BaseListFragment {
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.backLink)
    protected TextView backLink;

    private LinearLayoutManager layoutManager;
    private CheckinAdapter adapter;
    private SocialPresenter followingModel;
    private NavigationManager settings;
    private SocialManager followingStore;

    public FragmentFollowingList() {
        setLayoutResId(R.layout.layout_list_following);
        followingStore = AppComponentHolder.getComponent().getSocialManager();
        settings = AppComponentHolder.getComponent().getNavigationManager();
    }

    private void onBackClicked(View view) {
        getController().goBack();
    }

    /**
     * Creates the adapter once per view; later resets reload data into the same one.
     */
    @Override
    public void onReset() {
        if (adapter == null) {
            adapter = new CheckinAdapter(ItemViewCheckin::new, null);
            adapter.setSocialController(followingModel);
            recyclerView.setAdapter(adapter);
        }

        CheckinList list = followingStore.getHikersWithCheckins();

        // Non-premium users see only the check-ins for the current route.
        if (!settings.isPremium()) {
            MainRoute route = settings.getFolder();
            list = list.filterByRoute(route);
        }
        adapter.setItems(list);

        // An empty list sends the user back, even on the first display from initViews.
        if (adapter.getItemCount() == 0) {
            getController().goBack();
        }
    }

    @Override
    protected void initViews(ViewGroup root) {
        // A new presenter is made for each view. It is registered here and unregistered in
        // onDestroyView.
        followingModel = new SocialPresenter(this);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        backLink.setOnClickListener(view -> onBackClicked(view));

        followingModel.register();

        onReset();
    }

    @Override
    public void onDestroyView() {
        followingModel.unregister();
        // Clearing the adapter makes the next onReset create one and attach it to the new
        // recyclerView.
        adapter = null;
        super.onDestroyView();
    }
}
