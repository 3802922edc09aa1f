/*
 * Coordinates the main screen's mutually exclusive selections: a waypoint in the detail panel
 * (currentItem with its reused WaypointDescription), a check-in selected in the CheckinsPresenter,
 * and an open cluster list (clusterSelection). Opening one calls closeOtherSessions first, and
 * each change is announced on the shared EventBus. It also runs the startup prompt chain and
 * starts route loads, deletes and renames, whose LiveData OperationStatus drives a wait dialog.
 * attachActivity, setCheckinsController and setDetailsFragment must run before the methods that
 * dereference those references.
 */
package com.telrerix.ui.fragments;

import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.CheckinChangedEvent;
import com.telrerix.holders.UserHolder;
import com.telrerix.holders.CloseSessionsEvent;
import com.telrerix.holders.BookmarkData;
import com.telrerix.holders.ClusterHolder;
import com.telrerix.holders.ClusterItemHolder;
import com.telrerix.holders.ClustersClosedEvent;
import com.telrerix.holders.ItemState;
import com.telrerix.holders.PlaceHolder;
import com.telrerix.holders.Pointer;
import com.telrerix.holders.ZoneHolder;
import com.telrerix.holders.NavigateBackEvent;
import com.telrerix.holders.RefreshEvent;
import com.telrerix.holders.RouteHolder;
import com.telrerix.holders.MarkerState;
import com.telrerix.holders.TripHolder;
import com.telrerix.holders.Unit;
import com.telrerix.comments.DataManager;
import com.telrerix.comments.OperationStatus;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.tools.ActivityTools;
import com.telrerix.internals.tools.FacebookLinkHelper;
import com.telrerix.internals.tools.Analytics;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.base.FragmentNavigator;
import com.telrerix.ui.common.AppParamHandler;
import com.telrerix.ui.dialogs.EditCustomRouteDialog;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.dialogs.LegacyMigrationDialog;
import com.telrerix.ui.dialogs.LegalDocumentDialog;
import com.telrerix.ui.fragments.clusters.Cluster;
import com.telrerix.ui.fragments.clusters.ClusterItem;
import com.telrerix.ui.fragments.details.SessionAbortNotifier;
import com.telrerix.ui.fragments.details.DetailController;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;
import com.telrerix.ui.fragments.social.FragmentSocial;
import com.telrerix.ui.fragments.social.checkins.CheckinsPresenter;
import com.telrerix.ui.helpers.RatingPrompter;
import com.telrerix.comments.AccountManager;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.core.agreements.AgreementManager;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.NetworkUtils;

