/*
 * Coordinates check-in markers on the map with the check-ins panel. attachMap must run first: it
 * creates the CheckinMarkerStore and loads markers for every visible hiker, and later filter or
 * name events reload them. A marker click selects its CheckinItem, highlights its icon, loads the
 * owner's full check-in list for the panel when the owner has changed, shows the panel and posts a
 * CheckinHolder event. clearSelection undoes this and posts ExportData. Event handlers run on the
 * main thread once register has been called.
 */
package com.telrerix.ui.fragments.social.checkins;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.CheckinHolder;
import com.telrerix.holders.ExportData;
import com.telrerix.holders.FilterState;
import com.telrerix.holders.NameHolder;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.social.UserList;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.base.FragmentNavigator;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.clusters.ClusterItem;
import com.telrerix.ui.fragments.map.MapMarkerItem;
import com.telrerix.ui.fragments.map.PlaceClusterRenderer;
import com.telrerix.ui.helpers.MarkerIconCache;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.maps.android.collections.MarkerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckinsPresenter implements CheckinsDataSource {
    private CheckinsPanelController panelController;
    private PlaceClusterRenderer mapListener;
    private CheckinMarkerStore markerStore;

    private MarkerIconCache iconProvider;
    private SocialManager dataRepository;

    private CheckinList checkins;
    /**
     * The current selection; selectedUser records whose list is in checkins, so clicking another
     * check-in of the same user only refreshes the panel.
     */
    private CheckinItem selectedItem;
    private CheckinSettings selectedUser;

    private EventBus eventBus;
    private MainFragmentController fragment;
    private FragmentNavigator navigator;
    private BaseMainFragment lifecycleOwner;


    public CheckinsPresenter(MainFragmentController fragment,
                             BaseMainFragment lifecycleOwner,
                             FragmentNavigator navigator) {
        this.fragment = fragment;
        this.lifecycleOwner = lifecycleOwner;
        this.navigator = navigator;
        dataRepository = AppComponentHolder.getComponent().getSocialManager();
        iconProvider = AppComponentHolder.getComponent().getMarkerIconCache();
        eventBus = AppComponentHolder.getComponent().getEventBus();
    }

    private BitmapDescriptor getIcon(CheckinSettings item, boolean isSelected) {
        BitmapDescriptor icon = iconProvider.getHikerMarker(item, isSelected).getDescriptor();
        return icon;
    }

    private void onSelectedCheckinLoaded(Checkin item, CheckinSettings user, Checkin checkin) {
        // item is the requested check-in and checkin is the user's latest; when they differ and
        // history is off, showing and history are switched on and saved so the older check-in can
        // get a marker.
        if (!checkin.equals(item) && !user.isShowCheckinsHistory()) {
            user.setShowCheckins(true);
            user.setShowCheckinsHistory(true);
            user.saveSettings();
        }

        // If the marker exists it is selected as if clicked; otherwise nothing more happens.
        MapMarkerItem marker = this.markerStore.findMarker(item);
        if (marker != null) {
            onMarkerClicked(marker);
        }

    }

    private void onCheckinsLoaded(CheckinList list) {
        this.checkins = list;
        this.panelController.refreshPanel();
    }

    private void onUserCheckins(CheckinSettings user, CheckinList list) {
        this.markerStore.updateMarkers(user, list);
    }

    private void refreshAllUsers() {
        // Loads or drops markers for each visible hiker, then removes the markers of users who are
        // no longer visible.
        UserList<CheckinSettings> hikers = this.dataRepository.getVisibleHikers();
        for (CheckinSettings hiker : hikers) {
            loadUserCheckins(hiker);
        }
        this.markerStore.pruneMarkers(hikers);
    }

    private void updateMarkerIcon(CheckinItem item, boolean isSelected) {
        MapMarkerItem marker = markerStore.findMarker(item.getCheckin());
        if (marker != null) {
            marker.setIcon(getIcon(item.getUser(), isSelected));
        }
    }

    private void loadUserCheckins(CheckinSettings item) {
        // Each call adds an observer tied to the lifecycle owner, and every list it emits is
        // synced into the marker store.
        if (item.isShowCheckins()) {
            this.dataRepository.getCheckinsListLive(item).observe(lifecycleOwner, checkins -> {
                onUserCheckins(item, checkins);
            });
        } else {
            markerStore.removeUserMarkers(item);
        }
    }

    @Override
    public void selectCheckin(CheckinSettings userOwner, Checkin checkin) {
        fragment.showCheckin(userOwner, checkin);
    }

    @Override
    public Checkin getSelectedCheckin() {
        return this.selectedItem == null ? null : this.selectedItem.getCheckin();
    }

    @Override
    public CheckinSettings getSelectedUser() {
        // The first call may trigger the owner lookup in CheckinItem.getUser.
        return this.selectedItem == null ? null : this.selectedItem.getUser();
    }

    @Override
    public CheckinList getCheckins() {
        return this.checkins;
    }

    public void collapsePanel() {
        this.panelController.hidePanel();
    }

    public void attachMap(MarkerManager.Collection markerCollection, PlaceClusterRenderer mapListener) {
        // Must run before events or clicks reach this presenter, since they all go through
        // markerStore.
        this.markerStore = new CheckinMarkerStore(markerCollection, this.iconProvider);
        this.mapListener = mapListener;

        this.markerStore.clear();
        refreshAllUsers();
    }

    public void register() {
        // The isRegistered checks let register and unregister be called repeatedly without double
        // registration.
        if (!this.eventBus.isRegistered(this)) {
            this.eventBus.register(this);
        }
    }

    public void unregister() {
        if (this.eventBus.isRegistered(this)) {
            this.eventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterState event) {
        // A filter change re-syncs every visible hiker's markers and refreshes the panel.
        refreshAllUsers();
        panelController.reloadPanel();
    }

    public void observeSelectedCheckin(CheckinSettings user, Checkin checkin) {
        // Skips a null check-in or one that is already selected; otherwise it waits for the user's
        // latest check-in before selecting.
        if (checkin != null && (selectedItem == null || !checkin.equals(selectedItem.getCheckin()))) {
            this.dataRepository.getLatestCheckinLive(user).observe(lifecycleOwner, item -> {
                onSelectedCheckinLoaded(checkin, user, item);
            });
        }
    }

    public void onMarkerClicked(ClusterItem item) {
        // Items whose data is not a CheckinItem are ignored, with no change to the panel and no
        // event.
        if (!(item.getData() instanceof CheckinItem)) {
            return;
        } else {
            this.selectedItem = (CheckinItem)item.getData();
            updateMarkerIcon(this.selectedItem, true);
            // Only a different owner triggers a new list load; onCheckinsLoaded then stores the
            // list and refreshes the panel.
            if (this.selectedUser == null || !this.selectedUser.getUserId().equals(this.selectedItem.getUser().getUserId())) {
                this.selectedUser = this.selectedItem.getUser();
                this.dataRepository.getCheckinsListLive(selectedUser).observe(lifecycleOwner, checkins -> {
                    onCheckinsLoaded(checkins);
                });
            } else {
                this.panelController.refreshPanel();
            }
        }

        // Runs after both branches, so the panel is shown on every accepted click.
        this.panelController.onVisibilityChanged(true);

        this.eventBus.post(new CheckinHolder(this.selectedItem.getCheckin()));
    }

    void setPanelController(CheckinsPanelController panelController) { this.panelController = panelController; }

    public void clearSelection() {
        // Without a selection nothing is reset and no ExportData event is posted.
        if (this.selectedItem == null) { return; }
        updateMarkerIcon(this.selectedItem, false);
        this.selectedItem = null;
        this.selectedUser = null;
        this.checkins = null;

        this.eventBus.post(new ExportData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NameHolder name) {
        // The event's name is used as a user id, and only users that already have markers are
        // reloaded.
        if (markerStore.hasMarkers(name.getName())) {
            UserHiker newHiker = (UserHiker) this.dataRepository.getHikersCopy().getByUserId(name.getName());
            if (newHiker != null) {
                loadUserCheckins(newHiker);
                panelController.reloadPanel();
            }
        }
    }
}
