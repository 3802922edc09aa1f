/*
 * Panel that shows the selected hiker's avatar, name and latest check-in age above a list of
 * check-ins. A CheckinsPanelController and the data source it provides drive the panel. Views are
 * bound in onFinishInflate, so the panel must be created by layout inflation. setPanelController
 * must run before any refresh, click or state change, since all of them dereference the controller
 * and data source. Content is rebuilt when the expanded state flips or refresh is called. The
 * history button toggles the hiker's history setting and observes live check-ins to show them.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.base.FragmentNavigator;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.ui.fragments.social.SocialPresenter;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileRoot;
import com.telrerix.util.FormatUtils;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.ui.fragments.social.FragmentPublicProfile;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Date;

public class CheckinsPanelView extends RelativeLayout implements PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.headerLayout)
    protected ViewGroup headerLayout;

    @BindView(R.id.avatarImageView)
    protected CircularImageView avatarImageView;

    @BindView(R.id.title)
    protected TextView titleTextView;

    @BindView(R.id.subTitle)
    protected TextView subTitleTextView;

    @BindView(R.id.list)
    protected RecyclerView list;

    @BindView(R.id.swipePickerImageView)
    protected ImageView swipePickerImageView;

    @BindView(R.id.menuButton)
    protected View menuButton;

    @BindView(R.id.switchHistoryButton)
    protected TextView switchHistoryButton;

    @BindView(R.id.viewProfileButton)
    protected View viewProfileButton;

    /**
     * Created lazily by ensureAdapter and dropped by clearAdapter; the next refreshContent or
     * setPanelController recreates it.
     */
    private CheckinsPanelAdapter adapter;
    private CheckinsPanelController panelController;
    private CheckinsDataSource panelData;
    private LinearLayoutManager layoutManager;
    /**
     * Last seen expanded flag; onStateChanged compares against it to skip refreshes that would
     * change nothing.
     */
    private boolean isExpanded = false;

    /**
     * Social manager used for the latest check-in lookup in refreshContent.
     */
    private SocialManager checkinRepository;

    public CheckinsPanelView(Context context, @Nullable AttributeSet attrs) {
        // No setup here, because the child views do not exist yet; initViews waits for
        // onFinishInflate.
        super(context, attrs);
    }

    private void initViews() {
        ButterKnife.bind(this);

        checkinRepository = AppComponentHolder.getComponent().getSocialManager();

        headerLayout.setOnClickListener(this::onHeaderClick);
        // A fixed size lets the list skip re-measuring itself when the adapter contents change.
        list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);

        // The swipe handle starts invisible, still taking its space, until the owner allows
        // expanding.
        setExpandingAllowed(false);
    }

    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new CheckinsPanelAdapter();
            list.setAdapter(adapter);
        }
    }

    private void onHeaderClick(View view) {
        panelController.expandIfCollapsed();
    }

    private void showCheckinHistory(CheckinSettings hiker, CheckinList checkins) {
        // Nothing is shown for a null or empty list. Each emission that has data builds a new
        // presenter to show the route.
        if (checkins != null && checkins.size() > 0) {
            SocialPresenter presenter = new SocialPresenter(panelController.getListener());
            presenter.showRoute(hiker, checkins);
        }
    }

    void clearAdapter() {
        // The next refreshContent or setPanelController builds a fresh adapter.
        adapter = null;
        list.setAdapter(null);
    }

    public void onStateChanged(int newState) {
        // Refresh only when the expanded state changes
        boolean isExpanded = (newState != 4);
        if (isExpanded == this.isExpanded) {
            return;
        }
        this.isExpanded = isExpanded;
        refreshContent();
    }

    void refresh() {
        refreshContent();
    }

    void openProfile() {
        // Hides the panel before the profile fragment is pushed.
        panelController.hidePanel();
        FragmentNavigator navigator = panelController.getListener().getNavigator();
        // A UserHiker gets a public profile; any other selected user type opens
        // FragmentUserProfileRoot.
        if (panelData.getSelectedUser() instanceof UserHiker) {
            navigator.addFragment(FragmentPublicProfile.newInstance(panelData.getSelectedUser(), 4));
        } else {
            navigator.addFragment(FragmentUserProfileRoot.newInstance());
        }
    }

    void refreshContent() {
        // Without a selected check-in, nothing is updated and the previous content stays.
        if (panelData.getSelectedCheckin() == null) {
            return;
        }
        // The selected user is dereferenced directly, so it must be set whenever a check-in is
        // selected.
        CheckinSettings hiker = panelData.getSelectedUser();

        // Show user
        UserProfileActions.setAvatarImage(getContext(), avatarImageView, hiker.getUserInfo());
        titleTextView.setText(hiker.getUserInfo().getFinalName());

        // Show latest checkin
        String text = "";
        // The subtitle stays empty when the hiker has no latest check-in or that check-in has no
        // date.
        Checkin checkin = checkinRepository.getLatestCheckin(hiker);
        if (checkin != null) {
            Date date = checkin.getDateCreated();
            if (date != null) {
                String s = FormatUtils.formatTimeAgo(date);
                text += getContext().getString(R.string.latest_checkin, s);
            }
        }
        subTitleTextView.setText(text);

        Checkin checkinToScroll = panelData.getSelectedCheckin();

        // Update the adapter table
        ensureAdapter();
        // The data source is handed to the adapter again on every refresh.
        adapter.setDataSource(panelData);

        // Scroll when expanding
        if (isExpanded && checkinToScroll != null) {
            int index = adapter.indexOfCheckin(checkinToScroll);
            if (index > -1) {
                list.smoothScrollToPosition(index);
            }
        }

        // Update action showing checkin history for the selected hiker
        if (hiker.isShowCheckinsHistory()) {
            switchHistoryButton.setText(R.string.hide_history_on_map);
        } else {
            switchHistoryButton.setText(R.string.show_history_on_map);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here because the children exist only after inflation finishes.
        initViews();
    }

    @OnClick(R.id.menuButton)
    void onMenuButtonClick() {

    }

    @OnClick(R.id.switchHistoryButton)
    void onSwitchHistoryButtonClick() {
        CheckinSettings hiker = panelData.getSelectedUser();
        SocialManager checkinRepository = AppComponentHolder.getComponent().getSocialManager();
        // Asks for the opposite of the current history flag. The log and the branch below read
        // hiker.isShowCheckinsHistory() again rather than reusing the requested value.
        checkinRepository.setShowCheckinsHistory(hiker, !hiker.isShowCheckinsHistory(), true);

        // Close panel
        panelController.hidePanel();

        // Show relevant history, if any
        Log2.debug("CheckinsPanelView", "hiker.isShowCheckinsHistory(): " + hiker.isShowCheckinsHistory());
        // Each list emitted for this hiker goes to showCheckinHistory, with the controller's
        // listener passed as the observer owner.
        if (hiker.isShowCheckinsHistory()) {

            // Load checkins for the selected user
            checkinRepository.getCheckinsListLive(hiker).observe(panelController.getListener(), checkins -> showCheckinHistory(hiker, checkins));
        }
    }

    @OnClick(R.id.viewProfileButton)
    void onViewProfileButtonClick() {
        openProfile();
    }

    @Override public boolean onMenuItemClick(MenuItem item) {
        return true;
    }

    /**
     * INVISIBLE rather than GONE keeps the header the same size either way.
     */
    public void setExpandingAllowed(boolean allowed) {
        if (allowed) {
            swipePickerImageView.setVisibility(VISIBLE);
        } else {
            swipePickerImageView.setVisibility(INVISIBLE);
        }
    }

    void setListHeight(int height) {
        // The cast requires the list to sit in a RelativeLayout; the height is written into the
        // list's existing params object.
        RelativeLayout.LayoutParams params = (LayoutParams) list.getLayoutParams();
        params.height = height;
    }

    public void setPanelController(CheckinsPanelController controller) {
        // The same data source with an adapter already present returns early. Otherwise the
        // controller and its presenter are stored and an adapter is ensured.
        if (controller.getPresenter() == panelData &&
                adapter != null) {
            return;
        }
        this.panelController = controller;
        this.panelData = controller.getPresenter();
        ensureAdapter();
    }
}
