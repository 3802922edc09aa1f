/*
 * Drives the account lifecycle on top of ParseUser: sign-in, sign-up, account update and deletion,
 * password reset, logout, and restoring the profile at startup. Public backend operations return a
 * MediatorLiveData at once and do the blocking Parse calls on the network executor, posting status
 * values back. Sign-in chains a profile load and a data sync through addSource on the main thread.
 * The cached profile and the single stored profile row are kept in step through saveProfile. Every
 * path that ends a session calls ParseUser.logOut before clearLocalState, because that cleanup
 * skips itself while a user is signed in.
 */
package com.telrerix.comments;

import android.content.Context;
import android.database.sqlite.SQLiteBlobTooBigException;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.comments2.Comment;
import com.telrerix.logging.Log2;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.KeyState;
import com.telrerix.holders.LabelState;
import com.telrerix.holders.MarkerState;
import com.telrerix.holders.TripHolder;
import com.telrerix.holders.Unit;
import com.telrerix.internals.backend.BackendAdapter;
import com.telrerix.internals.backend.BackendResult;
import com.telrerix.internals.backend.LabelResult;
import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.internals.backend.UserBackendAdapter;
import com.telrerix.internals.backend.ValueResult;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.UserProfileDao;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.internals.tools.Analytics;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * Owns the signed-in user's session and cached profile. The profile field is guarded by this
 * object's monitor; the network work runs on the network executor and its results reach callers
 * through LiveData.
 */
public class AccountManager {
    /**
     * Used for the connectivity checks in the availability checks and in initializeUserData.
     */
    private final Context context;
    private final BackendAdapter backend;
    private final AppPreferences prefs;

    /**
     * The signed-in user's cached profile; it is null until initialize or a login loads it, and
     * again after clearLocalState.
     */
    private UserProfilePrivate profile;
    /**
     * DAO over the single stored profile row, taken once from the database in the constructor.
     */
    private UserProfileDao profileDao;
    /**
     * Volatile because it is written on worker threads and read from others through isSigningIn.
     */
    private volatile boolean signingIn;
    /**
     * Read and written only inside logoutImpl's synchronized block.
     */
    private volatile boolean logoutInProgress;
    private AppExecutors executors;


    public AccountManager(Context context, BackendAdapter backend, AppDatabase db,
                           AppPreferences appPreferences, AppExecutors executors) {
        this.context = context;
        this.backend = backend;
        prefs = appPreferences;
        this.executors = executors;
        profileDao = db.userProfileDao();
    }


    /**
     * True from the start of a login or sign-up on the network thread until it finishes or fails.
     */
    public boolean isSigningIn() {
        return signingIn;
    }

    /**
     * Returns the Parse user even when isSignedIn would be false, for example before the backend
     * is initialized or for a user without an object id.
     */
    public ParseUser getCurrentUser() {
        return ParseUser.getCurrentUser();
    }

    /**
     * Signed in means the backend is initialized and the current Parse user has a non-empty object
     * id. Being synchronized, this waits while initialize or another locked section runs.
     */
    public synchronized boolean isSignedIn() {
        return backend.isInitialized() && ParseUser.getCurrentUser() != null
                && !StringUtils.isNullOrEmpty(ParseUser.getCurrentUser().getObjectId());
    }

    /**
     * Null when not signed in, so callers must check for null.
     */
    public String getUserId() {
        if (isSignedIn()) {
            return ParseUser.getCurrentUser().getObjectId();
        }
        return null;
    }

    public boolean isOwner(Comment item) {
        // getUserId is non-null whenever isSignedIn is true, so the short-circuit prevents a null
        // dereference.
        return isSignedIn() && getUserId().equals(item.getUserId());
    }

    public String getUsername() {
        if (isSignedIn()) {
            return ParseUser.getCurrentUser().getUsername();
        }
        return null;
    }

    /**
     * A leftover profile after logout is never handed out, but the result can still be null while
     * signed in if nothing has loaded the profile yet.
     */
    public synchronized UserProfilePrivate getProfile() {
        if (isSignedIn()) {
            return profile;
        }
        return null;
    }

    public boolean isAdmin() {
        // The admin flag is trusted only while a session exists; a leftover profile after logout
        // does not count.
        return isSignedIn() && profile != null && profile.isAdmin();
    }

