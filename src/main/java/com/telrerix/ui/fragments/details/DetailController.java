/*
 * Drives the waypoint detail bottom panel: it wires the panel's header, content and photo views to
 * the shared MainFragmentController and reacts to panel movement and state. setWaypoint opens or
 * expands the panel and pushes a WaypointDescription into all three views through updateViews. Bus
 * events and panel callbacks later re-run updateViews or reloadDescription, which clears the
 * description's cache first. Delete and comment-sync requests go through the controller's loading
 * state and LiveData observers bound to its view lifecycle. The constructor registers with the
 * EventBus, so unregisterBus must be called when the panel is torn down.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.Journey;
import com.telrerix.holders.Keyed;
import com.telrerix.holders.Label;
import com.telrerix.holders.RouteHolder;
import com.telrerix.holders.Style;
import com.telrerix.holders.TrackHolder;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.MyLocationWaypoint;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.ui.components.ExpandingBottomPanelBehavior;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.custom.FragmentCustomWaypoint;
import com.telrerix.util.NetworkUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailController {
    private MainFragmentController controller;

    /**
     * Last waypoint pushed to the views; setWaypoint compares it with the incoming item to decide
     * whether a refresh is needed.
     */
    private BaseWaypoint waypoint;
    private boolean isMyLocation;
    /**
     * Current description shown in every child view; stays null until the first setWaypoint, and
     * most event handlers check it before touching the views.
     */
    private WaypointDescription waypointDescription;

    private Context context;
    private NavigationManager navigationManager;
    private WaypointStore waypointStore;
    private DetailViewHeader header;
    private DetailViewContent content;
    private CommentRepository commentRepository;
    private DetailViewPhotos photos;

    private NestedScrollView scrollView;
    private ExpandingBottomPanelBehavior bottomPanelBehavior;

    private EventBus eventBus;

    /**
     * All collaborators come from the app component, and the header and content views are taken
     * from the panel behavior of scrollView and cast to the detail view types, so the layout must
     * host those exact classes or the casts throw.
     */
    public DetailController(final Context context, final MainFragmentController controller, final FragmentManager fragmentManager, LifecycleOwner lifecycleOwner, NestedScrollView scrollView, View photosView) {
        this.context = context;
        this.controller = controller;
        this.scrollView = scrollView;
        eventBus = AppComponentHolder.getComponent().getEventBus();
        navigationManager = AppComponentHolder.getComponent().getNavigationManager();
        waypointStore = AppComponentHolder.getComponent().getWaypointStore();
        commentRepository = AppComponentHolder.getComponent().getCommentRepository();

        bottomPanelBehavior = ExpandingBottomPanelBehavior.from(scrollView);

        header = (DetailViewHeader) bottomPanelBehavior.getHeaderView();
        header.setController(this);
        content = (DetailViewContent) bottomPanelBehavior.getContentView();
        content.setHost(fragmentManager, lifecycleOwner);
        content.setController(this);

        // Forces the content to size to its children so the panel height follows the details
        // rather than a fixed layout height.
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        photos = (DetailViewPhotos)photosView;

        bottomPanelBehavior.setCallback(new ExpandingBottomPanelBehavior.PanelCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                DetailController.this.onSlide(slideOffset);
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding the panel, whether by swipe or by hidePanel, asks the controller to close
                // the current item; half expansion instead refreshes the comments tab if it is
                // selected.
                if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                    controller.closeItem();
                } else if(newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    DetailController.this.content.refreshCommentsIfSelected();
                }
            }
        });

        // Registration makes the onEvent methods below receive bus events on the main thread until
        // unregisterBus runs.
        eventBus.register(this);
    }


    /**
     * Clears cached derived data before redrawing so the views show recomputed values rather than
     * the previous ones.
     */
    private void reloadDescription() {
        waypointDescription.clearCache();
        updateViews();
    }

    /**
     * Header, content and photos all read the same description; the layout request lets the scroll
     * view remeasure after the content changed size.
     */
    private void updateViews() {
        header.setWaypointDetails(waypointDescription);
        content.setDetail(waypointDescription);
        photos.setWaypoint(waypointDescription.getWaypoint());
        scrollView.requestLayout();
    }

    /**
     * Runs once the delete LiveData emits; the session is closed and the panel hidden whatever
     * Boolean arrives.
     */
    private void onDeleteResult(Boolean result) {
        controller.closeFragmentSession();
        hidePanel();
    }

    /**
     * A negative answer does nothing; a positive one shows the loading state and waits for the
     * store's asynchronous delete.
     */
    private void deleteConfirmed(WaypointCustom custom, boolean positivePressed) {
        if(positivePressed) {
            controller.showLoadingState();
            LiveData<Boolean> booleanLiveData = waypointStore.deleteAsync(custom);
            booleanLiveData.observe(controller.getViewLifecycleOwner(), result -> onDeleteResult(result));
        }
    }

    /**
     * The status value is not inspected; any emitted status ends the session and reloads the
     * comments fragment.
     */
    private void onCommentsLoaded(OperationStatus status) {
        controller.closeFragmentSession();
        content.refreshCommentsFragment();
    }

    private void setupPhotosLayout() {
        bottomPanelBehavior.setOverlayView(photos);

        // The photo overlay is made exactly as tall as the half-expanded offset, so it fills the
        // space above a half-open panel.
        photos.getLayoutParams().height = bottomPanelBehavior.getHalfExpandedOffset();
    }

    /**
     * Does nothing when the panel is already hidden; otherwise returns the screen to the search UI
     * along with collapsing.
     */
    private void collapsePanel() {
        if(isPanelVisible()) {
            // Collapse the panel if it is showing
            bottomPanelBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            controller.showSearchUi();
            controller.refreshContent(true);
        }
    }

    /**
     * Three independent thresholds on the slide offset. For example 0.6 updates the toolbar, shows
     * the main menu and keeps the full title layout; 0.95 also shrinks the title; 0.05 refreshes
     * the content and shows the search UI.
     */
    private void onSlide(float slideOffset) {
        if(controller == null) return; //We have already been destroyed
        if(header == null) return; //We have not been initialized

        if(slideOffset > 0.1f) {
            controller.updateToolbar(true);
        } else {
            controller.refreshContent(true);
        }
        if(slideOffset > 0.55f) {
            controller.showMainMenu();
        } else {
            controller.showSearchUi();
        }
        if(slideOffset > 0.9f) {
            header.shrinkTitleLayout();
        } else {
            header.restoreTitleLayout();
        }
    }

    void refreshLayout() {
        bottomPanelBehavior.updateContentHeight();
        content.requestLayout();
        scrollView.requestLayout();
    }


    /**
     * Returns silently when offline, so no loading state is shown; otherwise syncs comments for
     * the current item of the navigation folder and waits for the status.
     */
    void loadComments() {
        if(!NetworkUtils.isNetworkConnected(context)) return;
        // show progress while the comments are synced
        controller.showLoadingState();
        LiveData<OperationStatus> syncResultLiveData = commentRepository.syncWaypointComments(navigationManager.getFolder(), controller.getCurrentItem());
        syncResultLiveData.observe(controller.getViewLifecycleOwner(), status -> onCommentsLoaded(status));
    }

    public void showWaypoint(BaseWaypoint waypoint) {
        controller.showItemAndRestore(waypoint);
    }

    public void setOffsetListener(ExpandingBottomPanelBehavior.OffsetListener listener) {
        bottomPanelBehavior.setOffsetListener(listener);
    }

    public void showWaypointWithWeather(BaseWaypoint waypoint) {
        controller.showItemAndRefreshWeather(waypoint);
        collapsePanel();
    }

    public void showWaypointOnMap(BaseWaypoint waypoint) {
        controller.showItemAndRefreshMap(waypoint);
        collapsePanel();
    }

    public void showWaypointInList(BaseWaypoint waypoint) {
        controller.showItemAndRefreshList(waypoint);
        collapsePanel();
    }

    /**
     * Works out the my-location flag first, then handles visibility, then refreshes the views only
     * if the item differs.
     */
    public void setWaypoint(WaypointDescription item, boolean showExpanded) {
        isMyLocation = item.getWaypoint() instanceof MyLocationWaypoint;

        if(bottomPanelBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            // Posts the photo layout setup to the main thread 100 ms later, so it runs after this
            // call has returned and the state change below has been requested.
            new Handler(Looper.getMainLooper()).postDelayed(() -> setupPhotosLayout(), 100);
            if (showExpanded) {
                bottomPanelBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomPanelBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else {
            // A visible panel is only ever moved up to expanded here, never collapsed; with
            // showExpanded false its state is left as is.
            if(showExpanded && bottomPanelBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomPanelBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        // Compares by reference: passing the same description holding the same waypoint skips
        // updateViews, while a new description object or a changed waypoint inside it forces a
        // redraw.
        if(this.waypoint == null || this.waypointDescription != item || this.waypoint != item.getWaypoint()) {
            this.waypoint = item.getWaypoint();
            this.waypointDescription = item;
            updateViews();
        }
    }

    /**
     * Must pair with the registration in the constructor, since the bus keeps a reference to this
     * subscriber and would keep delivering events to it.
     */
    public void unregisterBus() {
        eventBus.unregister(this);
    }

    public MainRoute getMainRoute() {
        return navigationManager.getFolder();
    }

    public BaseWaypoint getWaypoint() {
        if(waypointDescription != null) {
            return waypointDescription.getWaypoint();
        }
        return null;
    }

    public int getSelectedIndex() {
        return controller.getSelectedIndex();
    }

    public void hidePanel() {
        if(isPanelVisible()) {
            bottomPanelBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            controller.showSearchUi();
            controller.refreshContent(true);
        }
    }

    public boolean isMyLocation() {
        return isMyLocation;
    }

    boolean isNotPaused() {
        return !controller.isPaused();
    }

    /**
     * True only for the half-expanded state; a fully expanded panel returns false.
     */
    public boolean isExpanded() {
        return bottomPanelBehavior != null && (bottomPanelBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    public boolean isPanelVisible() {
        return bottomPanelBehavior != null && (bottomPanelBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteHolder event) {
        // Reloads only when the event's route is the very object shown in the panel; events for
        // other routes are ignored.
        if(header != null) {
            if (event.getRoute() != null
                    && waypointDescription != null
                    && event.getRoute() == waypointDescription.getWaypoint()) {
                reloadDescription();
            }
        }
    }

    void syncComments() {
        // While a sync is already running the content just shows progress; otherwise the
        // repository decides whether a sync is due.
        if(commentRepository.isSyncing()) {
            content.showProgress();
        } else {
            commentRepository.syncCommentsIfDue(navigationManager.getFolder());
        }
    }


    void openEditWaypoint(WaypointCustom waypoint) {
        controller.closeOpenSessions();
        controller.getFragment().getNavigator().addFragment(FragmentCustomWaypoint.newInstance(waypoint));
    }

    public void refreshHeader() {
        header.refreshButtons();
    }



    /**
     * The delete only starts from the dialog callback, through deleteConfirmed.
     */
    void confirmDelete(WaypointCustom waypoint) {
        DialogUtils.showConfirmDialog(context,
                null,
                context.getString(R.string.are_you_sure_you_want_to_delete),
                context.getString(R.string.delete),
                positivePressed -> deleteConfirmed(waypoint, positivePressed));
    }


    // region Events
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Journey event) {
        if(content != null) {
            content.refreshCommentsFragment();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Keyed event) {
        if(content != null) {
            content.showProgress();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Label event) {
        if(content != null) {
            content.hideProgress();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrackHolder event) {
        // Any track event reloads the current description, regardless of which track it concerns.
        if(header != null && waypointDescription != null) {
            reloadDescription();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Style event) {
        // Redraws from the existing description without clearing its cache, unlike the route and
        // track handlers.
        if(header != null && waypointDescription != null) {
            updateViews();
        }
    }

}
