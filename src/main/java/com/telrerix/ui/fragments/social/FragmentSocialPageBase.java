/*
 * Common base for the screens that list one kind of social relation, with a swipeable pager of
 * pending relations above the list. Subclasses supply the relations and pending entries, and
 * decide what adding and selecting a row do. updateContent asks them for fresh data and rebuilds
 * the pager pages and the list. The presenter is not created here. Whoever opens the screen must
 * set it with setPresenter before the fragment resumes, because onResume, onRefresh and the
 * pending pages all use it.
 */
package com.telrerix.ui.fragments.social;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.comments.OperationStatus;
import com.telrerix.social.PendingRelList;
import com.telrerix.social.SocialManager;
import com.telrerix.social.UserList;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.ui.components.PagesIndicator;
import com.telrerix.ui.components.PeekViewPager;
import com.telrerix.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentSocialPageBase
        extends BaseMainFragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshableSocialFragment {

    /**
     * Created on the first updateContent and reused afterward, receiving each new user list.
     */
    private UserPickerAdapter relationsAdapter;
    private SocialPresenter presenter;
    @BindView(R.id.contentView)
    protected View contentView;
    @BindView(R.id.listCounterTextView)
    protected TextView listCounterTextView;
    @BindView(R.id.relationsList)
    protected RecyclerView relationsList;
    @BindView(R.id.emptyStateView)
    protected View emptyStateView;
    @BindView(R.id.searchPrompt)
    protected TextView searchPrompt;
    @BindView(R.id.pendingActionsViewPager)
    protected PeekViewPager pendingActionsViewPager;
    @BindView(R.id.pendingActionsIndicator)
    protected PagesIndicator pendingActionsIndicator;
    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;

    private SocialManager userStore = AppComponentHolder.getComponent().getSocialManager();
    /**
     * Page fragments backing the pager. The whole list is refilled on each updateContent that has
     * pending entries.
     */
    private List<FragmentSocialPendingRelation> pendingFragments = new ArrayList<>();

    /**
     * Reads pendingFragments directly, so the list must be filled before the adapter is attached
     * to the pager.
     */
    class PendingPagerAdapter extends FragmentStatePagerAdapter {

        PendingPagerAdapter() {
            // Uses the child fragment manager, so the pages belong to this fragment.
            super(getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return pendingFragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return pendingFragments.get(i);
        }

    }

    protected @NonNull
    SocialManager getUserStore() {
        return userStore;
    }

    /**
     * Builds one page per pending relation in iteration order, each given the shared presenter.
     */
    private void setPendingRelations(@NonNull PendingRelList pendingRelations) {
        pendingFragments.clear();
        for (UserPendingRel rel : pendingRelations) {
            FragmentSocialPendingRelation page = FragmentSocialPendingRelation.newInstance(presenter, rel);
            pendingFragments.add(page);
        }

    }

    /**
     * Same refresh handling as the main social screen: the spinner stops, failures show their
     * message, and success redraws.
     */
    private void onRefreshResult(@NonNull OperationStatus x) {
        swipeRefresh.setRefreshing(false);
        if (!x.isCompleted()) {
            NotifyHelper.showMessageText(getContext(), x.getDisplayMessage());
        } else {
            updateContent();
        }
    }

    protected abstract void onAddClick();

    protected abstract void onRelationSelected(@NonNull UserHolder user);

    /**
     * Neither this nor getRelations may return null, because updateContent calls size on both.
     */
    protected abstract PendingRelList getPendingRelations();

    protected abstract @NonNull
    UserList getRelations();

    private void onSearchPromptClick(View v) {
        onAddClick();
    }

    private void onRelationClick(@NonNull UserHolder user) {
        onRelationSelected(user);
    }

    @Override
    public void updateContent() {
        PendingRelList pending = getPendingRelations();
        UserList relations = getRelations();
        // The empty state appears only when both lists are empty, so a screen with only pending
        // entries still shows its content.
        if (relations.size() == 0 && pending.size() == 0) {
            emptyStateView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyStateView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }

        if (pending.size() > 0) {
            pendingActionsViewPager.setVisibility(View.VISIBLE);
            // The adapter is built before the pages are filled but attached after them, so the
            // pager sees the new count when setAdapter runs. With 3 pending entries the pager gets
            // 3 pages and the indicator 3 marks; with exactly 1 entry the indicator is hidden.
            PendingPagerAdapter adapter = new PendingPagerAdapter();
            setPendingRelations(pending);
            pendingActionsViewPager.setAdapter(adapter);
            pendingActionsIndicator.setVisibility(pending.size() <= 1 ? View.GONE : View.VISIBLE);
            pendingActionsIndicator.setIndicator(pending.size());
        } else {
            pendingActionsViewPager.setVisibility(View.GONE);
            pendingActionsIndicator.setVisibility(View.GONE);
        }

        // The lazy setup routes row clicks to onRelationSelected and passes the presenter as it
        // stands at this call.
        if (relationsAdapter == null) {
            relationsAdapter = new UserPickerAdapter(getContext());
            relationsAdapter.setListener(this::onRelationClick);
            relationsAdapter.setPresenter(presenter);
            relationsList.setAdapter(relationsAdapter);
        }
        relationsAdapter.setUsers(relations);
    }

    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean createOptionsMenu(@NonNull Menu menu) {
        menu
                .add(0, 1, 0, R.string.add)
                .setIcon(R.drawable.ic_add_user_white)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean handleOptionsItem(@NonNull MenuItem item) {
        // Id 1 matches the single add item created in createOptionsMenu.
        if (item.getItemId() == 1) {
            onAddClick();
            return true;
        }
        return false;
    }

    @Override
    protected void initViews(@NonNull ViewGroup rootView) {
        pendingActionsViewPager.setPageMargin(0);
        // Keeps the page indicator in step with the page the user lands on.
        pendingActionsViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        pendingActionsIndicator.setPosition(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                }
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        relationsList.setLayoutManager(layoutManager);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        // Tapping the search prompt does the same as the add menu item.
        searchPrompt.setOnClickListener(this::onSearchPromptClick);
    }

    public SocialPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onRefresh() {
        // Same offline guard as the main social screen. The reload goes through the shared
        // presenter's repository.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        presenter.getRepository().reloadRelationsLive().observe(this, this::onRefreshResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes this screen the shared presenter's host before redrawing. FragmentSocial takes the
        // role back in its own onResume.
        presenter.setHost(this);
        updateContent();
    }

    /**
     * Package-private. FragmentSocial calls it right after constructing a subclass and before
     * adding that screen to the navigator.
     */
    void setPresenter(SocialPresenter presenter) {
        this.presenter = presenter;
    }
}