    /**
     * Called when the backend rejects the session token. The logout and cleanup run on the network
     * executor because logOut and the database work block. Without a known session the call only
     * logs.
     */
    public void onInvalidUserToken() {
        Log2.debug("AccountManager", "onInvalidUserTokenBackendResponse");
        if (isSignedIn()) {
            executors.networkIO().execute( () ->{
                handleInvalidSession();
            });
        } else {
            Log2.debug("AccountManager", "onInvalidUserTokenBackendResponse(): isSignedIn() = false");
        }
    }

    /**
     * Logs out locally, records in preferences that the session was aborted, then notifies
     * listeners through the event bus.
     */
    private void handleInvalidSession() {
        logoutImpl();
        EventBus eventBus = AppComponentHolder.getComponent().getEventBus();
        PreferenceStore pr = AppComponentHolder.getComponent().getPreferences();
        // The flag is written and applied before the MarkerState event is posted, so a subscriber
        // reacting to the event already finds it set.
        pr.putBoolean("userSessionAborted", true);
        pr.apply();
        eventBus.post(new MarkerState());
    }

    private void logoutImpl() {
        // The flag stops repeat calls under the lock; clearLocalState runs after logOut so its
        // signed-in check passes and the data is cleared.
        synchronized (AccountManager.this) {
            if (logoutInProgress) {
                Log2.debug("AccountManager", "logoutImpl: isLogoutInProgress = true, exit");
                return;
            }

            Log2.debug("AccountManager", "logoutImpl");

            logoutInProgress = true;

            ParseUser.logOut();

            AppComponentHolder.getComponent().getSocialManager().onSessionChanged(false);

            Log2.debug("AccountManager", "logoutImpl: logOutInBackground done");
            logoutInProgress = false;

            // Java monitors are reentrant, so the synchronized clearLocalState can run inside this
            // block on the same thread.
            clearLocalState();
        }

        // The events are posted outside the lock so subscribers can call back into this class
        // without deadlock.
        AppComponentHolder.getComponent().getEventBus().post(new Unit());
        AppComponentHolder.getComponent().getEventBus().post(new TripHolder());
        AppComponentHolder.getComponent().getEventBus().post(new LabelState());
    }

    /**
     * Remove before insert keeps at most one stored profile row.
     */
    private void saveProfile(UserProfilePrivate profil) {
        // Not synchronized itself; every caller shown holds this object's lock, so no reader sees
        // the row gap between remove and insert.
        profileDao.remove();
        profileDao.insert(profil);
    }

    /**
     * Used when a sign-in fails after ParseUser.logIn succeeded. It logs out first so
     * clearLocalState finds no session and wipes the cache, then lowers the signing-in flag.
     */
    private void clearSession() {
        ParseUser.logOut();

        // Clear local data
        clearLocalState();
        signingIn = false;
    }

    /**
     * The returned LiveData starts empty and gets one value: completed, or the Parse error mapped
     * with code 1024.
     */
    public LiveData<OperationStatus> requestPasswordReset(String email) {

        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();

        AppComponentHolder.getComponent().getExecutors().networkIO().execute(() -> {
            try {
                ParseUser.requestPasswordReset(email);
                result.postValue(new OperationStatus(DataStatus.StatusCompleted));
            } catch (ParseException e) {
                result.postValue(ParseUtils.parseExceptionToResult(e, 1024));
            }
        });

        return result;
    }

    /**
     * Holds the lock so the profile cannot be swapped while saveProfile rewrites the row.
     */
    public synchronized void saveCurrentProfile() {
        saveProfile(profile);
    }

    /**
     * Returns at once with an empty LiveData; exactly one Boolean is posted into it later from the
     * network executor.
     */
    public LiveData<Boolean> checkUsernameAsync(String userName) {

        MediatorLiveData<Boolean> result = new MediatorLiveData<>();

        executors.networkIO().execute(() -> {
            checkUsernameExists(result, userName);
        });

        return result;
    }

    /**
     * Only stores the choice locally under allow_news_subscribing; nothing here sends it to the
     * backend.
     */
    public void setNewsSubscription(boolean isNewsSubscribed) {
        prefs.putBoolean("allow_news_subscribing", isNewsSubscribed);
        prefs.apply();
    }

