/*
 * Carries out the user actions behind the profile screens: confirming and deleting check-ins,
 * comments, notes and custom waypoints, editing check-in messages and comments, syncing, and
 * opening items on the main screen. Each write shows the host fragment's wait dialog, starts a
 * LiveData operation from a repository and observes it with the fragment. The result handler then
 * dismisses the dialog and runs the refresh callback so the caller reloads its lists. Deletions go
 * through a confirm dialog whose boolean answer gates the work. The refresh callback and the
 * MainFragmentController must be set with setRefreshCallback and setFragment before results arrive
 * or items are opened.
 */
package com.telrerix.ui.fragments.userprofile;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataManager;
import com.telrerix.comments2.BaseComment;
import com.telrerix.comments2.Comment;
import com.telrerix.comments2.CommentRepository;
import com.telrerix.comments2.CustomerDataManager;
import com.telrerix.comments2.UserNote;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.social.CheckinList;
import com.telrerix.social.SocialManager;
import com.telrerix.comments.OperationStatus;
import com.telrerix.util.StringUtils;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.CommentDao;
import com.telrerix.internals.database.dao.CustomWaypointDao;
import com.telrerix.internals.database.dao.UserNoteDao;
import com.telrerix.internals.model.BaseWaypoint;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.RouteList;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.dialogs.EditCommentDialog;
import com.telrerix.ui.dialogs.EditMyCheckInDialog;
import com.telrerix.ui.fragments.social.SocialPresenter;
import com.telrerix.ui.fragments.MainFragmentController;

import java.util.List;

class UserProfileActions {
    private NavigationManager sessionRepository;
    /**
     * Route list loaded by getCheckinById on its first call and reused after that; null until
     * then.
     */
    private RouteList cache;
    private SocialManager checkinService;
    private CommentRepository commentRepository;
    private AccountManager userRepository;
    private WaypointStore waypointRepository;
    private DataManager dataRepository;
    /**
     * DAO handles come from the app database in the constructor; the getters below read lists from
     * them directly on the calling thread.
     */
    private CommentDao checkinDao;
    private UserNoteDao noteDao;
    private CustomWaypointDao waypointDao;

    /**
     * Host fragment: owner of every observer, source of the context and fragment manager, and the
     * one that shows and dismisses the wait dialog.
     */
    private BaseMainFragment frag;
    /**
     * Run after a finished delete or update so the screen reloads; set by setRefreshCallback.
     */
    private Runnable refreshCallback;
    /**
     * Target of the open* navigation methods; set through setFragment and null until then.
     */
    private MainFragmentController profileFragment;

    /**
     * All services and DAOs are looked up once here from the app component, so the component must
     * already exist when this is built.
     */
    UserProfileActions(BaseMainFragment host) {
        frag = host;
        userRepository = AppComponentHolder.getComponent().getAccountManager();
        waypointRepository = AppComponentHolder.getComponent().getWaypointStore();
        dataRepository = AppComponentHolder.getComponent().getDataManager();
        sessionRepository = AppComponentHolder.getComponent().getNavigationManager();
        commentRepository = AppComponentHolder.getComponent().getCommentRepository();
        checkinService = AppComponentHolder.getComponent().getSocialManager();
        AppDatabase db = AppComponentHolder.getComponent().getAppDatabase();
        checkinDao = db.trailDao();
        noteDao = db.logDao();
        waypointDao = db.gpxDao();
    }

    /**
     * Called with the confirm dialog's answer; false leaves the check-in untouched. The observer
     * is bound to the fragment's lifecycle, so a result arriving after the fragment is destroyed
     * is not delivered.
     */
    private void deleteCheckin(MyCheckin item, boolean flag) {
        if (flag){
            frag.showWaitDialog();
            checkinService.deleteCheckinLive(item).observe(frag, this::onCheckinDeleted);
        }
    }

    /**
     * The boolean outcome is ignored: the wait dialog closes and the list reloads whether or not
     * the delete succeeded. refreshCallback is called without a null check here and in the other
     * delete handlers, so it must be set before a delete completes.
     */
    private void onCheckinDeleted(Boolean aBoolean) {
        frag.dismissWait();
        refreshCallback.run();
    }

