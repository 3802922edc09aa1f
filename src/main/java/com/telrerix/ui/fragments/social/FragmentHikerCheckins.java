/*
 * Shows one hiker's check-ins in a RecyclerView, five at a time, with a load-more button for the
 * rest. newInstance wraps the hiker into the arguments. initViews unwraps it, replaces it with the
 * repository's current copy by user id and calls setupData, which loads the first page and the
 * total count. Each load-more click asks the repository for the page after the last loaded item
 * and appends it. updateLoadMoreButton shows the button only while fewer items are loaded than
 * totalCount.
 */
package com.telrerix.ui.fragments.social;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.fragments.social.checkins.CheckinAdapter;
import com.telrerix.ui.fragments.social.checkins.ItemViewAllCheckinItemCompact;

import org.parceler.Parcels;

public class FragmentHikerCheckins extends BaseMainFragment {

    @BindView(R.id.listView) protected RecyclerView listView;
    @BindView(R.id.loadMoreButton) protected View loadMoreButton;
    @BindView(R.id.loadMoreButtonTitle) protected TextView loadMoreButtonTitle;

    private UserHiker hiker;
    private CheckinList list;

    private CheckinAdapter adapter;

    /**
     * Total reported by the repository when the list is first built. It is lowered to the loaded
     * size when a page comes back empty, so the button stops offering more.
     */
    private int totalCount;

    private SocialPresenter itemListener;

    private SocialManager repository;

    public FragmentHikerCheckins() {
        setLayoutResId(R.layout.fragment_hiker_checkins);
        repository = AppComponentHolder.getComponent().getSocialManager();
    }

    /**
     * Re-reads the hiker from the repository copy each time, but builds the list and adapter only
     * while list is null, so calling this again keeps the pages already loaded; a new list view
     * gets the adapter again.
     */
    private void setupData() {
        // take latest hikers data (in case there are updates)
        hiker = (UserHiker) repository.getHikersCopy().getByUserId(hiker.getUserId());

        if (list == null) {
            totalCount = repository.countHikerCheckins(hiker);
            // A null anchor asks for the first page; later pages pass the last loaded check-in
            // instead.
            list = repository.getCheckinsPage(hiker, null, 5);
            adapter = new CheckinAdapter(ItemViewAllCheckinItemCompact::new, hiker);
            adapter.setSocialController(itemListener);
            adapter.setItems(list);
        }
        listView.setAdapter(adapter);
        updateLoadMoreButton();
    }

    /**
     * Does nothing before the first page is loaded or once everything counted is shown. Example:
     * with totalCount 12 and 10 loaded, it asks for up to 5 after item 10; if that page is empty,
     * totalCount drops to 10 and the button hides.
     */
    private void loadMoreCheckins() {
        if (list != null && list.size() < totalCount) {
            HikerCheckin prevItem = null;
            if (list.size() > 0) {
                prevItem = (HikerCheckin) list.get(list.size() - 1);
            }
            CheckinList more = repository.getCheckinsPage(hiker, prevItem, 5);
            if (more.size() == 0) {
                totalCount = list != null ? list.size() : 0;
            }
            list.addAll(more);

            adapter.setItems(list);
            updateLoadMoreButton();
        }
    }

    @Override
    protected void initViews(ViewGroup root) {
        itemListener = new SocialPresenter(this);

        Bundle arguments = getArguments();
        // The entry holds the whole wrapped UserHiker that newInstance stored under this key, not
        // just an id.
        hiker = Parcels.unwrap(arguments.getParcelable("hikerUserId"));

        // ListView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        loadMoreButton.setOnClickListener(this::onLoadMoreClicked);

        hiker = (UserHiker) repository.getHikersCopy().getByUserId(hiker.getUserId());

        setupData();
    }

    private void updateLoadMoreButton() {
        // Remaining is total minus loaded: 12 - 5 = 7 keeps both button views visible, while 0 or
        // less hides them.
        if (totalCount - (list == null ? 0 : list.size()) > 0) {
            loadMoreButton.setVisibility(View.VISIBLE);
            loadMoreButtonTitle.setVisibility(View.VISIBLE);
        } else {
            loadMoreButton.setVisibility(View.GONE);
            loadMoreButtonTitle.setVisibility(View.GONE);
        }
    }

    private void onLoadMoreClicked(View view) {
        loadMoreCheckins();
    }

    /**
     * Parceler wraps the hiker so it fits in the arguments bundle; initViews reads it back under
     * the same key.
     */
    public static FragmentHikerCheckins newInstance(UserHiker hiker) {
        FragmentHikerCheckins fragment = new FragmentHikerCheckins();
        Bundle args = new Bundle();
        args.putParcelable("hikerUserId", Parcels.wrap(hiker));
        fragment.setArguments(args);
        return fragment;
    }
}