    /**
     * Same shape as checkUsernameAsync, with checkEmailExists doing the work.
     */
    public LiveData<Boolean> checkEmailAsync(String email) {

        MediatorLiveData<Boolean> result = new MediatorLiveData<>();

        executors.networkIO().execute(() -> {
            checkEmailExists(result, email);
        });

        return result;
    }

    @WorkerThread
    void checkProfileForUpdate() {
        // Fetches the backend profile and stores it locally only when its update time differs from
        // the cached one.
        if (!isSignedIn()) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(AppComponentHolder.getComponent().getContext())) {
            Log2.debug("AccountManager", "checkUserProfileForUpdate: !isConnectedToInternet");
            return;
        }

        ValueResult<ParseObject> user = null;

        try {
            user = UserBackendAdapter.fetchProfileObject(ParseUser.getCurrentUser().getObjectId());
            if (!user.isSuccess()) {
                Log2.error("AccountManager", "checkUserProfileForUpdate(): !isSuccessful()");
                return;
            }
        } catch (Exception e) {
            Log2.debugTrace(e);

            // A failed fetch may have ended the session; the local data is cleared only when the
            // user is no longer signed in.
            if (!isSignedIn()) {
                clearLocalState();
            }

            return;
        }

        // The backend's modification time of the profile object; the cached profile's time is
        // compared with it below.
        Date updateTime = user.getValue().getUpdatedAt();
        if (updateTime == null) {
            Log2.error("AccountManager", "checkUserProfileForUpdate(): updateTime == null");
            return;
        }

        // Check if profile has been updated
        synchronized (AccountManager.this) {
            // Equal timestamps mean nothing changed and the fetch is skipped. A null local time
            // always leads to a refresh.
            if (profile.getUpdatedAt() != null &&
                    profile.getUpdatedAt().compareTo(updateTime) == 0) {
                return;
            }
        }