    private void onCommentDeleted(Boolean aBoolean) {
        frag.dismissWait();
        refreshCallback.run();
    }

    private void onNoteDeleted(Boolean aBoolean) {
        frag.dismissWait();
        refreshCallback.run();
    }

    /**
     * Routes by runtime type: a Comment goes to deleteComment, and any other BaseComment is cast
     * to UserNote and goes to deleteWaypointComment, each with its own handler.
     */
    private void deleteComment(BaseComment comment, boolean flag) {
        if (flag){
            frag.showWaitDialog();
            if (comment instanceof Comment){
                Comment checkin = (Comment) comment;
                LiveData<Boolean> liveData = commentRepository.deleteComment(checkin);
                liveData.observe(frag, this::onCommentDeleted);
            } else {
                UserNote note = (UserNote) comment;
                LiveData<Boolean> liveData = commentRepository.deleteWaypointComment(note);
                liveData.observe(frag, this::onNoteDeleted);
            }
        }
    }

    /**
     * Opens the social route view only for a non-null, non-empty list; null or empty lists emitted
     * by the observed LiveData are dropped.
     */
    private void shareWithSocial(UserProfilePrivate user, CheckinList list) {
        if (list != null && list.size() > 0){
            new SocialPresenter(frag).showRoute(user, list);
        }
    }

    private void onCustomWaypointDeleted(Boolean aBoolean) {
        frag.dismissWait();
        refreshCallback.run();
    }

    /**
     * Same confirm-then-delete pattern as check-ins, using the waypoint store's asynchronous
     * delete.
     */
    private void deleteCustomWaypoint(WaypointCustom waypoint, boolean res) {
        if (res){
            frag.showWaitDialog();
            LiveData<Boolean> result = waypointRepository.deleteAsync(waypoint);
            result.observe(frag, this::onCustomWaypointDeleted);
        }
    }

    private void onCheckinUpdated(Boolean aBoolean) {
        frag.dismissWait();
        refreshCallback.run();
    }

    /**
     * Sends an update when the new text is non-null and differs from the stored message, or when
     * the stored message is non-empty. Example: stored "" and text "" make no call; stored "hi"
     * and text "hi" still send an update; stored "hi" and text null set the message to null and
     * send it.
     */
    private void editCheckinMessage(MyCheckin checkin, String text) {
        boolean changed = text != null && !text.equals(checkin.getMessage());
        if (changed || !StringUtils.isNullOrEmpty(checkin.getMessage())){
            checkin.setMessage(text);
            frag.showWaitDialog();
            LiveData<Boolean> liveData = checkinService.updateCheckinLive(checkin);
            liveData.observe(frag, this::onCheckinUpdated);
        }
    }

    /**
     * Unlike the delete handlers, the list reloads only when the update reports true; a false
     * result just closes the wait dialog.
     */
    private void onCommentUpdated(Boolean aBoolean) {
        frag.dismissWait();
        if (aBoolean){
            refreshCallback.run();
        }
    }

    private void onNoteUpdated(Boolean aBoolean) {
        frag.dismissWait();
        if (aBoolean) {
            refreshCallback.run();
        }
    }

    /**
     * The new text is set on the object the edit dialog hands back. The repository call is then
     * picked by the type of the comment the edit started from: a Comment uses the remote update,
     * and anything else is cast to UserNote.
     */
    private void updateComment(BaseComment comment, BaseComment updated, String newText) {
        frag.showWaitDialog();
        updated.setText(newText);
        if (comment instanceof Comment){
            Comment item = (Comment) comment;
            LiveData<Boolean> liveData = commentRepository.updateCommentRemote(item);
            liveData.observe(frag, this::onCommentUpdated);
        } else {
            UserNote note = (UserNote) comment;
            LiveData<Boolean> liveData = commentRepository.updateWaypointComment(note);
            liveData.observe(frag, this::onNoteUpdated);
        }
    }

    /**
     * Reloads through runCallback, which tolerates an unset callback, and ignores the status
     * value.
     */
    private void onCheckinsReloaded(OperationStatus status) {
        frag.dismissWait();
        runCallback();
    }

