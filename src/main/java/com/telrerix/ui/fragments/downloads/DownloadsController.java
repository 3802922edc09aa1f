/*
 * Connects the downloads screens with services taken from AppComponentHolder: DataManager for
 * routes, DownloadManager for tasks, StorageManager for volumes and permissions, and an EventBus.
 * It registers on the bus when built, so unregisterFromBus must be called when the screen goes
 * away. Adapter item lists are built here as a route followed by its group entries, and row clicks
 * are dispatched by download status. Destructive or slow actions go through a confirmation dialog
 * and then a wait dialog, which stays up until an observed result arrives. A storage switch runs
 * from the menu through confirmation, runtime permission and write access to checkAndStart, with
 * pendingStorage carrying the choice across the permission and activity-result callbacks.
 */
package com.telrerix.ui.fragments.downloads;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.ConfigState;
import com.telrerix.holders.LocationLabel;
import com.telrerix.holders.NoteHolder;
import com.telrerix.holders.PointHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.photos.DownloadManager;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.photos.MapPhotoGroup;
import com.telrerix.storage.path.StorageLocation;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.WaitDialogFragment;
import com.telrerix.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadsController {
    private FragmentDownloads fragment;
    /**
     * Optional second screen. While it is set, dialogs, messages and lifecycle observation use it
     * instead of fragment, and refreshes and updates reach both screens.
     */
    private FragmentDownloadsAll downloadsAllFragment;
    private MainFragmentController sectionFragment;
    private DownloadManager service;
    private Context context;
    private DataManager downloadRepository;
    private WaitDialogFragment progressFragment;
    private StorageManager storageManager;
    /**
     * Remembered storage choice, reused by onPermissionResult and onActivityResult to resume the
     * switch after the system returns.
     */
    private StorageLocation pendingStorage;
    private EventBus eventBus;

    DownloadsController(FragmentDownloads fragment, MainFragmentController sectionFragment) {
        this.fragment = fragment;
        this.sectionFragment = sectionFragment;
        // Taken once at construction, so it keeps whatever the fragment returned at that moment.
        context = fragment.getContext();

        downloadRepository = AppComponentHolder.getComponent().getDataManager();
        service = AppComponentHolder.getComponent().getDownloadManager();
        storageManager = AppComponentHolder.getComponent().getStorageManager();
        eventBus = AppComponentHolder.getComponent().getEventBus();
        // Subscribes the four onEvent handlers below, each delivered on the main thread.
        eventBus.register(this);
    }

    void showAllDownloads() {
        fragment.showAllDownloads();
    }

    void confirmDeleteAll() {
        DialogUtils.showConfirmDialog(context, null, context.getString(R.string.delete_all_downloads_confirmation),
                context.getString(R.string.delete),
                (boolean confirmed) -> onDeleteAllConfirmed(confirmed));
    }

    boolean hasStoragePermission() {
        return storageManager.hasWritePermission();
    }

    private void onDeleteAllConfirmed(boolean confirmed) {
        if (confirmed) {
            showProgress();
            // The result is observed with the host screen as lifecycle owner, and its arrival only
            // closes the wait dialog.
            service.startDownloads().observe(getHostScreen(), (Void) -> {
                onProgressDismissed(Void);
            });
        }
    }

    boolean hasAnyDownloads() {
        return hasDownloads();
    }

    boolean hasOtherDownloads() {
        return hasOtherInProgress();
    }

    private void showProgress() {
        // The dialog stays in progressFragment until dismissProgress clears it.
        progressFragment = new WaitDialogFragment();
        FragmentTransaction ft = getHostActivity().getSupportFragmentManager().beginTransaction();
        progressFragment.show(ft, WaitDialogFragment.class.getName());
        ft.addToBackStack(WaitDialogFragment.class.getName());
    }

    private void onProgressDismissed(Void Void) {
        dismissProgress();
    }

    private void dismissProgress() {
        // Closes the wait dialog by popping the host activity's back stack, so showProgress and
        // dismissProgress are expected in pairs.
        getHostActivity().getSupportFragmentManager().popBackStack();
        progressFragment = null;
    }

    void onStorageSelected(StorageLocation storage) {
        // No confirmation is shown, and nothing happens, when a removable location is chosen while
        // it is in use.
        if (!(!storage.internal && isBusy())) {
            DialogUtils.showConfirmDialog(context, null, context.getString(R.string.switch_storage_confirm),
                    context.getString(R.string.continue_switching),
                    (boolean confirmed) -> onSwitchConfirmed(storage, confirmed));
        }
    }

    private void onSwitchConfirmed(StorageLocation storage, boolean confirmed) {
        if (confirmed) {
            // Without the permission, the choice is parked and the switch resumes in
            // onPermissionResult once the request is granted.
            if (!storageManager.hasWritePermission()) {
                // Request permission
                pendingStorage = storage;
                storageManager.requestPermission((Fragment) getHostScreen());
            } else {
                pendingStorage = storage;
                switchStorage(storage);
            }
        }
    }

    private void switchStorage(StorageLocation storage) {
        // If the location is not writable, access is requested, and onActivityResult later retries
        // with pendingStorage.
        if (!storageManager.canWrite(storage)) {
            storageManager.requestWriteAccess(storage, fragment);
            return;
        }

        // Checked again here because the permission and activity-result callbacks also enter this
        // method without passing through onStorageSelected.
        if (!storage.internal && isBusy()) {
            // selected storage is already in use
        } else {
            showProgress();
            service.checkAndStart(storage).observe(fragment, (Boolean result) -> onSwitchFinished(storage, result));
        }
    }

    private void onSwitchFinished(StorageLocation storage, Boolean result) {
        // The wait dialog closes for every result, including null, which leads to no further
        // action.
        dismissProgress();

        if (result != null) {
            if (result) {
                // Success
                getHostScreen().refresh();
            } else {
                // Error
                storageManager.requestWriteAccess(storage, fragment);
            }
        }
    }

    public boolean onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns true only when StorageManager reports this request as granted. In that case the
        // service reloads, any pending switch resumes and both screens refresh.
        if (storageManager.isPermissionGranted(requestCode, grantResults)) {
            service.resetAndReload();

            if (pendingStorage != null) {
                switchStorage(pendingStorage);
            }
            refreshAll();

            return true;
        }

        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is retried with pendingStorage only when StorageManager accepts the result.
        if (storageManager.onActivityResult(requestCode, resultCode, data)) {
            switchStorage(pendingStorage);
            return true;
        }

        return false;
    }

    void unregisterFromBus() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    /** True while the removable storage is in use (isWifiOnly: internal storage is). */
    public boolean isBusy() {
        return !service.isWifiOnly();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigState ev) {
        refreshAll();
    }

    void onDownloadClicked(DownloadRecord download, boolean cancel) {
        // With cancel set, every status except 0 asks for deletion confirmation; status 0 does
        // nothing.
        if (cancel) {
            if (download.getStatus() != 0) {
                confirmDelete(download);
            }
            return;
        }

        // Status 4 is deleted at once, before the network check, so it also works with no
        // connection.
        if (download.getStatus() == 4) {
            download.delete();
            return;
        }

        // Every remaining action needs a network. Without one, a snackbar message appears and
        // nothing else runs.
        boolean isConnected = NetworkUtils.isNetworkConnected(AppComponentHolder.getComponent().getContext());
        if (!isConnected) {
            showMessage(R.string.no_intent_message);
            return;
        }

        // Statuses 0 and 3 start the task, 1 asks to confirm deletion and 2 deletes at once; any
        // other value is ignored.
        if (download.getStatus() == 0) {
            service.startTask(download);

        } else if (download.getStatus() == 1) {
            confirmDelete(download);

        } else if (download.getStatus() == 2) {
            download.delete();

        } else if (download.getStatus() == 3) {
            service.startTask(download);
        }
    }

    void onStartAllClicked() {
        // While the service has tasks, both start and stop only show the same message. Otherwise
        // the section fragment loads the route, here through its intent variant.
        if (service.hasTasks()) {
            DialogUtils.showTitledMessage(context, 0, R.string.stop_all_ongoing_downloads);
        } else {
            sectionFragment.loadRouteWithIntent();
        }
    }

    void onStopAllClicked() {
        if (service.hasTasks()) {
            DialogUtils.showTitledMessage(context, 0, R.string.stop_all_ongoing_downloads);
        } else {
            sectionFragment.loadRoute();
        }
    }

    private void confirmDelete(DownloadRecord model) {
        // Context is read from fragment at call time, unlike the cached context field.
        Context ctx = this.fragment.getContext();
        DialogUtils.showConfirmDialog(ctx, null, ctx.getString(R.string.are_you_sure_you_want_to_delete),
                ctx.getString(R.string.delete),
                (boolean confirmed) -> deleteDownload(model, confirmed));
    }

    private void showMessage(@StringRes int resId) {
        DownloadsScreen screen = getHostScreen();
        screen.getContainerController().showSnackbarById(context, resId);
    }

    /**
     * The all-downloads screen takes priority while it is set; the ternary requires it to be a
     * DownloadsScreen too.
     */
    private DownloadsScreen getHostScreen() {
        return downloadsAllFragment != null ? downloadsAllFragment : fragment;
    }

    private FragmentActivity getHostActivity() {
        return downloadsAllFragment != null ? downloadsAllFragment.getActivity() : fragment.getActivity();
    }

    private void deleteDownload(DownloadRecord download, boolean confirmed) {
        if (confirmed) {
            showProgress();
            // The record's observable is watched for completion, and its arrival closes the wait
            // dialog.
            download.observe().observe(getHostScreen(), (Void) -> {
                onDeleteFinished(Void);
            });
        }
    }

    private void onDeleteFinished(Void Void) {
        dismissProgress();
    }

    private void refreshAll() {
        if (downloadsAllFragment != null) {
            downloadsAllFragment.refresh();
        }

        fragment.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoteHolder holder) {
        // The event's record is pushed to the screens, and then the main fragment's status is
        // updated as well.
        updateDownload(holder.getCoordinates());

        fragment.updateStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PointHolder holder) {
        updateDownload(holder.getCoordinates());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationLabel holder) {
        updateDownload(holder.getCoordinates());

        // A snackbar appears only when the event carries a title resource.
        if (!holder.hasNoTitle()) {
            showMessage(holder.getTitleRes());
        }
    }

    void requestPermission(Fragment fragment) {
        storageManager.requestPermission(fragment);
    }

    private void updateDownload(DownloadRecord download) {
        // addDownload is called on both screens so that each list reflects the changed record.
        if (downloadsAllFragment != null) {
            downloadsAllFragment.addDownload(download);
        }
        fragment.addDownload(download);
    }

    void setDownloadsAllFragment(FragmentDownloadsAll downloadsAllFragment) {
        this.downloadsAllFragment = downloadsAllFragment;
    }

    private List<Object> buildItems(MainRoute route) {
        MapPhotoGroup group = route.getTypeRegistry();
        // The capacity fits exactly: the route plus each group entry.
        List<Object> models = new ArrayList<>(group.size() + 1);

        // The route comes first so the adapter renders it as the header of the entries that
        // follow.
        models.add(route);
        models.addAll(group.getAll());

        return models;
    }

    private boolean hasDownloads() {
        return getAllItems().size() > 0;
    }

    private boolean hasOtherInProgress() {
        if (downloadRepository.getCurrentRoutes() != null)
            for (MainRoute route : downloadRepository.getCurrentRoutes()) {
                // Routes are compared to the selected one by reference, so only a different route
                // object with an active group counts.
                if ((route != downloadRepository.getSelectedRoute()) && route.getTypeRegistry().hasActive()) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Only routes with an active group appear. Like hasOtherInProgress, this checks
     * getCurrentRoutes for null.
     */
    List<Object> getAllItems() {
        List<Object> models = new ArrayList<>();

        // Each matching route adds its own header block, so the result can hold several RouteBase
        // entries; the adapter then marks last rows by the header that follows them.
        if (downloadRepository.getCurrentRoutes() != null)
        for (MainRoute route : downloadRepository.getCurrentRoutes()) {
            if (route.getTypeRegistry().hasActive()) {
                List<Object> childModels = buildItems(route);
                models.addAll(childModels);
            }
        }

        return models;
    }

    List<Object> getCurrentItems() {
        // Without offline mode or a selected route, an empty mutable list is returned rather than
        // null.
        if (service.isOfflineEnabled() && downloadRepository.getSelectedRoute() != null) {
            MainRoute route = downloadRepository.getSelectedRoute();

            List<Object> childModels = buildItems(route);

            return childModels;
        }

        return new ArrayList<>(0);
    }
}