        // The object is converted only after the time check, so an unchanged profile costs one
        // fetch and no database write.
        ValueResult<UserProfilePrivate> result = UserBackendAdapter.toPrivateProfile(user.getValue());
        if (result.isSuccess()) {
            UserProfilePrivate profile = result.getValue();
            // The username comes from the current Parse user, not from the fetched profile object.
            profile.setUserName(ParseUser.getCurrentUser().getUsername());

            synchronized (AccountManager.this) {
                // Init and admin flags and the locally held fields are local-only, so they are
                // carried over; if the profile was cleared meanwhile, nothing is saved.
                if (AccountManager.this.profile != null) {
                    profile.copyLocalDataFields(AccountManager.this.profile);
                    profile.setInited(AccountManager.this.profile.isInited());
                    profile.setAdmin(AccountManager.this.profile.isAdmin());
                    saveProfile(profile);
                    AccountManager.this.profile = profile;
                }
            }
        }
    }

    /**
     * Runs refreshProfile on the calling thread and posts its status; loadProfileAsync calls this
     * on the network executor.
     */
    private void postCurrentProfile(MediatorLiveData accountStatus) {
        accountStatus.postValue(refreshProfile());
    }

    /**
     * Blocking network call; must not run on the main thread. Error code 1025 tags a failure here.
     */
    public OperationStatus refreshProfile() {
        // A successful fetch with no current user, as after a logout during the call, still takes
        // the error path with code 1025.
        ValueResult<UserProfilePrivate> profileResult = UserBackendAdapter.getCurrentUserProfile();
        if (profileResult.isSuccess() && ParseUser.getCurrentUser() != null) {
            UserProfilePrivate profile2 = profileResult.getValue();
            profile2.setUserName(ParseUser.getCurrentUser().getUsername());

            synchronized (AccountManager.this) {
                if (profile != null) {
                    // Keeps the locally held fields of the previous profile on the fresh copy.
                    profile2.copyLocalDataFields(profile);
                }

                // The stored row and the cached field change together under the lock, so
                // synchronized readers never see one without the other.
                saveProfile(profile2);
                profile = profile2;
            }

            return OperationStatus.createCompleted();
        } else {
            return ParseUtils.toErrorResult(profileResult, 1025);
        }
    }

    /**
     * LiveData allows setValue only on the main thread, so signIn must be called there. Later
     * values are posted from other threads.
     */
    public LiveData<OperationStatus> signIn(final String userName,
                                            final String password) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        result.setValue(new OperationStatus(DataStatus.StatusSigningIn));

        AppComponentHolder.getComponent().getExecutors().networkIO().execute(() -> performLogin(userName, password, result));

        return result;
    }

    /**
     * Sign-in order: log in, clear caches, load the profile, then start a sync. Each LiveData step
     * is observed on the main thread, because addSource must run there.
     */
    private void performLogin(String userName, String password,
                              MediatorLiveData<OperationStatus> result) {
        try {
            // Raised before logIn so isSigningIn is true for the whole login. It is lowered in the
            // catch below, in clearSession, or when the sync finishes.
            signingIn = true;
            ParseUser.logIn(userName, password);

            // Purchases of any previous user are dropped before the new profile loads.
            AppComponentHolder.getComponent().getPurchases().clear();

            // Fetched here and handed through the callbacks to the sync step in onProfileLoaded.
            DataManager dm = AppComponentHolder.getComponent().getDataManager();

            AppComponentHolder.getComponent().getPreferences();

            LiveData<OperationStatus> statusLiveData = loadProfileAsync();

            // addSource has to be called on the main thread, hence the post through the handler.
            executors.mainHandler().post(() -> observeProfileLoad(result, statusLiveData, dm));
        } catch (ParseException e) {
            signingIn = false;
            result.postValue(ParseUtils.parseExceptionToResult(e, 1020));
        }
    }

    /**
     * Runs on the main thread; each status from the profile load goes to onProfileLoaded.
     */
    private void observeProfileLoad(MediatorLiveData<OperationStatus> result,
                                    LiveData<OperationStatus> statusLiveData, DataManager dm) {
        result.addSource(statusLiveData, profileStatus -> onProfileLoaded(result, statusLiveData, dm, profileStatus));
    }

    private void onProfileLoaded(MediatorLiveData<OperationStatus> result,
                                 LiveData<OperationStatus> statusLiveData, DataManager dm,
                                 OperationStatus profileStatus) {
        // The source is removed after the first value, so a later emission can't start a second
        // sync.
        result.removeSource(statusLiveData);

        if (profileStatus.isCompleted()) {
            // The times are taken before the sync starts so onSyncStatusChanged can tell whether
            // data was refreshed during this sign-in.
            long startTime = System.currentTimeMillis();
            long syncTime = dm.getLastSyncTime();
            // true tells the social manager the session came from a login. If the profile is not
            // yet initialized and the device is online, the admin flag is then fetched.
            initializeUserData(true);

            // reloadWithTask starts the sync under the signing-in status, and onSyncStatusChanged
            // forwards each of its states to the caller.
            LiveData<OperationStatus> syncLiveData = dm.reloadWithTask(DataStatus.StatusSigningIn);
            result.addSource(syncLiveData,
                    accountStatus -> onSyncStatusChanged(result, syncLiveData, dm, syncTime, startTime, accountStatus));
        } else {
            // A failed profile load ends the fresh Parse session, and the load's error status
            // becomes the caller's final value.
            clearSession();
            result.postValue(profileStatus);
        }
    }

    private void onSyncStatusChanged(MediatorLiveData<OperationStatus> result,
                                     LiveData<OperationStatus> syncLiveData, DataManager dm,
                                     long syncTime, long startTime, OperationStatus accountStatus) {
        // Only a finished status detaches the sync source and settles the session; earlier states
        // skip this block.
        if (accountStatus != null && accountStatus.isFinished()) {
            result.removeSource(syncLiveData);

            // A sync that finished without a connection error passes its own status through
            // unchanged.
            if (accountStatus.hasConnectionError()) {
                // Keep the session only if the local data is not older than this sign-in
                long prevSyncTime = dm.getLastSyncTime();
                // profile is non-null here because onProfileLoaded saw a successful load; a
                // concurrent logout could still clear it.
                long prevRelationsSyncTime = profile.getRelationsLastUpdate();

                // Example: syncTime 100 and last sync still 100 with relations updated at or after
                // startTime keeps the session; a last sync of 0, or relations older than
                // startTime, ends it.
                if (prevSyncTime == 0 ||
                        prevSyncTime < syncTime ||
                        prevRelationsSyncTime < startTime) {
                    clearSession();
                } else {
                    if (isFullySynced()) {
                        // On a kept session the status is rewritten to completed or to partial
                        // data, depending on whether every data type has synced at least once.
                        accountStatus.setState(DataStatus.StatusCompleted);
                    } else {
                        accountStatus.setState(DataStatus.StatusPartialDataLoaded);
                    }
                }
            }

            // Lowered once the sync finishes, whether the session was kept or ended above.
            signingIn = false;

            // Only a session that survived the checks above is announced to the social manager and
            // through the KeyState event.
            if (isSignedIn()) {
                AppComponentHolder.getComponent().getSocialManager().onSessionChanged(true);
                AppComponentHolder.getComponent().getEventBus().post(new KeyState());
            }
        }

        // Intermediate states are forwarded as well, so the caller sees progress, not only the
        // end.
        result.postValue(accountStatus);
    }

    /**
     * Logs out the current user.
     */
    public LiveData<OperationStatus> logout() {

        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();

        AppComponentHolder.getComponent().getExecutors().networkIO().execute(() -> performLogout(result));

        return result;
    }

    /**
     * Always reports completed, including when logoutImpl returned early because another logout
     * was running.
     */
    private void performLogout(MediatorLiveData result) {

        // Logout immediately
        logoutImpl();

        result.postValue(new OperationStatus(DataStatus.StatusCompleted));
    }

    /**
     * Does nothing while a session exists, so callers must log out first.
     */
    private synchronized void clearLocalState() {
        if (isSignedIn()) {
            return;
        }

        // Un-init profile
        profile = null;

        // Every cleanup step shares one try, so a failure skips the later steps and is only
        // logged.
        try {
            // Example: if releaseResources throws, the cached profile is already null but the
            // stored profile row, social reload and purchase clear are left as they were.
            AppComponentHolder.getComponent().getDataManager().releaseResources();
            AppComponentHolder.getComponent().getAppDatabase().userProfileDao().remove();

            AppComponentHolder.getComponent().getSocialManager().reload();
            AppComponentHolder.getComponent().getPurchases().clear();
        } catch (Exception e) {
            Log2.error(e);
        }
    }


    /**
     * Returns an empty LiveData at once; the network executor later posts exactly one status from
     * refreshProfile into it.
     */
    private LiveData<OperationStatus> loadProfileAsync() {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        Runnable call = () -> {
            postCurrentProfile(result);
        };

        AppComponentHolder.getComponent().getExecutors().networkIO().execute(call);

        return result;
    }

    /**
     * Example: relations, check-ins and custom waypoints at 5 but custom routes at 0 gives false,
     * so sign-in reports partial data. The profile must be non-null when this is called.
     */
    private boolean isFullySynced() {
        return profile.getRelationsLastUpdate() > 0 &&
                profile.getCheckinsLastUpdate() > 0 &&
                profile.getCustomWaypointsLastUpdate() > 0 &&
                profile.getCustomRoutesLastUpdate() > 0;
    }

    /**
     * Calls isEmailFree for the username check; a failed check reports true, so the form is not
     * blocked. The error is logged only when online.
     */
    private void checkUsernameExists(MediatorLiveData result, String userName) {
        try {
            result.postValue(UserBackendAdapter.isEmailFree(userName));
        } catch (Exception e) {
            // Fall back to true when the check fails
            result.postValue(true);

            // Just log
            if (NetworkUtils.isNetworkConnected(context)) {
                Log2.error(e);
            }
        }
    }

    /**
     * Calls isNicknameFree for the email check; the same true fallback applies.
     */
    private void checkEmailExists(MediatorLiveData result, String email) {
        try {
            result.postValue(UserBackendAdapter.isNicknameFree(email));
        } catch (Exception e) {
            // Fall back to true when the check fails
            result.postValue(true);

            // Just log
            if (NetworkUtils.isNetworkConnected(context)) {
                Log2.error(e);
            }
        }
    }


    /**
     * Creates a new account
     */
    public LiveData<OperationStatus> signUp(final String userName,
                                            final String nickname,
                                            final String password,
                                            final UserProfilePrivate profile) {

        // Like signIn, it sets the first status with setValue, so it must be called on the main
        // thread.
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        result.setValue(new OperationStatus(DataStatus.StatusSigningUp));

        AppComponentHolder.getComponent().getExecutors().networkIO().execute(() -> signUpImpl(userName, nickname, password, profile, result));

        return result;
    }


    /**
     * Deletes the current user's account.
     */
    public LiveData<OperationStatus> deleteAccount() {

        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();

        AppComponentHolder.getComponent().getExecutors().networkIO().execute(() -> performAccountDeletion(result));

        return result;
    }

    /**
     * Updates the current user's account and profile.
     */
    public LiveData<OperationStatus> updateAccount(final String userName,
                                                   final String nickname,
                                                   final String password,
                                                   final UserProfilePrivate profile) {

        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        result.setValue(new OperationStatus(DataStatus.StatusSigningUp));

        AppComponentHolder.getComponent().getExecutors().networkIO().execute(() -> updateAccountImpl(userName, profile, nickname, password, result));

        return result;
    }

    /**
     * createUser takes the profile's display name, names, bio, cover, photo and privacy flag, and
     * the same username and password are then used for logIn.
     */
    private void signUpImpl(String userName, String nickname, String password,
                            UserProfilePrivate profile, MediatorLiveData result) {

        try {
            LabelResult backendResult = UserBackendAdapter.createUser(userName, nickname, password,
                    profile.getDisplayName(), profile.getFirstName(), profile.getLastName(), profile.getBio(),
                    profile.getCover(), profile.getPhoto(), profile.getPrivacyIsPublic());

            // A successful create is followed by an immediate login so the new profile can carry
            // the backend user id.
            if (backendResult.isSuccess()) {
                signingIn = true;
                ParseUser.logIn(userName, password);
                profile.setUserId(ParseUser.getCurrentUser().getObjectId());

                // The caller's profile object becomes the cached profile as is and is persisted
                // through saveSettings rather than saveProfile.
                AccountManager.this.profile = profile;
                profile.saveSettings();

                // Runs on the network thread here, after the cached profile is set, which
                // initializeUserData needs.
                initializeUserData(true);

                signingIn = false;
                AppComponentHolder.getComponent().getSocialManager().onSessionChanged(true);

                result.postValue(new OperationStatus(DataStatus.StatusCompleted));
            } else {
                // A rejected create leaves no session, and the backend result travels inside the
                // unknown-error status.
                result.postValue(new OperationStatus(DataStatus.StatusUnknownError, backendResult));
            }
        } catch (ParseException e) {
            // Code 1021 tags both a failed create and a failed login after it.
            signingIn = false;
            result.postValue(ParseUtils.parseExceptionToResult(e, 1021));
        }

    }


    /**
     * logOut and the cleanup run only when the delete succeeds. The TripHolder event is posted in
     * either case.
     */
    private void performAccountDeletion(MediatorLiveData result) {

        try {
            ParseUser user = ParseUser.getCurrentUser();
            // delete blocks; if it throws, the session and the local data stay as they were.
            user.delete();

            ParseUser.logOut();

            // Local clean up
            clearLocalState();

            result.postValue(new OperationStatus(DataStatus.StatusCompleted));
        } catch (ParseException e) {
            Log2.error(e);
            // Code 1023 tags a failed deletion.
            result.postValue(ParseUtils.parseExceptionToResult(e, 1023));
        }

        AppComponentHolder.getComponent().getEventBus().post(new TripHolder());
    }


    /**
     * Example: the same username and email with an empty password leave isChanged false, so the
     * user is not saved and only editProfile runs.
     */
    private void updateAccountImpl(String userName,
                                   UserProfilePrivate profile,
                                   String nickname,
                                   String password, MediatorLiveData result) {

        // Save changes if changed
        try {
            boolean isChanged = false;

            ParseUser user = ParseUser.getCurrentUser();
            // Only changed fields are set, and save is called only when something changed. An
            // empty password leaves the password unchanged.
            if (userName != null && !userName.equals(user.getUsername())) {
                isChanged = true;
                user.setUsername(userName);

                profile.setUserName(userName);
            }
            // The nickname argument is written to the user's email field.
            if (nickname != null && !nickname.equals(user.getEmail())) {
                isChanged = true;
                user.setEmail(nickname);
            }
            if (!StringUtils.isNullOrEmpty(password)) {
                isChanged = true;
                user.setPassword(password);
            }
            // A ParseException from save jumps to the catch, so editProfile is not called.
            if (isChanged) {
                user.save();
            }

            // Update profile
            BackendResult backendResult = UserBackendAdapter.editProfile(profile);
            // editProfile runs even when no user field changed.
            if (backendResult.isSuccess()) {
                // The local update time is set to now, so the next checkProfileForUpdate will
                // probably see a different backend time and fetch again.
                profile.setUpdatedAt(new Date());

                synchronized (AccountManager.this) {
                    // The caller's profile replaces the cache; unlike refreshProfile, no local
                    // fields are copied from the old one.
                    AccountManager.this.profile = profile;
                    profile.saveSettings();
                }

                Analytics.subscribeSilently();

                result.postValue(new OperationStatus(DataStatus.StatusCompleted));
                return;
            } else {
                result.postValue(new OperationStatus(DataStatus.StatusUnknownError, backendResult));
                return;
            }
        } catch (ParseException e) {
            // Code 1022 tags a failed account update.
            result.postValue(ParseUtils.parseExceptionToResult(e, 1022));
            return;
        }
    }

    /**
     * Restores the signed-in user's profile from the local database or the backend.
     */
    public synchronized void initialize() {
        Log2.debug("AccountManager", "initialize(): enter");

        // Runs while holding this object's lock, and refreshProfile may make a network call, so
        // other synchronized methods wait on it.
        if (isSignedIn() && profile == null) {
            // The cached row is tried before any network call.
            profile = profileDao.get(ParseUser.getCurrentUser().getObjectId());

            // Profile has not been cached, fetch it from Parse (network call)
            if (profile == null) {
                // Only SQLiteBlobTooBigException is caught; other runtime exceptions from
                // refreshProfile reach the caller.
                try {
                    refreshProfile();
                } catch (SQLiteBlobTooBigException e) {
                    Log2.error("AccountManager", e);
                }
            }

            // refreshProfile sets profile on success, so null here means neither the database nor
            // the backend supplied one.
            if (profile == null) {
                // Destroy session immediately
                ParseUser.logOut();
            } else {
                // A cached profile that belongs to another user ends the session and clears local
                // data.
                if (!ParseUser.getCurrentUser().getObjectId().equals(profile.getUserId())) {
                    ParseUser.logOut();
                    clearLocalState();
                } else {
                    // false marks a restored session rather than a fresh login when the social
                    // manager is told.
                    initializeUserData(false);
                }
            }
        }

        Log2.debug("AccountManager", "initialize(): exit");
    }

    /**
     * Loads the user's data and, once online, fetches the admin flag and marks the profile as initialized.
     */
    void initializeUserData(boolean force) {
        Log2.debug("AccountManager", "initializeUserData: isFromLogin=" + force);

        if (!isSignedIn()) {
            Log2.debug("AccountManager", "initializeUserData: !isSignedIn()");
            return;
        }

        // The social manager is told on every call, even when the profile is already initialized.
        AppComponentHolder.getComponent().getSocialManager().onSessionChanged(force);

        synchronized (AccountManager.this) {
            // profile must be non-null here; every caller sets it before this point.
            if (profile.isInited()) {
                return;
            }
        }

        // Offline, the profile stays uninitialized, so a later call repeats the admin check.
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }

        try {
            boolean isAdmin = UserBackendAdapter.checkCredentials("admin");
            synchronized (AccountManager.this) {
                // profile is checked again because a logout may have cleared it while the admin
                // check ran outside the lock.
                if (profile != null) {

                    // Update final values
                    profile.setAdmin(isAdmin);
                    profile.setInited(true);

                    // Update cache
                    profileDao.update(profile);
                }
            }

        } catch (Exception e) {
            // A failed admin check is only logged; the profile stays uninitialized and the next
            // call retries.
            Log2.error(e);
        }
    }

}