    /**
     * With a detached fragment the context is null, so the snackbar is skipped, but the wait
     * dialog is still dismissed.
     */
    private void showResultToast(OperationStatus result) {
        if (frag != null){
            frag.dismissWait();
            if (frag.getContext() != null) {
                frag.getContainerController().showSnackbarText(frag.getContext(), result.getDisplayMessage());
            }
        }
    }

    /**
     * Same as showResultToast, then runs the optional follow-up; a null run is allowed.
     */
    private void showResultAndRun(Runnable run, OperationStatus result) {
        if (frag != null){
            frag.dismissWait();
            if (frag.getContext() != null) {
                frag.getContainerController().showSnackbarText(frag.getContext(), result.getDisplayMessage());
            }
            if (run != null){
                run.run();
            }
        }
    }

    /**
     * The save listener receives the edited text. The dialog is shown only while the fragment has
     * a fragment manager; otherwise nothing appears.
     */
    void editCheckin(MyCheckin checkin) {
        EditMyCheckInDialog dialog = EditMyCheckInDialog.newInstance(checkin);
        dialog.setSaveListener(text -> editCheckinMessage(checkin, text));
        if (frag != null && frag.getFragmentManager() != null) {
            dialog.show(frag.getFragmentManager(), "ViewCheckin");
        }
    }

    /**
     * Returns early without a waypoint because the dialog title comes from its name; the comment
     * itself is handed to the dialog for editing.
     */
    void editComment(BaseComment comment, BaseWaypoint locationFix) {
        if (locationFix == null) return;
        EditCommentDialog dialog = EditCommentDialog.newInstance(locationFix.getWaypointName());
        dialog.setWaypoint(comment);
        dialog.setSaveListener((updated, text) -> updateComment(comment, updated, text));
        dialog.show(frag.getFragmentManager(), "onEditCommentClick");
    }

    /**
     * Clears the whole back stack before handing the location to the main controller; a null
     * location does nothing.
     */
    void openCheckinLocation(BaseWaypoint locationFix) {
        if (locationFix != null){
            frag.getNavigator().popAllBackStack();
            profileFragment.showItemAndRestore(locationFix);
        }
    }

    /**
     * Syncs check-ins; the result reloads the screen whatever the status says.
     */
    void loadProfileData() {
        frag.showWaitDialog();
        LiveData<OperationStatus> checkinsResult = checkinService.syncCheckinsLive();
        checkinsResult.observe(frag, this::onCheckinsReloaded);
    }

    /**
     * Refreshes every comment and shows the status message in a snackbar. The observer uses the
     * view lifecycle, so this must be called while the fragment has a view.
     */
    void observeSyncStatus() {
        frag.showWaitDialog();
        LiveData<OperationStatus> result = commentRepository.refreshAllComments();
        result.observe(frag.getViewLifecycleOwner(), this::showResultToast);
    }

    /**
     * Downloads missed data, shows the outcome, then runs the given callback.
     */
    void observeNoteSync(Runnable callback) {
        CustomerDataManager dataManager = AppComponentHolder.getComponent().getCustomerDataManager();
        frag.showWaitDialog();
        LiveData<OperationStatus> result = dataManager.downloadMissedDataAsync();
        result.observe(frag.getViewLifecycleOwner(), status -> showResultAndRun(callback, status));
    }

    /**
     * getString is called on the fragment context right away, so the fragment must be attached;
     * the dialog's boolean answer is passed to deleteCheckin.
     */
    void confirmDeleteCheckin(MyCheckin checkin) {
        Context context = frag.getContext();
        DialogUtils.showConfirmDialog(frag.getContext(),
                null,
                context.getString(R.string.are_you_sure_you_want_to_delete),
                context.getString(R.string.delete), res -> deleteCheckin(checkin, res));
    }

    /**
     * Same confirmation as confirmDeleteCheckin, routing the answer to deleteComment.
     */
    void confirmDeleteComment(BaseComment comment) {
        Context context = frag.getContext();
        DialogUtils.showConfirmDialog(frag.getContext(),
                null,
                context.getString(R.string.are_you_sure_you_want_to_delete),
                context.getString(R.string.delete), res -> deleteComment(comment, res));
    }

