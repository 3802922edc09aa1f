/*
 * Coordinates the social screens. It runs relation requests on the social manager, builds the
 * pending-relation lists each page shows, resolves a checkin's route, and navigates to check-ins,
 * routes and profiles through the host fragment. Check-in actions first make sure check-ins are
 * shown, turning the setting on and announcing it if needed. While registered on the event bus, it
 * refreshes the host on FilterState and BadgeState events, if the host is a
 * RefreshableSocialFragment. setHost replaces the host, but the main-screen controller is read
 * only once, from the host given to the constructor.
 */
package com.telrerix.ui.fragments.social;

import com.telrerix.comments.DataManager;
import com.telrerix.comments.OperationStatus;
import com.telrerix.social.CheckinList;
import com.telrerix.social.PendingRelList;
import com.telrerix.social.SocialManager;
import com.telrerix.waypoints.TrailSegments;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.BadgeState;
import com.telrerix.holders.FilterState;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialPresenter {
    /**
     * setHost replaces this. Wait dialogs, messages and navigation use whichever host is current.
     */
    private BaseMainFragment host;
    private MainFragmentController fragment;
    private SocialManager repository;
    private EventBus eventBus;

    public SocialPresenter(BaseMainFragment host) {
        this.host = host;
        this.fragment = host.getMainScreen();
        this.repository = AppComponentHolder.getComponent().getSocialManager();
        this.eventBus = AppComponentHolder.getComponent().getEventBus();
    }

    /**
     * Both branches run the action. The hidden case first turns check-ins on, saves that setting,
     * and posts FilterState so that subscribers refresh, including this presenter when it is
     * registered.
     */
    private void ensureCheckinsVisible(CheckinSettings settings, Runnable action) {
        if (settings.isShowCheckins()) {
            // execute original action
            action.run();
        } else {
            settings.setShowCheckins(true);
            settings.saveSettings();
            eventBus.post(new FilterState());

            // execute original action
            action.run();
        }
    }

    /**
     * Only a failed status with a non-empty message is shown. A completed request just closes the
     * wait dialog.
     */
    private void showRelationStatus(OperationStatus status) {
        host.dismissWait();
        if (!status.isCompleted() && !StringUtils.isNullOrEmpty(status.getDisplayMessage())) {
            NotifyHelper.showMessageText(host.getContext(), status.getDisplayMessage());
        }
    }

    /**
     * Handles a decline result the same way showRelationStatus handles an accept.
     */
    private void showRelationUpdate(OperationStatus status) {
        host.dismissWait();
        if (!status.isCompleted() && !StringUtils.isNullOrEmpty(status.getDisplayMessage())) {
            NotifyHelper.showMessageText(host.getContext(), status.getDisplayMessage());
        }
    }

    /**
     * Each open helper pops the whole back stack before handing over to the main-screen
     * controller, so the social pages do not stay stacked above it.
     */
    private void openUserCheckin(CheckinSettings settings, Checkin checkin) {
        // clear current stack before opening new
        host.getNavigator().popAllBackStack();

        // show social checkin
        fragment.submitCheckinAndOpen(settings, checkin);
    }

    private void openSavedRoute(CheckinList subscription) {
        // clear current stack before opening new
        host.getNavigator().popAllBackStack();

        // show saved route to user
        fragment.onSubscriptionChanged(subscription);
    }

    private void openCheckinDetails(CheckinSettings settings, Checkin checkin) {
        // clear current stack before opening new
        host.getNavigator().popAllBackStack();

        // show details window
        fragment.submitCheckinAndShow(settings, checkin);
    }

    /**
     * The wait dialog stays until the accept status arrives. The status is observed with the
     * current host as owner.
     */
    void acceptRequest(UserPendingRel relation) {
        host.showWaitDialog();
        repository.acceptRelationLive(relation).observe(host, status -> showRelationStatus(status));
    }

    void rejectRequest(UserPendingRel relation) {
        host.showWaitDialog();
        repository.declineRelationLive(relation).observe(host, status -> showRelationUpdate(status));
    }

    /**
     * Marks sent requests and received invites as read, then returns only the active received
     * invites. Each filter starts from its own getPendingRelationsCopy call.
     */
    PendingRelList followersSource() {
        // mark sent follow requests as read
        SocialManager r = repository;
        PendingRelList sentRequests = r.getPendingRelationsCopy().filterSentRequests();
        r.markPendingRelsReadAsync(sentRequests);

        // mark received invites as read
        PendingRelList filtered = repository.getPendingRelationsCopy().filterReceivedInvites();
        repository.markPendingRelsReadAsync(filtered);

        return filtered.filterActive();
    }

    /**
     * Mirrors followersSource: marks sent invites and received requests as read, then returns only
     * the active received requests.
     */
    PendingRelList hikersSource() {
        // mark sent follow invites as read
        SocialManager r = repository;
        PendingRelList sentRequests = r.getPendingRelationsCopy().filterSentInvites();
        r.markPendingRelsReadAsync(sentRequests);

        // mark received requests as read
        PendingRelList filtered = repository.getPendingRelationsCopy().filterReceivedRequests();
        repository.markPendingRelsReadAsync(filtered);

        return filtered.filterActive();
    }

    /**
     * Looks up the checkin's route id by name. If that fails and the id has multiple dashes, it
     * tries once more with the id that joinLeadingParts builds. It returns null when the id is
     * null or neither lookup finds a route.
     */
    public MainRoute resolveRoute(Checkin checkin) {
        DataManager dataMgr = AppComponentHolder.getComponent().getDataManager();
        String segId = checkin.getRouteGlobId();
        MainRoute seg = dataMgr.getRoutes().findByName(segId);

        if (seg == null) {
            // A null id skips the dash test, and an empty joined id skips the second lookup.
            if (segId != null && TrailSegments.hasMultipleDashes(segId)) {
                String tmpId = TrailSegments.joinLeadingParts(segId);
                if (!StringUtils.isNullOrEmpty(tmpId)) {
                    seg = dataMgr.getRoutes().findByName(tmpId);
                }
            }
        }

        return seg;
    }

    public SocialManager getRepository() {
        return repository;
    }

    /**
     * The event is ignored when the host is null or is not a RefreshableSocialFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BadgeState badge) {
        if (host != null && host instanceof RefreshableSocialFragment) {
            ((RefreshableSocialFragment) host).updateContent();
        }
    }

    public void openRoute(MainRoute route) {
        host.getNavigator().addFragment(FragmentSelectorRoot.newRouteInstance(route));
    }

    /**
     * The isRegistered checks stop a repeated register call from registering twice, and a repeated
     * unregister call from unregistering again.
     */
    public void register() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    public void unregister() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public void openProfile(CheckinSettings settings) {
        FragmentPublicProfile profile = FragmentPublicProfile.newInstance(settings, 4);
        host.getNavigator().addFragment(profile);
    }

    void openPendingProfile(UserPendingRel relation) {
        FragmentPublicProfile profile = FragmentPublicProfile.newInstanceFromRelation(relation);
        host.getNavigator().addFragment(profile);
    }

    /**
     * Later refreshes, dialogs and navigation go to the new host. The controller used by the open
     * helpers does not change.
     */
    void setHost(BaseMainFragment fragment) {
        this.host = fragment;
    }

    /**
     * Each of the three show methods wraps its navigation in ensureCheckinsVisible, so the
     * check-in setting is on before the main screen changes.
     */
    public void showCheckin(CheckinSettings settings, Checkin checkin) {
        ensureCheckinsVisible(settings, () -> openUserCheckin(settings, checkin));
    }

    public void showRoute(CheckinSettings settings, CheckinList subscription) {
        ensureCheckinsVisible(settings, () -> openSavedRoute(subscription));
    }

    public void showCheckinDetails(CheckinSettings settings, Checkin checkin) {
        ensureCheckinsVisible(settings, () -> openCheckinDetails(settings, checkin));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterState state) {
        if (host != null && host instanceof RefreshableSocialFragment) {
            ((RefreshableSocialFragment) host).updateContent();
        }
    }
}
