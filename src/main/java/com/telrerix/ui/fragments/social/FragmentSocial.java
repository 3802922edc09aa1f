/*
 * Drives the main social screen: hiker and follower counters with badges for received invites and
 * requests, a feed of check-ins, and navigation into the hiker and follower lists and the
 * new-follow and new-invitation screens. One SocialPresenter is created on the first view build
 * and handed to every child screen opened from here; onResume makes this fragment its host again.
 * updateContent takes fresh copies from the presenter's repository and redraws everything. It runs
 * on view creation, on resume and after a successful pull-to-refresh. Two factory methods ask the
 * screen to open one of the lists straight away.
 */
package com.telrerix.ui.fragments.social;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.comments.OperationStatus;
import com.telrerix.social.CheckinList;
import com.telrerix.social.PendingRelList;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.ui.fragments.social.checkins.CheckinAdapter;
import com.telrerix.ui.fragments.social.checkins.ItemViewLastCheckinItemExtended;
import com.telrerix.util.NetworkUtils;

import java.util.ArrayList;

import q.rorbin.badgeview.QBadgeView;

public class FragmentSocial
        extends BaseMainFragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshableSocialFragment {
    /**
     * Held by the fragment instance, not the view, so it survives view recreation. It is null
     * until the first initViews.
     */
    private SocialPresenter presenter;
    @BindView(R.id.feedLayout)
    protected LinearLayout feedLayout;
    @BindView(R.id.feedListView)
    protected RecyclerView feedListView;
    @BindView(R.id.emptyStateLayout)
    protected LinearLayout emptyStateLayout;
    @BindView(R.id.emptyStateMessage)
    protected TextView emptyStateMessage;
    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.nHikersLabel)
    protected TextView nHikersLabel;
    @BindView(R.id.hikersCounterView)
    protected TextView hikersCounterView;
    @BindView(R.id.nFollowersLabel)
    protected TextView nFollowersLabel;
    @BindView(R.id.followersCounterView)
    protected TextView followersCounterView;
    @BindView(R.id.viewHikersLabel)
    protected TextView viewHikersLabel;
    @BindView(R.id.viewFollowersLabel)
    protected TextView viewFollowersLabel;
    /**
     * Badge views created per view build and bound to the counters in updateContent.
     */
    private QBadgeView hikersBadge;
    private QBadgeView followersBadge;
    /**
     * Created lazily in updateContent and reset in onDestroyView, so a rebuilt view gets a fresh
     * adapter on its new RecyclerView.
     */
    private CheckinAdapter feedAdapter;

    public FragmentSocial() {
        setLayoutResId(R.layout.fragment_social);
    }

    /**
     * The spinner stops in both cases. A failed reload shows its message and leaves the screen as
     * it was; a completed one redraws from the repository.
     */
    private void onRefreshResult(@NonNull OperationStatus x) {
        swipeRefresh.setRefreshing(false);
        if (!x.isCompleted()) {
            NotifyHelper.showMessageText(getContext(), x.getDisplayMessage());
        } else {
            updateContent();
        }
    }

    /**
     * nhikers chooses the empty-state wording: with 3 hikers and no check-ins the second message
     * is shown, and with 0 hikers the first. The adapter always receives the list, even an empty
     * one, so old rows are replaced.
     */
    private void showFeed(int nhikers, @NonNull CheckinList checkins) {
        if (checkins.size() > 0) {
            emptyStateLayout.setVisibility(View.GONE);
            feedLayout.setVisibility(View.VISIBLE);
        } else {
            emptyStateLayout.setVisibility(View.VISIBLE);
            feedLayout.setVisibility(View.GONE);
            if (nhikers > 0) {
                emptyStateMessage.setText(getString(R.string.empty_checkin_feed_message_2, getString(R.string.hikers)));
            } else {
                emptyStateMessage.setText(getString(R.string.empty_checkin_feed_message_1, getString(R.string.hikers)));
            }
        }
        feedAdapter.setItems(checkins);
    }


    /**
     * Plain entry point with an empty argument bundle, so initViews opens no list.
     */
    public static FragmentSocial newInstance() {
        FragmentSocial f = new FragmentSocial();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * The openFollowers flag makes the first initViews post a click on the follower list.
     */
    public static FragmentSocial newFollowersInstance() {
        FragmentSocial f = new FragmentSocial();
        Bundle args = new Bundle();
        args.putBoolean("openFollowers", true);
        f.setArguments(args);
        return f;
    }

    /**
     * The openHikers flag makes the first initViews post a click on the hiker list. It takes
     * precedence there if both flags were set.
     */
    public static FragmentSocial newHikersInstance() {
        FragmentSocial f = new FragmentSocial();
        Bundle args = new Bundle();
        args.putBoolean("openHikers", true);
        f.setArguments(args);
        return f;
    }

    /**
     * Restores the default overflow icon that setAddUserIcon replaced. It is called from onPause
     * so that other screens do not inherit the add-user icon.
     */
    private void restoreOverflowIcon() {
        getToolbarHelper()
                .getToolbar()
                .setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_overflow_light));
    }
    private void setAddUserIcon(){
        getToolbarHelper().getToolbar()
                .setOverflowIcon(getResources().getDrawable(R.drawable.ic_add_user_white));
    }

    /**
     * Counts come from copies taken from the repository on each call. Each plural string receives
     * the count both as the quantity and as the format argument.
     */
    @Override
    public void updateContent() {
        SocialManager socialManager = presenter.getRepository();
        int nhikers = socialManager.getHikersCopy().size();
        nHikersLabel.setText(getResources().getQuantityString(R.plurals.sp_hikers, nhikers, nhikers));
        hikersCounterView.setText(Integer.toString(nhikers));
        if (nhikers > 0) {
            viewHikersLabel.setText(R.string.view_list);
        }
        int nfollowers = socialManager.getFollowersCopy().size();
        nFollowersLabel.setText(getResources().getQuantityString(R.plurals.sp_followers, nfollowers, nfollowers));
        followersCounterView.setText(Integer.toString(nfollowers));
        if (nfollowers > 0) {
            viewFollowersLabel.setText(R.string.view_list);
        }

        // Only received invites and received requests count toward the badges. Invites feed the
        // hikers badge and requests feed the followers badge.
        PendingRelList requested = socialManager.getPendingRelationsCopy();
        ArrayList<UserPendingRel> invites = requested.filterReceivedInvites();
        ArrayList<UserPendingRel> requests = requested.filterReceivedRequests();
        // With 2 invites the badge reads +2 at the top end of the hikers counter; with none it is
        // hidden.
        if (invites.size() > 0) {
            hikersBadge.bindTarget(hikersCounterView)
                    .setBadgeText("+" + invites.size())
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgeTextSize(18, true)
                    .setBadgePadding(5, true)
                    .setShowShadow(false);
            hikersBadge.setVisibility(View.VISIBLE);
        } else {
            hikersBadge.setVisibility(View.GONE);
        }
        if (requests.size() > 0) {
            followersBadge.bindTarget(followersCounterView)
                    .setBadgeText("+" + requests.size())
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgeTextSize(18, true)
                    .setBadgePadding(5, true)
                    .setShowShadow(false);
            followersBadge.setVisibility(View.VISIBLE);
        } else {
            followersBadge.setVisibility(View.GONE);
        }
        // The adapter is set up once per view. Later calls only push new data through showFeed.
        if (feedAdapter == null) {
            feedAdapter = new CheckinAdapter(ItemViewLastCheckinItemExtended::new, null);
            feedAdapter.setSocialController(presenter);
            feedListView.setAdapter(feedAdapter);
        }
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // nhikers is captured from this call for the empty-state text.
        LiveData<CheckinList> data = socialManager.loadCheckinsLive();
        data.observe(getViewLifecycleOwner(), x -> showFeed(nhikers, x));
    }

    /**
     * Shows the toolbar with a back arrow, disables the drawer and swaps in the add-user overflow
     * icon. onPause and onDestroyView reverse these changes.
     */
    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.social);
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
        setAddUserIcon();
    }

    /**
     * Ids 0 and 1 are the ids handleOptionsItem checks. Neither item requests ALWAYS or IF_ROOM,
     * so both sit in the overflow menu behind the add-user icon.
     */
    @Override
    public boolean createOptionsMenu(@NonNull Menu menu) {
        menu.add(0, 0, 0, R.string.follow_a_hiker).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(1, 1, 0, R.string.new_invitation).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean handleOptionsItem(@NonNull MenuItem item) {
        // Both branches give the new screen this fragment's presenter, so it shares the same
        // repository.
        if (item.getItemId() == 0) {
            FragmentInvitationBase fragment = new FragmentNewFollowing();
            fragment.setPresenter(presenter);
            getNavigator().addFragment(fragment);
            return true;
        } else if (item.getItemId() == 1) {
            FragmentInvitationBase fragment = new FragmentInvitationNewInvite();
            fragment.setPresenter(presenter);
            getNavigator().addFragment(fragment);
            return true;
        }
        return false;
    }

    @OnClick(R.id.viewHikersLabel)
    public void onViewHikersClick() {
        // The guard stops a second hikers list from being pushed when the tap repeats or when the
        // redirect posted from initViews has already opened it.
        if (getNavigator().containsFragment(FragmentHikers.class)) {
            return;
        }
        FragmentSocialPageBase fragment = new FragmentHikers();
        fragment.setPresenter(presenter);
        getNavigator().addFragment(fragment);
    }

    @OnClick(R.id.viewFollowersLabel)
    public void onViewFollowersClick() {
        if (getNavigator().containsFragment(FragmentFollowers.class)) {
            return;
        }
        FragmentSocialPageBase fragment = new FragmentFollowers();
        fragment.setPresenter(presenter);
        getNavigator().addFragment(fragment);
    }

    /**
     * Badges are rebuilt with each view. The presenter and the open-list redirect happen only on
     * the first build. The redirect is posted to the root view, so it runs after initViews returns
     * rather than during view setup. register runs on every build and is paired with unregister in
     * onDestroyView.
     */
    @Override
    protected void initViews(@NonNull ViewGroup rootView) {
        hikersBadge = new QBadgeView(getContext());
        followersBadge = new QBadgeView(getContext());
        if (presenter == null) {
            presenter = new SocialPresenter(this);
            if (getArguments() != null) {
                if (getArguments().getBoolean("openHikers", false)) {
                    getRootView().post(this::onViewHikersClick);
                } else if (getArguments().getBoolean("openFollowers", false)) {
                    getRootView().post(this::onViewFollowersClick);
                }
            }
        }
        presenter.register();

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        feedListView.setLayoutManager(layoutManager);
        // Draws the screen once the refresh listener and the layout manager are in place.
        updateContent();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.unregister();
        }
        // Dropping the adapter forces updateContent to attach a new one to the next view's list.
        feedAdapter = null;
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        restoreOverflowIcon();
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops at once and nothing is reloaded. Otherwise the
        // result arrives in onRefreshResult, observed for the fragment's lifecycle.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        presenter.getRepository().reloadRelationsLive().observe(this, this::onRefreshResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Child screens opened from here set themselves as host of the shared presenter, so
        // returning here takes the host role back before redrawing.
        presenter.setHost(this);
        updateContent();
    }
}