    /**
     * With a stored profile, calls setShowCheckinsHistory with both flags true and opens the route
     * view once the check-in list arrives; with no profile nothing happens.
     */
    void showCheckinsOnMap() {
        UserProfilePrivate profile = userRepository.getProfile();
        if (profile != null){
            SocialManager checkinService = AppComponentHolder.getComponent().getSocialManager();
            checkinService.setShowCheckinsHistory(profile, true, true);
            LiveData<CheckinList> result = checkinService.getCheckinsListLive(profile);
            result.observe(frag, checkinList -> shareWithSocial(profile, checkinList));
        }
    }

    void runCallback() {
        if (refreshCallback != null){
            refreshCallback.run();
        }
    }

    /**
     * The are*Loaded checks read the stored profile directly and need it to be non-null.
     */
    boolean areCheckinsLoaded() {
        return userRepository.getProfile().areCheckinsLoaded();
    }

    void confirmDeleteWaypoint(WaypointCustom waypoint){
        Context context = frag.getContext();
        DialogUtils.showConfirmDialog(frag.getContext(),
                null,
                context.getString(R.string.are_you_sure_you_want_to_delete),
                context.getString(R.string.delete), res -> deleteCustomWaypoint(waypoint, res));
    }

    boolean areWaypointsLoaded() {
        return userRepository.getProfile().areCustomWaypointsLoaded();
    }

    /**
     * Each open* method pops the full back stack first and then asks the main controller to show
     * the item; they differ only in which controller call follows.
     */
    void openCustomWaypoint(WaypointCustom waypointCustom) {
        frag.getNavigator().popAllBackStack();
        profileFragment.showItemWithSync(waypointCustom);
    }

    boolean areNotesLoaded() {
        return userRepository.getProfile().areNotesLoaded();
    }

    void openCustomNote(WaypointCustom waypoint) {
        frag.getNavigator().popAllBackStack();
        profileFragment.showItemAndRefreshWeather(waypoint);
    }

    LiveData<CheckinList> observeCheckinsList(){
        return checkinService.getAllCheckinsLive();
    }

    void openCustomRoute(WaypointCustom route){
        frag.getNavigator().popAllBackStack();
        profileFragment.showItemAndRefreshMap(route);
    }

    BaseWaypoint findWaypoint(String id){
        return waypointRepository.getWaypointById(id);
    }

    void setRefreshCallback(Runnable refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Unsynced edits come first, then synced rows, both for the current user id. The DAO's first
     * list must be mutable because the second is appended to it. getCustomWaypoints and getNotes
     * follow the same order.
     */
    List<Comment> getAllRoutes() {
        List<Comment> list = checkinDao.getUnsyncedEditedByUser(userRepository.getUserId());
        list.addAll(checkinDao.getSyncedByUser(userRepository.getUserId()));
        return list;
    }

    public void setFragment(MainFragmentController profileFragment) {
        this.profileFragment = profileFragment;
    }

    List<WaypointCustom> getCustomWaypoints() {
        List<WaypointCustom> waypoints = waypointDao.getPendingEditsByUserId(userRepository.getUserId());
        waypoints.addAll(waypointDao.getCleanByUserId(userRepository.getUserId()));
        return waypoints;
    }

    List<UserNote> getNotes(){
        List<UserNote> notes = noteDao.getEditedNotes(userRepository.getUserId());
        notes.addAll(noteDao.getSyncedNotes(userRepository.getUserId()));
        return notes;
    }

    /**
     * The route list is fetched on the first call, and the same RouteList object is searched on
     * every later call.
     */
    RouteBase getCheckinById(long id) {
        if (cache == null){
            cache = dataRepository.getRoutes();
        }
        return cache.findById(id);
    }

    /**
     * Compares by reference, so this is true only when v is the very object the navigation manager
     * returns from getFolder.
     */
    boolean isCurrentUser(RouteBase v){
        return sessionRepository.getFolder() == v;
    }
}