import java.util.Date;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragmentController {
    private MainFragment fragment;
    private EventBus eventBus;
    private DataManager routeRepository;
    private NavigationManager dataRepository;
    private LocationService sessionService;
    private MainActivity activity;
    /**
     * Waypoint shown in the detail panel, or null when none is open. closeItem is the only place
     * that clears it.
     */
    private BaseWaypoint currentItem;
    /**
     * Cluster whose item list is open; non-null means the cluster panel counts as an open
     * selection.
     */
    private Cluster clusterSelection;
    private int selectedIndex;
    /**
     * Created on the first showItem, then reused by pointing it at each new waypoint; closeItem
     * drops it.
     */
    private WaypointDescription itemHolder;
    private SocialManager userRepository;
    private AccountManager accountManager;
    private AppPreferences preferences;
    /**
     * Set by onPaused and cleared by onResumed. refreshContent skips showing the toolbar while it
     * is true.
     */
    private boolean paused;
    private DetailController detailsFragment;
    private CheckinsPresenter checkinsController;

    /**
     * Checks waypoint, then check-in, then cluster, and acts only on the first one that is open.
     * If that one is of targetClass it is kept and false is returned; otherwise it is closed and
     * true is returned. So with a waypoint and a cluster both open, a call with null closes only
     * the waypoint.
     */
    @MainThread
    private boolean closeOtherSessions(Class targetClass) {
        if (currentItem != null) {
            if (targetClass == BaseWaypoint.class) {
                return false;
            }
            closeItem();
            return true;
        }

        if (checkinsController.getSelectedCheckin() != null) {
            if (targetClass == Checkin.class) {
                return false;
            }
            stopSession();
            return true;
        }

        if (clusterSelection != null) {
            if (targetClass == Cluster.class) {
                return false;
            }
            hideClusters();
            return true;
        }

        return false;
    }

    /**
     * Acts only on the confirm button. onDelete runs before the delete starts, and the wait dialog
     * then tracks the delete's OperationStatus.
     */
    private void deleteAndNavigate(Runnable onDelete, CustomRoute area, boolean okBtn) {
        if (okBtn) {
            if (onDelete != null) {
                onDelete.run();
            }

            fragment.showWaitDialog();
            LiveData<OperationStatus> liveData = dataRepository
                    .deleteRouteAsync(area);
            // With the fragment as lifecycle owner, LiveData removes this observer once the
            // fragment is destroyed.
            liveData.observe(fragment, this::handleLoadedRoute);
        }
    }

    /**
     * Any status not yet finished goes to the wait dialog; a finished one, successful or not,
     * dismisses it.
     */
    private void handleLoadedRoute(OperationStatus opStatus) {
        if (opStatus.isFinished()) {
            fragment.dismissWait();
        } else {
            fragment.setWaitDialogState(opStatus);
        }
    }

    private void updateCustomRoute(CustomRoute area, String newName, String newDescription) {
        fragment.showWaitDialog();
        LiveData<OperationStatus> liveData = dataRepository
                .renameRouteAsync(area, newName, newDescription);

        liveData.observe(fragment, this::handleRouteResult);
    }

    /**
     * next always runs, whether or not the user accepted the login prompt, so the startup
     * checks continue either way.
     */
    private void onLoginPrompt(Runnable next, boolean okBtn) {
        if (okBtn) {
            getNavigator().addFragment(FragmentLoginMain.newInstance(2));
        }
        next.run();
    }

    /**
     * Both legal documents can be shown in one call. Each version is marked accepted right after
     * its dialog opens, so neither shows again on the next start. A true result makes
     * runStartupChecks skip the migration and rating prompts.
     */
    private boolean showDialogsIfNeeded() {
        AgreementManager referralController = AppComponentHolder.getComponent().getAgreementManager();
        boolean modalVisible = false;

        if (referralController.isPrivacyPolicyUpdated()) {
            LegalDocumentDialog.showLegalDocument(fragment.getContext(), 2, true);
            referralController.acceptPrivacyPolicyVersion();
            modalVisible = true;
        }

        if (referralController.isTermsUpdated()) {
            LegalDocumentDialog.showLegalDocument(fragment.getContext(), 1, true);
            referralController.acceptTermsVersion();
            modalVisible = true;
        }

        return modalVisible;
    }

    /**
     * Does nothing when no cluster is open, so ItemState is posted only on a real close.
     */
    @MainThread
    public void hideClusters() {
        if (clusterSelection != null) {
            clusterSelection = null;
            fragment.getClusterController().hidePanel();
            eventBus.post(new ItemState());
        }
    }

    /**
     * Closes only the first open selection found by closeOtherSessions; the result tells whether
     * anything was closed.
     */
    @MainThread
    public boolean closeOpenSessions() {
        return closeOtherSessions(null);
    }

    /**
     * stopSession also collapses and clears the check-in selection. Pointer is posted only after
     * the fields are reset.
     */
    public void closeItem() {

        if (currentItem == null) {
            return;
        }

        detailsFragment.hidePanel();
        stopSession();
        currentItem = null;
        itemHolder = null;
        eventBus.post(new Pointer());
    }

    /**
     * The isRegistered check lets this run repeatedly, because EventBus throws when the same
     * subscriber registers twice.
     */
    void registerEventBus() {

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    public void onResumed() {
        paused = false;
        refreshContent(false);
    }

    /**
     * Closes the first open selection and hides the toolbar. paused stays true until onResumed.
     */
    public void onPaused() {
        paused = true;
        closeOpenSessions();
        updateToolbar(false);
    }

    void unregisterEventBus() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * Runs for CheckinChangedEvent and Unit. It clears the description's cache. It then either
     * feeds the latest fix into an open my-location waypoint or, without a fix, hides the detail
     * panel for it. Other waypoints only get the cache cleared.
     */
    public void refreshIfCheckin() {
        if (itemHolder != null) {
            itemHolder.clearCache();
        }

        if (sessionService.getLocation() != null) {
            if (currentItem instanceof MyLocationWaypoint) {
                ((MyLocationWaypoint) currentItem).setLocation(sessionService.getLocation());
            }
        } else {
            if (currentItem instanceof MyLocationWaypoint) {
                detailsFragment.hidePanel();
            }
        }
    }

    /**
     * Only gathers shared services. The activity and the check-in and details controllers are
     * supplied later through their setters.
     */
    MainFragmentController(MainFragment mainFragment) {
        fragment = mainFragment;
        eventBus = AppComponentHolder.getComponent().getEventBus();
        routeRepository = AppComponentHolder.getComponent().getDataManager();
        dataRepository = AppComponentHolder.getComponent().getNavigationManager();
        sessionService = AppComponentHolder.getComponent().getLocationService();
        userRepository = AppComponentHolder.getComponent().getSocialManager();
        accountManager = AppComponentHolder.getComponent().getAccountManager();
        preferences = AppComponentHolder.getComponent().getPreferences();
        Analytics.ensureInitialized();
    }

    /**
     * A pending invitation for a logged-out user prompts for login first. A logged-in user with a
     * new invitation is taken to the social screen. In every branch next still runs.
     */
    private void requireLoginOr(Runnable next) {

        if (!accountManager.isSignedIn()
                && userRepository.hasPendingInvite()) {

            // In this branch next runs only from the dialog callback, once the user answers.
            DialogUtils.showConfirmDialog(activity,
                    activity.getString(R.string.invitation_waiting),
                    activity.getString(R.string.invitation_waiting_msg,
                            userRepository.getPendingInviteUser()),
                    activity.getString(R.string.ok),
                    activity.getString(R.string.not_now),
                    (boolean okBtn) -> onLoginPrompt(next, okBtn));
        } else if (accountManager.isSignedIn()
                && userRepository.hasPendingReceived()) {
            FragmentSocial socialFragment = FragmentSocial.newInstance();
            getNavigator().addFragment(socialFragment);
            next.run();
        } else {
            next.run();
        }
    }

    /**
     * requireLoginOr may hold back runStartupChecks until a dialog is answered. The deferred link
     * and AppParamHandler run as soon as requireLoginOr returns.
     */
    void initialize() {
        requireLoginOr(() -> runStartupChecks());
        FacebookLinkHelper.fetchDeferredLink(getActivity());
        AppParamHandler.getInstance().onUserAreaInitialized(activity, this);
    }

    /**
     * Startup while another screen is on top: the prompts wait, only the deferred link is read.
     */
    void initializeInBackground() {
        FacebookLinkHelper.fetchDeferredLink(getActivity());
    }

    public void refreshSideMenu() {
        if (routeRepository.getSelectedRoute() == null) {
            FragmentSelectorRoot selectorFragment = new FragmentSelectorRoot();
            getNavigator().addFragment(selectorFragment);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        detailsFragment.refreshHeader();
        if (clusterSelection != null) fragment.getClusterController().setCluster(clusterSelection);
    }

    public void refreshSideMenuNow() {
        eventBus.post(new BookmarkData());
    }

    /**
     * Without a connection only a snackbar is shown. Otherwise the wait dialog opens, and the
     * reload's status is observed on the main screen's fragment rather than on this controller's
     * fragment.
     */
    public void loadRouteWithIntent() {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            fragment.getContainerController().showSnackbarText(activity, activity.getString(R.string.no_intent_message));
            return;
        }

        DataManager routeRepository = AppComponentHolder.getComponent().getDataManager();
        showLoadingState();
        LiveData<OperationStatus> liveDataResponse =
                routeRepository.reloadRoutes();
        liveDataResponse.observe(fragment.getMainScreen().getFragment(), this::handleRouteResponse);
    }

    public void confirmDelete(CustomRoute area, Runnable onDelete) {
        // The delete proceeds only through the confirm callback.
        DialogUtils.showConfirmDialog(fragment.getContext(), null,
                fragment.getString(R.string.are_you_sure_you_want_to_delete),
                fragment.getString(R.string.delete),
                (okBtn) -> deleteAndNavigate(onDelete, area, okBtn));
    }

    public void editCustomRoute(CustomRoute area) {
        // The dialog starts with the route's current name and description; saving starts the async
        // rename.
        EditCustomRouteDialog mrd = EditCustomRouteDialog
                .newInstance(area.getName(), area.getDescription());
        mrd.setSaveListener((String newName, String newDescription) -> {
            updateCustomRoute(area, newName, newDescription);
        });
        mrd.show(fragment.getChildFragmentManager(), "edit");
    }

    @MainThread
    public void showCheckin(CheckinSettings checkinRequest, Checkin checkin) {
        // Any open waypoint is closed first; closeItem does nothing when none is open.
        closeItem();
        checkinsController.observeSelectedCheckin(checkinRequest, checkin);
    }

    /**
     * Same handling as handleLoadedRoute, applied to the rename's status.
     */
    private void handleRouteResult(OperationStatus operationStatus) {
        if (operationStatus.isFinished()) {
            fragment.dismissWait();
        } else {
            fragment.setWaitDialogState(operationStatus);
        }
    }

    @MainThread
    public void showClusterCheckins(ClusterItem clusterItem) {
        // Closes the first open selection unless it is a check-in; an existing check-in is left
        // for onMarkerClicked.
        closeOtherSessions(Checkin.class);
        checkinsController.onMarkerClicked(clusterItem);
    }

    @MainThread
    public void showClusters(Cluster cluster) {
        closeOtherSessions(Cluster.class);
        // Stored before it is handed to the panel and announced, so code reacting to ClusterHolder
        // can read it through getClusterSelection.
        clusterSelection = cluster;
        fragment.getClusterController().setCluster(clusterSelection);
        fragment.getClusterController().setVisible(true);
        eventBus.post(new ClusterHolder(clusterSelection));
    }

    /**
     * Without a location fix nothing is shown. An existing my-location waypoint is reused as it
     * is, while a new one gets the current fix. showItem then closes other selections and shows
     * it.
     */
    public void showDefaultItem() {
        if (sessionService.getLocation() == null) {
            return;
        }

        if (!(currentItem instanceof MyLocationWaypoint)) {
            currentItem = new MyLocationWaypoint();
            ((MyLocationWaypoint) currentItem).setLocation(sessionService.getLocation());
        }
        showItem(currentItem, false);
    }

    /**
     * A null status is ignored. A finished status shows its message in a snackbar only when it did
     * not complete, then dismisses the main screen's wait dialog either way. Unfinished statuses
     * update that dialog.
     */
    private void handleSelectedRoute(OperationStatus operationStatus) {
        if (operationStatus != null) {
            if (operationStatus.isFinished()) {
                if (!operationStatus.isCompleted()) {
                    fragment.getContainerController().showSnackbarText(activity, operationStatus.getDisplayMessage());
                }
                closeFragmentSession();
            } else {
                fragment.getMainScreen().getFragment().setWaitDialogState(operationStatus);
            }
        }
    }

    /**
     * Identical handling to handleSelectedRoute, used by loadRouteWithIntent.
     */
    private void handleRouteResponse(OperationStatus operationStatus) {
        if (operationStatus != null) {
            if (operationStatus.isFinished()) {
                if (!operationStatus.isCompleted()) {
                    fragment.getContainerController().showSnackbarText(activity, operationStatus.getDisplayMessage());
                }
                closeFragmentSession();
            } else {
                fragment.getMainScreen().getFragment().setWaitDialogState(operationStatus);
            }
        }
    }

    /**
     * Only the first prompt that applies is shown, in this order: legal documents, then the
     * migration dialog, and only if neither appeared, the rating prompter's app-open hook.
     */
    private void runStartupChecks() {
        if (!showDialogsIfNeeded()) {
            if (!checkLegacyMigration(false)) {
                RatingPrompter.onAppOpened(activity);
            }
        }
    }

    /**
     * Same flow as loadRouteWithIntent, but starts refreshTasks and reports through
     * handleSelectedRoute.
     */
    public void loadRoute() {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            fragment.getContainerController().showSnackbarText(activity, activity.getString(R.string.no_intent_message));
            return;
        }

        DataManager routeRepository = AppComponentHolder.getComponent().getDataManager();
        showLoadingState();
        LiveData<OperationStatus> liveDataResponse =
                routeRepository
                        .refreshTasks();

        liveDataResponse.observe(fragment.getMainScreen().getFragment(), this::handleSelectedRoute);
    }

    /**
     * A passed my-location waypoint is not used itself. showDefaultItem reuses or creates the
     * current one, and shows nothing without a location fix.
     */
    public void showItemAndRestore(BaseWaypoint item) {
        if (item instanceof MyLocationWaypoint) {
            showDefaultItem();
        } else {
            showItem(item, false);
        }
    }

    public void announceRoute(CustomRoute area) {
        eventBus.post(new PlaceHolder(area));
    }

    /**
     * ClustersClosedEvent is posted before hideClusters, which then posts ItemState. With no open
     * cluster, neither event is posted.
     */
    public void closeClusters() {
        if (clusterSelection == null) {
            return;
        }
        eventBus.post(new ClustersClosedEvent());
        hideClusters();
    }

    /**
     * Also registers this controller on the activity and initialises ActivityTools with it. The
     * navigator and the dialogs all go through this activity.
     */
    public void attachActivity(MainActivity activity) {
        this.activity = activity;
        activity.setMainController(this);
        ActivityTools.init(activity);
    }

    public MainActivity getActivity() {
        return activity;
    }

    public void setRouteFavorite(CustomRoute customRoute, boolean favorite) {
        dataRepository.setRouteActive(customRoute, favorite);
    }

    public LifecycleOwner getViewLifecycleOwner() {
        return fragment.getViewLifecycleOwner();
    }

    void setCheckinsController(CheckinsPresenter checkinsController) {
        this.checkinsController = checkinsController;
    }

    /**
     * While a data sync is running this returns null, even if a location session exists.
     */
    public LocationFix getCurrentSession() {
        if (routeRepository.isSyncRunning()) {
            return null;
        }
        return sessionService.getLocation();
    }

    void setDetailsFragment(DetailController detailsFragment) {
        this.detailsFragment = detailsFragment;
    }

    public MainFragment getFragment() {
        return fragment;
    }

    public void submitCheckinAndShow(CheckinSettings request, Checkin checkin) {
        showCheckin(request, checkin);
        fragment.switchToChartPage();
    }

    public FragmentNavigator getNavigator() {
        return activity.getNavigator();
    }

    public void submitCheckinAndOpen(CheckinSettings request, Checkin checkin) {
        showCheckin(request, checkin);
        fragment.switchToMapPage();
    }

    public Date getRebrandingTime() {
        // A stored ISO string overrides the built-in date. A missing value, or one that
        // parseIsoDate turns into null, falls back to it.
        String timeString = preferences.getString("REBRANDING_TIME", null);
        Date time = null;

        if (timeString != null) {
            time = FormatUtils.parseIsoDate(timeString);
        }

        if (time == null) {
            // October 19th 2021
            time = new GregorianCalendar(2021, 9, 19).getTime();
        }
        return time;
    }

    public void onSubscriptionChanged(CheckinList list) {
        eventBus.post(new UserHolder(list));
        fragment.switchToMapPage();
    }

    public Cluster getClusterSelection() {
        return clusterSelection;
    }

    /**
     * Ignored when no cluster is open. Otherwise the chosen item is announced before the panel
     * closes.
     */
    public void clusterSelected(ClusterItem clusterItem) {
        if (clusterSelection == null) {
            return;
        }
        eventBus.post(new ClusterItemHolder(clusterItem));
        hideClusters();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void invalidateMenu() {
        fragment.getToolbarHelper().invalidateMenu();
    }

    public BaseWaypoint getCurrentItem() {
        return currentItem;
    }

    // Shows the migration dialog at most once in 365 days unless forced
    public boolean checkLegacyMigration(boolean force) {
        long lastUpdatedTime = preferences.getLong("lastTimeLegacyMigration", 0);

        if (!force) {
            if (lastUpdatedTime != 0) {
                // Whole days by integer division. Last shown 400 days ago gives 400, so the dialog
                // opens; 364.9 days gives 364 and the method returns false. A stored 0 means never
                // shown.
                int days = (int) (((System.currentTimeMillis() - lastUpdatedTime) / 1000) / 60 / 60 / 24);

                if (days < 365) {
                    return false;
                }
            }
        }

        LegacyMigrationDialog dialog = new LegacyMigrationDialog(activity, this);
        dialog.open();

        // Saved after opening, so a forced call also restarts the 365-day wait.
        preferences.putLong("lastTimeLegacyMigration", System.currentTimeMillis());
        preferences.apply();
        return true;
    }

    public CheckinsPresenter getCheckinsController() {
        return checkinsController;
    }

    /**
     * While paused the toolbar stays hidden. onResumed calls this with false after clearing the
     * flag.
     */
    public void refreshContent(boolean useFastRefresh) {
        if (!isPaused()) {
            fragment.showToolbar(useFastRefresh);
        }
    }

    public DetailController getDetailsFragment() {
        return detailsFragment;
    }

    public void showMainMenu() {
        fragment.showNavToolbar();
    }

    /**
     * Checks the same three selections that closeOtherSessions closes.
     */
    boolean hasOpenSession() {
        return currentItem != null
                || checkinsController.getSelectedCheckin() != null
                || clusterSelection != null;
    }

    public void updateToolbar(boolean showBackButton) {
        fragment.hideToolbar(showBackButton);
    }

    public void showSocialFeed() {
        fragment.showSocialFeed();
    }

    public void showSearchUi() {
        fragment.hideNavToolbar();
    }

    public void showSocialCheckins() {
        fragment.showSocialCheckins();
    }

    /**
     * Dismisses the main screen fragment's wait dialog, the same one showLoadingState opens.
     */
    public void closeFragmentSession() {
        fragment.getMainScreen().getFragment().dismissWait();
    }

    public void showSocialProfile() {
        fragment.showSocialProfile();
    }

    public void showDownloads() {
        fragment.showDownloads();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * guideName is the route's parse id of a guide-<id> link; null, or a route not known here,
     * opens the region list.
     */
    public void showSelector(String guideName) {
        fragment.showSelector(guideName != null ? routeRepository.getRoutes().findByName(guideName) : null);
    }

    /**
     * The comparison is strict, so at the exact rebranding instant this is still false.
     */
    public boolean isRebranded() {
        Date rebrandTime = getRebrandingTime();
        Date currentTime = new Date();

        return currentTime.after(rebrandTime);
    }

    public void showLoadingState() {
        fragment.getMainScreen().getFragment().showWaitDialog();
    }

    public void showItemWithSync(BaseWaypoint targetItem) {
        showItem(targetItem, true);
    }

    @MainThread
    private void showItem(BaseWaypoint targetItem, boolean isSynced) {

        if (targetItem == null) {
            return;
        }
        closeOtherSessions(BaseWaypoint.class);
        currentItem = targetItem;
        if (itemHolder == null) {
            itemHolder = new WaypointDescription(currentItem);
        } else {
            itemHolder.setWaypoint(currentItem);
        }
        detailsFragment.setWaypoint(itemHolder, isSynced);
        eventBus.post(new ZoneHolder(targetItem));
    }

    public void showItemAndRefreshWeather(BaseWaypoint targetItem) {
        // Compared by identity: the same object already in the detail panel is not shown again,
        // and only the page switches. The two methods below work the same way.
        if (detailsFragment.getWaypoint() != targetItem) {
            showItemAndRestore(targetItem);
        }
        fragment.switchToChartPage();
    }

    public void showItemAndRefreshMap(BaseWaypoint targetItem) {
        if (detailsFragment.getWaypoint() != targetItem) {
            showItemAndRestore(targetItem);
        }
        fragment.switchToMapPage();
    }

    public void showItemAndRefreshList(BaseWaypoint targetItem) {
        if (detailsFragment.getWaypoint() != targetItem) {
            showItemAndRestore(targetItem);
        }
        fragment.switchToListPage();
    }

    /**
     * Collapses the check-in panel before clearing the selection. closeItem calls this too, so
     * closing a waypoint also drops any selected check-in.
     */
    @MainThread
    public void stopSession() {
        checkinsController.collapsePanel();
        checkinsController.clearSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseSessionsEvent event) {
        closeOpenSessions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Re-posts the refresh as a RouteHolder for its subscribers.
        eventBus.post(new RouteHolder());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripHolder event) {
        fragment.updateToolbarVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarkerState event) {
        // The checks cover delivery while the fragment has no context.
        if (fragment != null && fragment.getContext() != null) {
            SessionAbortNotifier.showAbortedSessionNotice(fragment.getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NavigateBackEvent event) {
        getNavigator().goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckinChangedEvent event) {
        refreshIfCheckin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Unit event) {
        refreshIfCheckin();
    }

}
