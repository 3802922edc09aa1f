/*
 * Keeps the signed-in user's social graph: hikers whose check-ins are fetched, followers, and sent
 * or received invites and requests, plus the user's own check-ins. Each group lives in an
 * in-memory list that mirrors a DAO table, with a User row attached to every entry. Public
 * LiveData methods check connectivity, hand the work to the diskIO or networkIO executor, call
 * UserBackendAdapter, write the outcome through the DAOs and the lists under the instance monitor,
 * then post a status and EventBus events. loadRelationsFromBackend reconciles a full server
 * snapshot and deletes local entries the server no longer lists. onSessionChanged must run before
 * the relation lists are loaded: it loads them for a new user or clears everything on sign-out.
 */
package com.telrerix.social;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.MessageOperationStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.comments.StatusResult;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.BadgeState;
import com.telrerix.holders.ConfigState;
import com.telrerix.holders.FilterState;
import com.telrerix.holders.NameHolder;
import com.telrerix.internals.backend.BackendResult;
import com.telrerix.internals.backend.ContentResult;
import com.telrerix.internals.backend.ItemsResult;
import com.telrerix.internals.backend.NameResult;
import com.telrerix.internals.backend.UrlResult;
import com.telrerix.internals.backend.UserBackendAdapter;
import com.telrerix.internals.database.AppDatabase;
import com.telrerix.internals.database.dao.HikerCheckinDao;
import com.telrerix.internals.database.dao.MyCheckinDao;
import com.telrerix.internals.database.dao.UserDao;
import com.telrerix.internals.database.dao.FollowerDao;
import com.telrerix.internals.database.dao.HikerDao;
import com.telrerix.internals.database.dao.UserPendingRelDao;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserFollower;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.internals.social.recurring.RecurringCheckinController;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.logging.Log2;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.ui.common.NotificationHelper;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.NearbyTrailText;
import com.telrerix.waypoints.RouteCandidate;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SocialManager {
    private Context context;
    private AccountManager session;
    private AppDatabase database;
    private AppExecutors executors;
    private EventBus eventBus;
    private PreferenceStore preferences;
    private MyCheckinDao checkinDao;
    private HikerCheckinDao hikerCheckinDao;
    private UserDao userDao;
    /**
     * Mirror of the hikerDao rows, each carrying its User; reloadRelationsFromDb replaces the
     * whole list object, so callers that iterate outside this class get a copy made under the lock
     * (getHikersCopy).
     */
    private UserList<UserHiker> hikers = new UserList<>();
    private UserList<UserFollower> followers = new UserList<>();
    /**
     * Holds sent and received invites and requests together; entries are matched against backend
     * data by pendingId, not by the local row id.
     */
    private PendingRelList pendingRelations = new PendingRelList();
    /**
     * Cached newest active own check-in; set by createCheckin, reloadRelationsFromDb and
     * updateCheckinsLastUpdate, and cleared with the check-in table on sign-out.
     */
    private MyCheckin myLastCheckin;
    private HikerDao hikerDao;
    private FollowerDao followerDao;
    private UserPendingRelDao pendingDao;
    /**
     * Read once from resources; both createCheckin and updateCheckinAsync truncate the check-in
     * message to this length before storing it.
     */
    private int commentsMaxLength;
    /**
     * User id that onSessionChanged last loaded; comparing against it stops a repeated call for
     * the same user from reloading the lists, and null makes the first sign-in count as a change.
     */
    private String currentUserId;
    /**
     * Time-range settings passed to filterByTimeRange by every method here that returns hiker or
     * own check-in lists.
     */
    private CheckinTimeRangeSettings relationHelper;
    /**
     * Resolved from the app component at each onSessionChanged call, so it stays null until that
     * method has run once.
     */
    private RecurringCheckinController recurringSync;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is used for both posting and removing callbacks; a fresh lambda
     * per call would leave earlier posts uncancelled.
     */
    private Runnable refreshRunnable = () -> notifyPendingRelations();
    /**
     * Becomes true at the end of the first onSessionChanged; before that, storePendingInvite only
     * persists a token and leaves redemption to onSessionChanged.
     */
    private boolean started;
    /**
     * Non-null while an invite token has been received but not accepted by the backend; it is
     * mirrored in preferences under "PendingInviteToken" so it survives restarts.
     */
    private String pendingInviteToken;
    private String pendingInviteUser;

    /**
     * Only resolves the DAOs, loads the time-range settings and restores a saved invite token; no
     * relation list is loaded until onSessionChanged runs.
     */
    public SocialManager(Context context, AccountManager session, AppDatabase database, AppExecutors executors, EventBus eventBus, AppPreferences preferences) {
        this.context = context;
        this.session = session;
        this.database = database;
        this.executors = executors;
        this.eventBus = eventBus;
        this.preferences = preferences;

        checkinDao = database.myCheckinDao();
        hikerCheckinDao = database.hikerCheckinDao();
        userDao = database.usersDao();
        hikerDao = database.hikerDao();
        followerDao = database.followerDao();
        pendingDao = database.userPendingRelDao();

        // commentsMaxLength comes from an integer resource.
        commentsMaxLength = context.getResources().getInteger(R.integer.commentsMaxLength);

        // The settings object receives this manager and the event bus, then load() reads its
        // stored values from preferences.
        relationHelper = new CheckinTimeRangeSettings(this, preferences, eventBus);
        relationHelper.load();

        restorePendingInvite();
    }

    /**
     * Returns at once; the check-in arrives later through postValue from the disk executor and may
     * be null when none is stored.
     */
    public LiveData<Checkin> getLatestCheckinLive(CheckinSettings settings) {
        MediatorLiveData<Checkin> result = new MediatorLiveData<>();
        executors.diskIO().execute(() -> loadLatestCheckin(settings, result));
        return result;
    }

    /**
     * Queries on the calling thread. Takes the latest check-in per hiker, drops those outside the
     * time range, then keeps only rows whose author is still in hikers and attaches that hiker.
     * Example: three latest rows where one author has been removed from hikers gives a result of
     * two.
     */
    public CheckinList getHikersWithCheckins() {
        CheckinList list = new CheckinList(hikerCheckinDao.getLatestPerHiker()).filterByTimeRange(relationHelper);
        CheckinList result = new CheckinList(list.size());

        // The unchecked raw cast lets the loop read the elements as HikerCheckin, which holds only
        // because this list was built from hikerCheckinDao rows.
        for (HikerCheckin co : (Iterable<HikerCheckin>) (Iterable) list) {
            UserHiker hiker = hikers.getByUserId(co.getUserId());
            if ( hiker != null ) {
                co.setHiker(hiker);
                result.add(co);
            }
        }

        return result;
    }

    /**
     * A UserHiker reads from the hiker table; any other settings object, such as the own profile,
     * reads the own table by the settings' user id.
     */
    public Checkin getLatestCheckin(CheckinSettings settings) {
        if ( settings instanceof UserHiker) {
            return hikerCheckinDao.getLatestByUser(settings.getUserId());
        } else {
            return checkinDao.getLatestActiveByUser(settings.getUserId());
        }
    }

    @WorkerThread
    public void refreshHikersCheckins(List<String> userIds) {
        // An empty id list returns before any executor task is queued.
        if (userIds.size() == 0)
            return;

        for (String id : userIds) {
            UserHiker hiker;
            // The lookup runs under the lock because the hikers list can be replaced or changed by
            // other threads; ids with no matching hiker are skipped.
            synchronized (this) {
                hiker = hikers.getByUserId(id);
                if ( hiker == null )
                    continue;
            }
            // One network task per hiker; refreshHikerCheckins forces the remote call, so a failed
            // fetch clears that hiker's last-update time.
            executors.networkIO().execute(() -> refreshHikerCheckins(hiker));
        }
    }

    public MyCheckin getMyLastCheckin() {
        return myLastCheckin;
    }

    /**
     * Applies a pushed relation change to local state, then reloads relations from the backend on
     * this thread. The caller's user must be the recipient of a SENT push and the sender of an
     * APPROVED or REJECTED push; any other combination, missing ids, zero status or no sign-in
     * returns without any change.
     */
    @WorkerThread
    public void handleRelationPush(String pendingId, boolean isInvite, String fromUserId, String toUserId, String userName, String displayName, int status, Date sentTime) {
        if (StringUtils.isNullOrEmpty(pendingId) || StringUtils.isNullOrEmpty(fromUserId) ||
                StringUtils.isNullOrEmpty(toUserId) || status == 0) {
            return;
        } else if (!session.isSignedIn())
            return;
        else if (status == UserPendingRel.STATUS_SENT && !toUserId.equals(session.getUserId()))
            return;
        else if ((status == UserPendingRel.STATUS_APPROVED || status == UserPendingRel.STATUS_REJECTED) && !fromUserId.equals(session.getUserId()))
            return;

        synchronized (this) {
            UserPendingRel pr = pendingRelations.findByPendingId(pendingId);

            // A SENT push creates a received invite or request unless one with that pendingId is
            // already known, so a repeated push adds nothing.
            if (status == UserPendingRel.STATUS_SENT) {
                if (pr != null)
                    return;

                // Makes sure a User row with the pushed names exists before the new relation
                // points at it.
                User user = upsertUser(fromUserId, userName, displayName);

                UserPendingRel newRel = new UserPendingRel(user);
                newRel.setPendingId(pendingId);
                newRel.setSentTime(sentTime);
                newRel.setType(isInvite ? UserPendingRel.TYPE_RECEIVED_INVITE : UserPendingRel.TYPE_RECEIVED_REQUEST);
                newRel.setStatus(UserPendingRel.STATUS_SENT);

                // insert returns the row id, which is stored on the object so later update and
                // delete calls hit the same row.
                newRel.setId(pendingDao.insert(newRel));
                pendingRelations.add(newRel);

                // The notification pass is delayed instead of run here, so several pushes in a row
                // produce one pass.
                scheduleRelationsRefresh();

            } else if ( pr != null && status == UserPendingRel.STATUS_CANCELED ) {
                // CANCELED only acts on a known relation that is not already final; it removes the
                // row and list entry and schedules no notification.
                if (pr.isFinalStatus())
                    return;
                pendingDao.delete(pr);
                pendingRelations.removeRel(pr);
            } else if ( status == UserPendingRel.STATUS_APPROVED || status == UserPendingRel.STATUS_REJECTED ) {
                // APPROVED or REJECTED is ignored for an unknown pendingId or for a relation
                // already in a final state; the new status itself arrives with the backend reload
                // below.
                if (pr == null)
                    return;
                if (pr.isFinalStatus())
                    return;
                // If the user has already read a final state locally, the entry is dropped at
                // once.
                if (pr.isLocalReadFinal()) {
                    pendingDao.delete(pr);
                    pendingRelations.removeRel(pr);
                }

                scheduleRelationsRefresh();
            }
        }

        // The first BadgeState reflects the local change; the second is posted only when the
        // backend reload returns true.
        eventBus.post(new BadgeState());

        if (loadRelationsFromBackend())
            eventBus.post(new BadgeState());
    }

    private void refreshHikerCheckins(UserHiker hiker) {
        fetchCheckinsForHiker(hiker, true);
    }

    private void refreshNewHikerCheckins(UserHiker hiker) {
        fetchCheckinsForHiker(hiker, true);
    }

    /**
     * Puts the same User instance on the hiker, the follower and every pending relation of that
     * user, so all of them show the refreshed data.
     */
    private void updateUserInfoEverywhere(User info) {
        UserHiker h = hikers.getByUserId(info.getUserId());
        if ( h != null )
            h.setUserInfo(info);

        UserFollower f = followers.getByUserId(info.getUserId());
        if ( f != null )
            f.setUserInfo(info);

        // filterByUserId returns a list, so the loop runs zero times when the user has no pending
        // relations.
        for (UserPendingRel pr : pendingRelations.filterByUserId(info.getUserId())) {
            if ( pr !=null )
                pr.setUserInfo(info);
        }
    }

    /**
     * For anything that is not a UserHiker this reads by the session's user id, not by u's user
     * id.
     */
    private void loadLatestCheckin(CheckinSettings u, MediatorLiveData<Checkin> result) {
        Checkin co;
        if ( u instanceof UserHiker )
            co = hikerCheckinDao.getLatestByUser(u.getUserId());
        else
            co = checkinDao.getLatestActiveByUser(session.getUserId());

        result.postValue(co);
    }

    /**
     * Removes a relation named by a push. A hiker entry is removed only when its user id equals
     * userId, a follower entry only when its user id equals hikerId; an unknown relationId changes
     * nothing but BadgeState is still posted.
     */
    @WorkerThread
    public void handleRelationRemoval(String userId, String hikerId, String relationId) {
        if ( StringUtils.isNullOrEmpty(userId) || StringUtils.isNullOrEmpty(hikerId) ||
                StringUtils.isNullOrEmpty(relationId) )
            return;
        else if ( ! session.isSignedIn() )
            return;

        synchronized (this) {
            UserHolder rel = findRelationById(relationId);

            if ( rel instanceof UserHiker ) {
                if ( ! rel.getUserId().equals(userId) )
                    return;
                // The hiker row and that hiker's check-ins are deleted in one transaction before
                // the list entry is removed.
                database.runInTransaction(()->removeHikerRelation(rel, userId));
                hikers.remove(rel);
            } else if (rel instanceof UserFollower) { // follower
                if ( ! rel.getUserId().equals(hikerId) )
                    return;
                followerDao.delete((UserFollower) rel);
                followers.remove(rel);
            }

        }

        eventBus.post(new BadgeState());
    }

    /**
     * Passes false so a failed fetch keeps the hiker's last-update time; Completed is posted
     * whether or not the fetch got data.
     */
    private void refreshHikerCheckinsAndPost(UserHiker u, MediatorLiveData<OperationStatus> result) {
        fetchCheckinsForHiker(u, false);
        result.postValue(new OperationStatus(DataStatus.StatusCompleted));
    }

    /**
     * Order: the stored invite token is redeemed first, so the relations snapshot is read after
     * it; then the snapshot is applied, then check-ins are fetched for every hiker because the
     * hiker argument is null.
     */
    private void refreshRelationsAndPost(MediatorLiveData<OperationStatus> result) {
        redeemPendingInvite();
        loadRelationsFromBackend();
        fetchCheckinsForHiker(null, false);
        result.postValue(new OperationStatus(DataStatus.StatusCompleted));
    }

    /**
     * Hikers are searched before followers; calling equals on relationId means entries with a null
     * relation id simply never match.
     */
    private UserHolder findRelationById(String relationId) {
        for (UserHiker h : hikers) {
            if ( relationId.equals(h.getRelationId()) )
                return h;
        }
        for (UserFollower f : followers) {
            if (relationId.equals(f.getRelationId()))
                return f;
        }
        return null;
    }

    /**
     * Called inside runInTransaction, so the hiker row and its check-ins are removed together or
     * not at all.
     */
    private void removeHikerRelation(UserHolder rel, String userId) {
        hikerDao.delete((UserHiker) rel);
        hikerCheckinDao.deleteByUser(userId);
    }

    private void cancelRelationNotification(UserPendingRel rel) {
        // The notification is keyed by user id and an invite flag, so sent and received invites of
        // one user share a key, as do sent and received requests.
        boolean isInvite = rel.isReceivedInvite() || rel.isSentInvite();
        NotificationHelper.cancelNotification(context, rel.getUserId(), isInvite);
    }

    /**
     * Own check-ins are read by the session user id, hiker check-ins by u's user id.
     */
    private void loadCheckinsList(CheckinSettings u, MediatorLiveData<CheckinList> result) {
        CheckinList list;

        if ( u instanceof UserHiker )
            list = new CheckinList(hikerCheckinDao.getByUser(u.getUserId()));
        else
            list = new CheckinList(checkinDao.getByUser(session.getUserId()));

        result.postValue(list);
    }

    public LiveData<CheckinList> getCheckinsListLive(CheckinSettings u) {
        MediatorLiveData<CheckinList> result = new MediatorLiveData<>();
        executors.diskIO().execute(() -> loadCheckinsList(u, result));
        return result;
    }

    /**
     * The whole round trip runs under the instance lock, so it never overlaps createCheckin or
     * syncCheckinsAndPost. On success the rows are settled in one transaction and ConfigState is
     * posted; on failure or exception the rows stay pending for the next scheduled sync.
     */
    private void syncCheckinsRemote() {
        synchronized (this) {
            try {
                List<MyCheckin> checkins = checkinDao.getPendingByUser(session.getUserId());
                BackendResult result = UserBackendAdapter.sendCheckins(checkins);
                if (result.isSuccess()) {
                    database.runInTransaction(() -> applyCheckinSyncResults(checkins));
                    eventBus.post(new ConfigState());
                }
            } catch (Exception e) {
                Log2.debugTrace(e);
            }
        }
    }

    /**
     * Rebuilds every list from the database, drops entries whose User row is missing, keeps at
     * most one history flag, and re-reads the cached last check-in.
     */
    private synchronized void reloadRelationsFromDb() {
        hikers = new UserList<>(hikerDao.getAll());
        attachUserInfo(hikers);
        // Must follow attachUserInfo, because setShowCheckinsHistory compares user ids across the
        // freshly built hiker list.
        enableFirstCheckinsHistory();

        followers = new UserList<>(followerDao.getAll());
        attachUserInfo(followers);

        pendingRelations = new PendingRelList(pendingDao.getAll());
        attachUserInfo(pendingRelations);

        myLastCheckin = checkinDao.getLatestActiveByUser(session.getUserId());
    }

    /**
     * Pending check-ins come first in the list, followed by synced ones.
     */
    private void loadAllCheckins(MediatorLiveData<CheckinList> result) {
        CheckinList list = new CheckinList(checkinDao.getPendingByUser(session.getUserId()));
        list.addAll(checkinDao.getSyncedByUser(session.getUserId()));
        result.postValue(list);
    }

    /**
     * Keeps only the first hiker whose history flag is set: calling setShowCheckinsHistory with
     * true clears the flag on every other hiker and on the own profile. Example: hikers A(off),
     * B(on), C(on) leave only B on; notify is false so no FilterState is posted.
     */
    private void enableFirstCheckinsHistory() {
        for (UserHiker h : hikers) {
            if ( h.isShowCheckinsHistory() ) {
                setShowCheckinsHistory(h, h.isShowCheckinsHistory(), false);
                break;
            }
        }
    }

    private void restorePendingInvite() {
        synchronized (this) {
            // Preferences are read only when nothing is held in memory, so a token set during this
            // run is not overwritten.
            if ( pendingInviteToken == null ) {
                pendingInviteToken = preferences.getString("PendingInviteToken", null);
                pendingInviteUser = preferences.getString("PendingInviteUser", null);
            }
        }
    }

    /**
     * Both values must be non-empty or the call does nothing. The token is persisted before the
     * redemption attempt, so it is kept if the backend call fails; once started is true the
     * redemption runs on the calling thread.
     */
    private synchronized void storePendingInvite(String token, String userName) {
        if ( ! StringUtils.isNullOrEmpty(token) && ! StringUtils.isNullOrEmpty(userName) ) {
            pendingInviteToken = token;
            pendingInviteUser = userName;
            preferences.putString("PendingInviteToken", token);
            preferences.putString("PendingInviteUser", userName);
            preferences.apply();
            if ( started )
                redeemPendingInvite();
        }
    }

    /**
     * Offline returns a LiveData already holding the connection error; online always forces a
     * backend fetch.
     */
    public LiveData<StatusResult> getUserLive(UserHolder userHolder) {
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            MutableLiveData<StatusResult> result = new MediatorLiveData<>();
            result.setValue(new StatusResult(DataStatus.StatusInternetConnectionError));
            return result;
        }

        return getUserLiveData(userHolder.getUserId(), true);
    }

    /**
     * Copies under the lock so the caller can iterate while pushes and reloads change the live
     * list.
     */
    public synchronized PendingRelList getPendingRelationsCopy() {
        return new PendingRelList(pendingRelations);
    }

    public String getPendingInviteUser() {
        return pendingInviteUser;
    }

    /**
     * Fetches from the backend when forced, when no local row exists, or when the local one is
     * stale. Remote data is copied into the existing object so its row id is kept. If the backend
     * returns null, whatever local User was found is posted, possibly null; any exception posts
     * null.
     */
    private void fetchUserInfo(User user, String userId, boolean forceLoad, MediatorLiveData<StatusResult> result) {
        try {
            if ( user == null )
                user = userDao.get(userId);

            if ( forceLoad || user == null || ! user.isUpToDate() ) {
                User remoteUser = UserBackendAdapter.getUser(userId);
                if (remoteUser != null) {
                    if (user != null) {
                        user.copyFrom(remoteUser);
                        user.setLocalUpdatedAt(remoteUser.getUpdatedAt());
                    } else
                        user = remoteUser;

                    userDao.insert(user);
                }
            }

            result.postValue(new StatusResult(user));
        } catch (Exception e) {
            // A failure while offline is expected, so the error is logged only when a connection
            // exists.
            result.postValue(null);
            if (NetworkUtils.isNetworkConnected(context))
                Log2.error(e);
        }
    }

    /**
     * Copies the remote data into the holder's existing User, so every list that shares that
     * object sees the change, then announces it with a NameHolder event.
     */
    private void refreshUserInfo(UserHolder holder) {
        try {
            User remoteUser = UserBackendAdapter.getUser(holder.getUserId());
            if (remoteUser != null) {
                User userInfo = holder.getUserInfo();
                userInfo.copyFrom(remoteUser);
                userInfo.setLocalUpdatedAt(remoteUser.getUpdatedAt());
                userDao.insert(userInfo);
                eventBus.post(new NameHolder(userInfo.getUserId()));
            }
        } catch (ParseException e) {
            Log2.debugTrace(e);
        }
    }

    /**
     * Queues one network task per entry whose User is stale; up-to-date entries cause no request.
     */
    private void refreshStaleUsers(UserList<? extends UserHolder> list) {
        for (UserHolder holder : list) {
            if ( ! holder.getUserInfo().isUpToDate() )
                executors.networkIO().execute(() -> refreshUserInfo(holder));
        }
    }

    /**
     * Removes, in place, any entry with no stored User row. The index moves on only when an entry
     * is kept, because removal shifts the rest left. Example: [A, B, C] with B missing drops B and
     * then checks C at index 1.
     */
    private void attachUserInfo(List<? extends UserHolder> list) {
        for (int i = 0; i < list.size(); ) {
            UserHolder h = list.get(i);
            User userInfo = userDao.get(h.getUserId());
            if ( userInfo != null ) {
                h.setUserInfo(userInfo);
                i++;
            } else
                list.remove(i);
        }
    }

    /**
     * Followers are matched by user id. A match is updated, taken out of followersToDelete and its
     * User merged; an unmatched one gets its User saved and is inserted and added. Whatever stays
     * in followersToDelete is deleted by the caller.
     */
    private void applyFollowerSnapshot(List<UserFollower> list, Set<UserFollower> followersToDelete) {
        for (UserFollower f : list) {
            UserFollower existing = followers.getByUserId(f.getUserId());
            if ( existing != null ) {
                existing.copyFrom(f);
                followerDao.update(existing);
                followersToDelete.remove(existing);
                mergeUserInfo(f.getUserInfo(), existing.getUserInfo(), true);
            } else {
                f.setUserInfo(saveUserLocal(f.getUserInfo()));
                f.setId(followerDao.insert(f));
                followers.add(f);
            }
        }
    }

    /**
     * Table clears for hikers, followers, pending relations and own check-ins depend on the
     * in-memory lists, so this must run before those lists are emptied; the user and hiker
     * check-in tables are cleared in every case.
     */
    private void clearLocalRelations() {
        if (hikers.size() > 0) {
            hikerDao.clear();
            hikerCheckinDao.clear();
        }

        if (followers.size() > 0)
            followerDao.clear();

        if (pendingRelations.size() > 0)
            pendingDao.clear();

        if (myLastCheckin != null) {
            myLastCheckin = null;
            checkinDao.clear();
        }

        userDao.clear();
        hikerCheckinDao.clear();
    }

    /**
     * Same matching as the follower version; unmatched hikers are inserted, and matched ones are
     * removed from hikersToDelete so the caller keeps them.
     */
    private void applyHikerSnapshot(List<UserHiker> list, Set<UserHiker> hikersToDelete) {
        for (UserHiker h : list) {
            UserHiker existing = hikers.getByUserId(h.getUserId());
            if (existing != null) {
                existing.copyFrom(h);
                hikerDao.update(existing);
                hikersToDelete.remove(existing);
                mergeUserInfo(h.getUserInfo(), existing.getUserInfo(), true);
            } else {
                h.setUserInfo(saveUserLocal(h.getUserInfo()));
                h.setId(hikerDao.insert(h));
                hikers.add(h);
            }
        }
    }

    private void applyPendingSnapshot(List<UserPendingRel> list, Set<UserPendingRel> relsToDelete) {
        for (UserPendingRel prSrc : list) {
            // A final relation that both sides have read, or any canceled one, is skipped; because
            // it is never taken out of relsToDelete, its local copy is deleted by
            // applyRelationsSnapshot.
            if ( prSrc.isFinalStatus() &&
                    ( prSrc.isLocalReadFinal() && prSrc.isRemoteRead() || prSrc.getStatus() == UserPendingRel.STATUS_CANCELED ) ) {
                continue;
            }
            // Matching is by backend pendingId; new entries are added using the snapshot object
            // itself.
            UserPendingRel prDest = pendingRelations.findByPendingId(prSrc.getPendingId());
            if (prDest != null) {
                // Applies only when the status moves from not final to final.
                if ( prSrc.isFinalStatus() && ! prDest.isFinalStatus() ) {
                    if ( prDest.isRemoteRead() ) {
                        prDest.setRemoteRead(false); // override unread flag if new state has come
                    }
                }
                prDest.copyFrom(prSrc);
                relsToDelete.remove(prDest);
                mergeUserInfo(prSrc.getUserInfo(), prDest.getUserInfo(), true);
            } else {
                // A new entry's User is replaced by the stored instance returned from
                // saveUserLocal, so it shares the same row as other lists.
                prDest = prSrc;
                prDest.setUserInfo(saveUserLocal(prDest.getUserInfo()));
                pendingRelations.add(prDest);
            }
            // insert is used for both new and existing entries, and the returned id is written
            // back onto the object.
            prDest.setId(pendingDao.insert(prDest));
        }
    }

    /**
     * Does nothing when the destination User is already up to date; otherwise copyBaseFrom reports
     * whether anything changed, and only then is the row written.
     */
    private void mergeUserInfo(User srcUser, User destUser, boolean update) {
        if ( destUser.isUpToDate() )
            return;
        if ( update ) {
            if ( destUser.copyBaseFrom(srcUser) )
                userDao.update(destUser);
        }
    }

    /**
     * Marks the new-state and the final-state read flags independently, saves the row and clears
     * the notification for each. needRemoteSync stays true once set, so from the first relation
     * that needs it onward, each further pass of the loop queues another remote sync task.
     */
    private void markPendingRelsRead(List<UserPendingRel> rels) {
        boolean needRemoteSync = false;

        for (UserPendingRel rel : rels) {
            if ( rel.isNewStatus() && ! rel.isLocalReadNew() ) {
                rel.setLocalReadNew(true);
                pendingDao.update(rel);
                cancelRelationNotification(rel);
            }
            if ( rel.isFinalStatus() && ! rel.isLocalReadFinal() ) {
                rel.setLocalReadFinal(true);
                pendingDao.update(rel);
                cancelRelationNotification(rel);
            }
            if (! rel.isRemoteRead() && ( rel.isFinalStatus() || rel.getStatus() == UserPendingRel.STATUS_SENT ) )
                needRemoteSync = true;
            if ( needRemoteSync )
                scheduleRemoteReadSync();
        }
    }

    /**
     * Runs on the database transaction executor, so these writes are queued with other
     * transactions instead of running on the caller's thread.
     */
    public void markPendingRelsReadAsync(List<UserPendingRel> rels) {
        database.getTransactionExecutor().execute(() -> markPendingRelsRead(rels));
    }

    private void scheduleRemoteReadSync() {
        executors.diskIO().execute(() -> syncRemoteReadFlags());
    }

    /**
     * Copies the list under the lock and makes the network calls outside it. A relation qualifies
     * when its read flag for the current state is set locally but not remotely; invites use
     * readInvite, requests use readRequest. The row is saved after each attempt; SQLite errors are
     * skipped silently and other exceptions are logged, and the loop goes on.
     */
    private void syncRemoteReadFlags() {
        ArrayList<UserPendingRel> list;
        synchronized (this) {
            list = new PendingRelList(pendingRelations);
        }
        for (UserPendingRel rel : list) {
            try {
                if ( ( rel.getStatus() <= UserPendingRel.STATUS_READ && rel.isLocalReadNew() || rel.isFinalStatus() && rel.isLocalReadFinal() )
                        && ! rel.isRemoteRead() ) {
                    BackendResult result = null;
                    if ( ! rel.isReceivedInvite() && ! rel.isSentInvite() ) {
                        if ( rel.isReceivedRequest() || rel.isSentRequest() )
                            result = UserBackendAdapter.readRequest(rel.getPendingId());
                    } else {
                        result = UserBackendAdapter.readInvite(rel.getPendingId());
                    }
                    if ( result.isSuccess() )
                        rel.setRemoteRead(true);
                    pendingDao.update(rel);
                }
            } catch (SQLiteException e) {
                // ignored
            } catch (Exception e) {
                Log2.debugTrace(e);
            }
        }
    }

    // delays the pending relations notifications so that quick successive changes are shown once
    private synchronized void scheduleRelationsRefresh() {
        mainHandler.removeCallbacks(refreshRunnable);
        // Each call removes the pending run and starts a new 3000 ms delay, so pushes arriving 1 s
        // apart produce a single pass 3 s after the last one.
        mainHandler.postDelayed(refreshRunnable, 3000L);
    }

    /**
     * Runs on the main thread through the handler. A relation gets at most one notification per
     * pass: the new-state branch ends with continue, so the final-state check runs only when that
     * branch was not taken. Each shown flag is saved before the notification is built, so every
     * state is announced at most once.
     */
    private synchronized void notifyPendingRelations() {
        for (UserPendingRel rel : pendingRelations) {
            boolean newStatus = rel.isNewStatus();
            String text = null;
            // Received invites open the hikers screen and received requests open the followers
            // screen; other new types get their flag set but no notification.
            if ( newStatus && ! rel.isLocalReadNew() && ! rel.isNotifyShownNew() ) {
                rel.setNotifyShownNew(true);
                pendingDao.update(rel);
                String action;
                String title;
                if ( rel.isReceivedInvite() ) {
                    title = context.getString(R.string.new_invite_notify_title);
                    text = context.getString(R.string.new_invite_notification, rel.getUserInfo().getFinalName());
                    action = "openHikers";
                } else if ( rel.isReceivedRequest() ) {
                    title = context.getString(R.string.new_request_notify_title);
                    text = context.getString(R.string.new_request_notify_subtitle, rel.getUserInfo().getFinalName());
                    action = "openFollowers";
                } else {
                    // With a null title the notification is skipped.
                    action = "openSocial";
                    title = null;
                }
                if ( title != null )
                    NotificationHelper.showFollowerNotification(context, title, text, rel.getUserId(), rel.isReceivedInvite(), action);
                continue;
            }
            // Only an approved sent invite or an approved sent request produces text; a rejection
            // only sets the shown flag.
            if ( rel.isFinalStatus() && ! rel.isLocalReadFinal() && ! rel.isNotifyShownFinal() ) {
                rel.setNotifyShownFinal(true);
                pendingDao.update(rel);
                if ( rel.isSentInvite() ) {
                    if ( rel.getStatus() == UserPendingRel.STATUS_APPROVED )
                        text = context.getString(R.string.invite_result_approved, rel.getUserInfo().getFinalName());
                } else if ( rel.isSentRequest() && rel.getStatus() == UserPendingRel.STATUS_APPROVED ) {
                    text = context.getString(R.string.request_result_approved, rel.getUserInfo().getFinalName());
                }
                if ( text != null )
                    NotificationHelper.showFollowerNotification(context, text, null, rel.getUserId(), rel.isReceivedInvite(), "openSocial");
            }
        }
    }

    /**
     * Runs a database query on the calling thread; it is true when the DAO returns a pending id
     * for the session user.
     */
    public boolean hasLastCheckin() {
        return checkinDao.getPendingId(session.getUserId()) != null;
    }

    /**
     * With isFollower the user is invited to follow; otherwise a request to follow them is sent.
     * Offline posts the connection error at once.
     */
    public LiveData<OperationStatus> requestRelation(UserHolder user, boolean isFollower) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            result.setValue(new StatusResult(DataStatus.StatusInternetConnectionError));
        } else {
            executors.diskIO().execute(() -> sendInviteOrRequest(isFollower, user, result));
        }

        return result;
    }

    /**
     * On success the backend-returned name becomes the pendingId of a new sent relation, then
     * relations are reloaded. The known codes set Completed or a message naming the user; any
     * other code passes the backend message through. An exception sets its message only when no
     * message was set before.
     */
    private void sendInviteOrRequest(boolean isFollower, UserHolder user, MediatorLiveData<OperationStatus> result) {
        OperationStatus status = new OperationStatus(DataStatus.StatusUnknownError);
        try {
            NameResult res;
            if ( isFollower )
                res = UserBackendAdapter.inviteToFollow(user.getUserId());
            else
                res = UserBackendAdapter.requestToFollow(user.getUserId());

            if ( res.isSuccess() ) {
                synchronized (this) {
                    UserPendingRel rel = new UserPendingRel(user.getUserInfo());
                    rel.setPendingId(res.name);
                    rel.setSentTime(new Date());
                    rel.setType(isFollower ? UserPendingRel.TYPE_SENT_INVITE : UserPendingRel.TYPE_SENT_REQUEST);
                    rel.setStatus(UserPendingRel.STATUS_SENT);
                    rel.setId(pendingDao.insert(rel));
                    pendingRelations.add(rel);
                }
                status.setState(DataStatus.StatusCompleted);
                loadRelationsFromBackend();
            } else if ( res.code == 12 ) {
                status.setState(DataStatus.StatusCompleted);
            } else if ( isFollower && res.code == 1 ) {
                status.setMessage(context.getString(R.string.already_followed_user, user.getUserInfo().getFinalName()));
            } else if ( ! isFollower && res.code == 2 ) {
                status.setMessage(context.getString(R.string.already_following_user, user.getUserInfo().getFinalName()));
            } else if ( isFollower && res.code == 0 ) {
                status.setMessage(context.getString(R.string.already_invited, user.getUserInfo().getFinalName()));
            } else if ( ! isFollower && res.code == 3 ) {
                status.setMessage(context.getString(R.string.already_requested, user.getUserInfo().getFinalName()));
            } else {
                status.setMessage(res.message);
            }
        } catch (Exception e) {
            if ( ! status.hasErrorMessage() )
                status.setMessage(e.getMessage());
            Log2.debugTrace(e);
        }
        result.postValue(status);
        eventBus.post(new BadgeState());
    }

    /**
     * True when any received invite or request is held, whatever its status.
     */
    public synchronized boolean hasPendingReceived() {
        return pendingRelations.filterReceivedInvites().size() > 0 ||
                pendingRelations.filterReceivedRequests().size() > 0;
    }

    /**
     * Reads the field without the lock; it only shows whether a token is still waiting for
     * redemption.
     */
    public boolean hasPendingInvite() {
        return pendingInviteToken != null;
    }

    public synchronized boolean hasPendingSent() {
        return pendingRelations.filterSentInvites().size() > 0 ||
                pendingRelations.filterSentRequests().size() > 0;
    }

    /**
     * Marks the option as changed locally only when the value actually differs. The row is saved
     * whenever the flag is set, and a backend sync is queued in every case; the flag is cleared
     * only after a successful sync, so a failed one is retried by scheduleLocalChangesSync after
     * the next backend reload.
     */
    public void setFollowerNotifications(UserFollower follower, boolean b) {
        if ( follower.isSendNotifications() != b ) {
            follower.setOptionsLocallyChanged(true);
            follower.setSendNotifications(b);
        }
        if ( follower.isOptionsLocallyChanged() )
            followerDao.update(follower);
        scheduleFollowerSync(follower);
    }

    private void scheduleFollowerSync(UserFollower follower) {
        executors.networkIO().execute(() -> syncFollowerOptions(follower));
    }

    /**
     * Runs on the network executor; failures are logged and leave the changed flag set.
     */
    private void syncFollowerOptions(UserFollower follower) {
        try {
            if ( UserBackendAdapter.saveFollowerSettings(follower).isSuccess() ) {
                follower.setOptionsLocallyChanged(false);
                followerDao.update(follower);
            }
        } catch (Exception e) {
            Log2.debugTrace(e);
        }
    }

    /**
     * Saves the flag on a hiker through hikerDao and on the own profile through the session. When
     * value is true, every other hiker and the profile, if it is not the same user, are switched
     * off, so at most one holder shows history.
     */
    public void setShowCheckinsHistory(CheckinSettings settings, boolean value, boolean notify) {
        if ( settings.isShowCheckinsHistory() != value ) {
            settings.setShowCheckinsHistory(value);
            if (settings instanceof UserHiker)
                hikerDao.update((UserHiker) settings);
            else
                session.saveCurrentProfile();
        }

        // clear other history flags if set
        if ( value ) {
            synchronized (this) {
                for (UserHiker h : hikers) {
                    if (! h.getUserId().equals(settings.getUserId()) ) {
                        if (h.isShowCheckinsHistory()) {
                            h.setShowCheckinsHistory(false);
                            hikerDao.update(h);
                        }
                    }
                }

                // The profile is compared by user id, so passing the profile itself as settings
                // leaves its own flag untouched.
                UserProfilePrivate profile = session.getProfile();
                if ( ! profile.getUserId().equals(settings.getUserId()) ) {
                    if ( profile.isShowCheckinsHistory() ) {
                        profile.setShowCheckinsHistory(false);
                        session.saveCurrentProfile();
                    }
                }
            }
        }

        if ( notify ) {
            eventBus.post(new FilterState());
        }
    }

    /**
     * A null isNotifyEnabled leaves the value as is but still saves any earlier unsynced change
     * and queues a sync.
     */
    public void setHikerNotifications(UserHiker hiker, Boolean isNotifyEnabled) {
        if ( isNotifyEnabled != null && hiker.isEnabledNotifications() != isNotifyEnabled ) {
            hiker.setOptionsLocallyChanged(true);
            hiker.setEnabledNotifications(isNotifyEnabled);
        }
        if ( hiker.isOptionsLocallyChanged() )
            hikerDao.update(hiker);
        scheduleHikerSync(hiker);
    }

    private void scheduleHikerSync(UserHiker hiker) {
        executors.networkIO().execute(() -> syncHikerOptions(hiker));
    }

    private void syncHikerOptions(UserHiker hiker) {
        try {
            if ( UserBackendAdapter.saveHikerSettings(hiker).isSuccess() ) {
                hiker.setOptionsLocallyChanged(false);
                hikerDao.update(hiker);
            }
        } catch (Exception e) {
            Log2.debugTrace(e);
        }
    }

    /**
     * Queues a sync only for entries whose changed flag is still set after an earlier failed or
     * unfinished sync.
     */
    private void scheduleLocalChangesSync() {
        for (UserHiker h : hikers) {
            if ( h.isOptionsLocallyChanged() )
                scheduleHikerSync(h);
        }
        for (UserFollower f : followers) {
            if ( f.isOptionsLocallyChanged() )
                scheduleFollowerSync(f);
        }
    }

    public void updateHiker(UserHiker hiker) {
        hikerDao.update(hiker);
    }

    /**
     * Must be called after every sign-in or sign-out. A new user id loads the lists from the
     * database and redeems any invite; refreshData also reloads relations and own check-ins from
     * the backend and fetches hiker check-ins, all on the calling thread. The same user id leaves
     * the lists as they are, so reload() then changes only the recurring controller reference.
     */
    public void onSessionChanged(boolean refreshData) {
        recurringSync = AppComponentHolder.getComponent().getRecurringCheckinController();

        if (session.isSignedIn()) {
            if (! session.getUserId().equals(currentUserId)) {
                currentUserId = session.getUserId();

                reloadRelationsFromDb();
                // Redemption runs before the backend reload, so the snapshot is read after any
                // invite acceptance.
                redeemPendingInvite();

                if (refreshData) {
                    loadRelationsFromBackend();
                    updateCheckinsLastUpdate();
                    fetchCheckinsForHiker(null, false);
                    eventBus.post(new FilterState());
                }

                // The recurring controller reloads its settings only after the relations for the
                // new user are in place.
                recurringSync.reloadSettings();
            }
        } else {
            // Sign-out order matters: notifications are cancelled while pendingRelations still
            // holds entries, and clearLocalRelations reads the list sizes, so the in-memory lists
            // are emptied only afterwards.
            recurringSync.stopRecurring();
            cancelPendingRelNotifications();
            database.runInTransaction(() -> clearLocalRelations());
            hikers.clear();
            followers.clear();
            pendingRelations.clear();
            currentUserId = null;
        }

        // Set in both branches, so a token stored later is redeemed immediately.
        started = true;
    }

    /**
     * Cancels the notification of every pending relation held in memory.
     */
    private synchronized void cancelPendingRelNotifications() {
        for (UserPendingRel rel: pendingRelations) {
            cancelRelationNotification(rel);
        }
    }

    public LiveData<OperationStatus> unblockLive(UserHolder userHolder) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            result.setValue(new StatusResult(DataStatus.StatusInternetConnectionError));
        } else {
            executors.diskIO().execute(() -> unblockUser(userHolder, result));
        }

        return result;
    }

    /**
     * Backend success or code 15 both count as completed, and the local User row is then marked as
     * not blocked.
     */
    private void unblockUser(UserHolder userHolder, MediatorLiveData<OperationStatus> result) {
        OperationStatus status = new OperationStatus(DataStatus.StatusUnknownError);
        try {
            BackendResult res = UserBackendAdapter.unblockUser(userHolder);
            if ( res != null && ( res.isSuccess() || res.code == 15 ) ) {
                User user = userDao.get(userHolder.getUserId());
                user.setBlocked(false);
                userDao.update(user);
                status.setState(DataStatus.StatusCompleted);
            } else {
                status.setMessage(res.message);
            }
        } catch (Exception e) {
            status.setMessage(e.getMessage());
            Log2.debugTrace(e);
        }
        result.postValue(status);
        eventBus.post(new BadgeState());
    }

    public LiveData<OperationStatus> removeRelationLive(UserHolder userHolder, boolean isFollower) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            result.setValue(new StatusResult(DataStatus.StatusInternetConnectionError));
        } else {
            executors.diskIO().execute(() -> removeRelation(userHolder, isFollower, result));
        }

        return result;
    }

    /**
     * isFollower removes one of the user's followers; otherwise the user unfollows a hiker. On
     * success the matching list entry and its rows are removed under the lock. Codes 13 and 14 set
     * a message naming the user and reload relations; BadgeState and FilterState are posted in
     * every case.
     */
    private void removeRelation(UserHolder userHolder, boolean isFollower, MediatorLiveData<OperationStatus> result) {
        OperationStatus status = new OperationStatus(DataStatus.StatusUnknownError);
        try {
            BackendResult res = UserBackendAdapter.unfollow(userHolder, isFollower);
            if ( res.isSuccess() ) {
                synchronized (this) {
                    if ( isFollower ) {
                        UserFollower follower = followers.getByUserId(userHolder.getUserId());
                        if ( follower != null ) {
                            followers.remove(follower);
                            followerDao.delete(follower);
                        }
                    } else {
                        UserHiker hiker = hikers.getByUserId(userHolder.getUserId());
                        if ( hiker != null ) {
                            hikers.remove(hiker);
                            // The hiker row and all that hiker's check-ins are deleted in one
                            // transaction after the list entry is removed.
                            database.runInTransaction(() -> deleteRemovedHiker(hiker));
                        }
                    }
                }
                status.setState(DataStatus.StatusCompleted);
            } else if ( res.code == 13 ) {
                status.setMessage(context.getString(R.string.not_followed, userHolder.getUserInfo().getFinalName()));
                loadRelationsFromBackend();
            } else if ( res.code == 14 ) {
                status.setMessage(context.getString(R.string.not_following, userHolder.getUserInfo().getFinalName()));
                loadRelationsFromBackend();
            } else {
                status.setMessage(res.message);
            }
        } catch (Exception e) {
            status.setMessage(e.getMessage());
            Log2.debugTrace(e);
        }
        result.postValue(status);
        eventBus.post(new BadgeState());
        eventBus.post(new FilterState());
    }

    private void deleteRemovedHiker(UserHiker hiker) {
        hikerDao.delete(hiker);
        hikerCheckinDao.deleteAllByUser(hiker.getUserId());
    }

    public LiveData<OperationStatus> syncCheckinsLive() {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if (!NetworkUtils.isNetworkConnected(context)) {
            result.setValue(new OperationStatus(DataStatus.StatusInternetConnectionError));
        } else {
            executors.networkIO().execute(() -> syncCheckinsAndPost(result));
        }

        return result;
    }

    /**
     * Holds the instance lock for the whole round trip. When no check-ins are pending, nothing is
     * sent and the posted status stays StatusUnknownError; on success the rows are settled in one
     * transaction.
     */
    private void syncCheckinsAndPost(MediatorLiveData<OperationStatus> result) {
        OperationStatus status = new OperationStatus(DataStatus.StatusUnknownError);
        synchronized (this) {
            try {
                List<MyCheckin> checkins = checkinDao.getPendingByUser(session.getUserId());
                if ( checkins.size() > 0 ) {
                    BackendResult res = UserBackendAdapter.sendCheckins(checkins);
                    if ( res.isSuccess() ) {
                        database.runInTransaction(() -> applySyncedCheckins(checkins));
                        status.setState(DataStatus.StatusCompleted);
                    } else {
                        status.setMessage(res.message);
                    }
                }
            } catch (Exception e) {
                status.setMessage(e.getMessage());
                Log2.debugTrace(e);
            }
        }
        result.postValue(status);
    }

    /**
     * Rows flagged as deleted are removed now that the backend has them; the others have their
     * sync state cleared and are saved.
     */
    private void applySyncedCheckins(List<MyCheckin> checkins) {
        for (MyCheckin checkin : checkins) {
            if ( checkin.isDeleted() ) {
                checkinDao.delete(checkin);
                continue;
            }
            checkin.clearSyncState();
            checkinDao.update(checkin);
        }
    }

    /**
     * Same settling rule as applySyncedCheckins: deleted rows are dropped and the rest are marked
     * synced.
     */
    private void applyCheckinSyncResults(List<MyCheckin> checkins) {
        for (MyCheckin checkin : checkins) {
            if ( checkin.isDeleted() ) {
                checkinDao.delete(checkin);
                continue;
            }
            checkin.clearSyncState();
            checkinDao.update(checkin);
        }
    }

    /**
     * Queues syncCheckinsRemote; each create, edit or delete calls this, and the instance lock
     * keeps the queued runs in sequence.
     */
    private void scheduleCheckinsSync() {
        executors.networkIO().execute(() -> syncCheckinsRemote());
    }

    /**
     * Only a received invite or request that is neither approved nor rejected is sent to the
     * backend; anything else gets StatusUnknownError without a network call.
     */
    public LiveData<OperationStatus> acceptRelationLive(UserPendingRel rel) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            result.setValue(new StatusResult(DataStatus.StatusInternetConnectionError));
        } else if ( ! ( rel.isReceivedInvite() || rel.isReceivedRequest() ) || rel.getStatus() == UserPendingRel.STATUS_APPROVED || rel.getStatus() == UserPendingRel.STATUS_REJECTED ) {
            result.postValue(new OperationStatus(DataStatus.StatusUnknownError));
        } else {
            executors.diskIO().execute(() -> acceptPendingRel(rel, result));
        }

        return result;
    }

    /**
     * Accepting an invite adds the sender as a hiker and fetches their check-ins; accepting a
     * request adds them as a follower. The pending row is then deleted, the list entry removed
     * under the lock and relations reloaded; BadgeState and FilterState follow in every case.
     */
    private void acceptPendingRel(UserPendingRel rel, MediatorLiveData<OperationStatus> result) {
        OperationStatus status = new OperationStatus(DataStatus.StatusUnknownError);
        BackendResult res = null;
        try {
            if ( rel.isReceivedInvite() )
                res = UserBackendAdapter.acceptInvite(rel.getPendingId());
            else if ( rel.isReceivedRequest() )
                res = UserBackendAdapter.acceptRequest(rel.getPendingId());

            if ( res.isSuccess() ) {
                if ( rel.isReceivedInvite() ) {
                    UserHiker hiker = new UserHiker(rel.getUserInfo());
                    hiker.setId(hikerDao.insert(hiker));
                    hikers.add(hiker);
                    executors.networkIO().execute(() -> refreshNewHikerCheckins(hiker));
                } else {
                    UserFollower follower = new UserFollower(rel.getUserInfo());
                    follower.setId(followerDao.insert(follower));
                    followers.add(follower);
                }
                pendingDao.delete(rel);
                synchronized (this) {
                    pendingRelations.removeRel(rel);
                }
                status.setState(DataStatus.StatusCompleted);
                loadRelationsFromBackend();
            } else {
                status.setMessage(res.message);
            }
        } catch (Exception e) {
            status.setMessage(e.getMessage());
            Log2.debugTrace(e);
        }
        result.postValue(status);
        eventBus.post(new BadgeState());
        eventBus.post(new FilterState());
    }

    public boolean isHikerCheckinsFresh(UserHiker userHiker) {
        UserHiker user = hikers.getByUserId(userHiker.getUserId());
        long lastCheckinsSync = user.getLastCheckinsUpdate() == null ? 0 : user.getLastCheckinsUpdate().getTime();
        long now = new Date().getTime();

        // Fresh means synced within 3600 × 6 × 1000 = 21,600,000 ms (6 hours). A null last-update
        // time becomes 0 and always counts as stale. The argument must match a current hiker,
        // because the looked-up entry is read directly.
        return lastCheckinsSync > 0 && now - lastCheckinsSync <= 3600 * 6 * 1000;
    }

    public LiveData<OperationStatus> blockLive(UserHolder userHolder) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            result.setValue(new StatusResult(DataStatus.StatusInternetConnectionError));
        } else {
            executors.diskIO().execute(() -> blockUser(userHolder, result));
        }

        return result;
    }

    /**
     * On success the local block runs in one transaction and relations are reloaded; otherwise the
     * backend message is shown.
     */
    private void blockUser(UserHolder userHolder, MediatorLiveData<OperationStatus> result) {
        OperationStatus status = new OperationStatus(DataStatus.StatusUnknownError);
        try {
            BackendResult res = UserBackendAdapter.blockUser(userHolder);
            if ( res != null && res.isSuccess() ) {
                database.runInTransaction(() -> blockLocal(userHolder));
                status.setState(DataStatus.StatusCompleted);
                loadRelationsFromBackend();
            } else {
                status.setMessage(res.message);
            }
        } catch (Exception e) {
            status.setMessage(e.getMessage());
            Log2.debugTrace(e);
        }
        result.postValue(status);
        eventBus.post(new BadgeState());
    }

    /**
     * Removes the relation of the holder's own type, deletes every pending relation with that user
     * from table and list, then saves the User as blocked.
     */
    private void blockLocal(UserHolder userHolder) {
        if ( userHolder instanceof UserHiker ) {
            hikerDao.delete((UserHiker) userHolder);
            hikerCheckinDao.deleteAllByUser(userHolder.getUserId());
            hikers.remove(userHolder);
        } else if ( userHolder instanceof UserFollower ) {
            followerDao.delete((UserFollower) userHolder);
            followers.remove(userHolder);
        }
        pendingDao.deleteByUser(userHolder.getUserId());
        pendingRelations.removeByUserId(userHolder.getUserId());
        userHolder.getUserInfo().setBlocked(true);
        userDao.update(userHolder.getUserInfo());
    }

    /**
     * Only a sent invite or request that is neither approved nor rejected can be cancelled; others
     * get StatusUnknownError. No connectivity check is made here.
     */
    public LiveData<OperationStatus> cancelRelationLive(UserPendingRel rel) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( rel.isReceivedInvite() || rel.isReceivedRequest() || rel.getStatus() == UserPendingRel.STATUS_APPROVED || rel.getStatus() == UserPendingRel.STATUS_REJECTED ) {
            result.postValue(new OperationStatus(DataStatus.StatusUnknownError));
        } else {
            executors.diskIO().execute(() -> cancelPendingRel(rel, result));
        }

        return result;
    }

    private void cancelPendingRel(UserPendingRel rel, MediatorLiveData<OperationStatus> result) {
        OperationStatus status = new OperationStatus(DataStatus.StatusUnknownError);
        try {
            BackendResult res = UserBackendAdapter.cancelPendingAction(rel);
            if ( res.isSuccess() ) {
                synchronized (this) {
                    pendingRelations.removeRel(rel);
                }
                pendingDao.delete(rel);
                status.setState(DataStatus.StatusCompleted);
                loadRelationsFromBackend();
            } else {
                status.setMessage(res.message);
            }
        } catch (Exception e) {
            status.setMessage(e.getMessage());
            Log2.debugTrace(e);
        }
        result.postValue(status);
        eventBus.post(new BadgeState());
    }

    public LiveData<OperationStatus> cancelPendingRelsForUser(String userId, boolean forFollower) {
        PendingRelList list;
        synchronized (this) {
            list = pendingRelations.filterByUserId(userId);
        }
        // forFollower cancels a sent invite, otherwise a sent request; only the first match is
        // cancelled.
        if (forFollower)
            list = list.filterSentInvites();
        else
            list = list.filterSentRequests();

        // With no matching relation an already-set StatusUnknownError is returned and no backend
        // call is made.
        if (list.size() == 0) {
            MutableLiveData<OperationStatus> result = new MediatorLiveData<>();
            result.setValue(new OperationStatus(DataStatus.StatusUnknownError));
            return result;
        }

        return cancelRelationLive(list.get(0));
    }

    /**
     * Reads the inviteToken and userName query parameters; a missing one makes storePendingInvite
     * ignore the call.
     */
    public void storeInviteFromUri(Uri uri) {
        storePendingInvite(uri.getQueryParameter("inviteToken"), uri.getQueryParameter("userName"));
    }

    /**
     * Makes the backend call while holding the instance lock. On success the in-memory token and
     * user name and the stored token are cleared; on failure the token stays for the next attempt.
     */
    private synchronized void redeemPendingInvite() {
        if ( pendingInviteToken == null )
            return;

        BackendResult res = UserBackendAdapter.checkInviteToken(pendingInviteToken);
        if (res.isSuccess()) {
            pendingInviteToken = null;
            pendingInviteUser = null;
            preferences.removeKey("PendingInviteToken");
            preferences.apply();
        }
    }

    public void reload() {
        onSessionChanged(false);
    }

    public void storeInviteFromMap(Map<String, String> data) {
        storePendingInvite(data.get("inviteToken"), data.get("userName"));
    }

    /**
     * A null fix yields false at once; otherwise true is posted after createCheckin returns,
     * including when it returned early or logged an exception.
     */
    public LiveData<Boolean> createCheckinLive(LocationFix fix, String message, String debugMessage) {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        if (fix == null)
            result.setValue(Boolean.FALSE);
        else
            executors.diskIO().execute(() -> createCheckinAsync(fix, message, debugMessage, result));

        return result;
    }

    private void createCheckinAsync(LocationFix fix, String message, String debugMessage, MediatorLiveData<Boolean> result) {
        createCheckin(fix, message, debugMessage);
        result.postValue(Boolean.TRUE);
    }

    /**
     * Stores a new own check-in and queues its upload. Nothing is stored without a navigation
     * folder. The first nearby candidate supplies route id and elevation, and its distance only
     * when a road is preferred, else -1.0; with no candidates the folder's id is used as the
     * route. Exceptions are logged.
     */
    @WorkerThread
    public synchronized void createCheckin(LocationFix fix, String message, String debugMessage) {
        try {
            NavigationManager navigationManager = AppComponentHolder.getComponent().getNavigationManager();
            if (navigationManager.getFolder() == null)
                return;

            MyCheckin info = new MyCheckin();
            info.setNew(true);
            info.setUserId(session.getUserId());
            info.setLatitude(fix.getLatitude());
            info.setLongitude(fix.getLongitude());

            info.setMessage(StringUtils.truncate(message, commentsMaxLength));
            info.setLocationMessage(debugMessage);

            NearbyTrailText nt = fix.getNearbyIndex();
            if (nt.getNearbyPoints() != null && nt.getNearbyPoints().size() > 0) {
                RouteCandidate candidate = nt.getNearbyPoints().get(0);
                info.setRouteGlobId(candidate.getKind().getParseId());
                info.setElevation(candidate.getPoint().getElevation());
                if (candidate.isRoadPreferred()) {
                    info.setDistance(candidate.getPoint().getDistance());
                } else {
                    info.setDistance(-1.0);
                }
            } else {
                info.setRouteGlobId(navigationManager.getFolder().getParseId());
            }

            // The creation time comes from the location fix, not from the moment of saving.
            info.setCreationTime(fix.getTimeMillis());
            info.setId(checkinDao.insert(info));
            myLastCheckin = info;

            Log2.debug("SocialManager", "myLastCheckin=" + myLastCheckin);

            scheduleCheckinsSync();
        } catch (Exception e) {
            Log2.error(e);
        }
    }

    /**
     * Sent relations and statuses 3 and 4 are refused with StatusUnknownError; others are declined
     * on the disk executor.
     */
    public LiveData<OperationStatus> declineRelationLive(UserPendingRel rel) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            result.setValue(new StatusResult(DataStatus.StatusInternetConnectionError));
        } else if ( rel.isSentInvite() || rel.isSentRequest() || rel.getStatus() == 3 || rel.getStatus() == 4 ) {
            result.postValue(new OperationStatus(DataStatus.StatusUnknownError));
        } else {
            executors.diskIO().execute(() -> declinePendingRel(rel, result));
        }

        return result;
    }

    /**
     * On success the pending row and list entry are removed and relations are reloaded; otherwise
     * the backend message is shown.
     */
    private void declinePendingRel(UserPendingRel rel, MediatorLiveData<OperationStatus> result) {
        OperationStatus status = new OperationStatus(DataStatus.StatusUnknownError);
        BackendResult res = null;
        try {
            if ( rel.isReceivedInvite() )
                res = UserBackendAdapter.rejectInvite(rel.getPendingId());
            else if ( rel.isReceivedRequest() )
                res = UserBackendAdapter.rejectRequest(rel.getPendingId());

            if ( res.isSuccess() ) {
                pendingDao.delete(rel);
                synchronized (this) {
                    pendingRelations.removeRel(rel);
                }
                status.setState(DataStatus.StatusCompleted);
                loadRelationsFromBackend();
            } else {
                status.setMessage(res.message);
            }
        } catch (Exception e) {
            status.setMessage(e.getMessage());
            Log2.debugTrace(e);
        }
        result.postValue(status);
        eventBus.post(new BadgeState());
    }

    public LiveData<Boolean> updateCheckinLive(MyCheckin item) {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        executors.diskIO().execute(() -> updateCheckinAsync(item, result));

        return result;
    }

    /**
     * Marks the item edited, truncates the message, saves it and queues a sync; the LiveData
     * receives Boolean.FALSE once the row is stored.
     */
    private void updateCheckinAsync(MyCheckin item, MediatorLiveData<Boolean> result) {
        item.setEdited(true);
        item.setMessage(StringUtils.truncate(item.getMessage(), commentsMaxLength));
        checkinDao.update(item);
        scheduleCheckinsSync();
        result.postValue(Boolean.FALSE);
    }

    public LiveData<Boolean> deleteCheckinLive(MyCheckin item) {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        executors.diskIO().execute(() -> deleteCheckinAsync(item, result));

        return result;
    }

    private void deleteCheckinAsync(MyCheckin item, MediatorLiveData<Boolean> result) {
        // Deletion only sets a flag; the row is removed after the backend accepts the sync in
        // applySyncedCheckins or applyCheckinSyncResults.
        item.setDeleted(true);
        checkinDao.update(item);
        scheduleCheckinsSync();
        result.postValue(Boolean.FALSE);
    }

    public LiveData<CheckinList> loadCheckinsLive() {
        MediatorLiveData<CheckinList> result = new MediatorLiveData<>();
        executors.diskIO().execute(() -> loadHikerCheckinList(result));

        return result;
    }

    /**
     * Runs the latest-check-in-per-hiker query on the disk executor.
     */
    private void loadHikerCheckinList(MediatorLiveData<CheckinList> result) {
        result.postValue(getHikersWithCheckins());
    }

    public LiveData<CheckinList> getAllCheckinsLive() {
        MediatorLiveData<CheckinList> result = new MediatorLiveData<>();
        executors.diskIO().execute(() -> loadAllCheckins(result));
        return result;
    }

    /**
     * Offline returns the connection error at once; otherwise the hiker's check-ins are fetched
     * without forcing.
     */
    public LiveData<OperationStatus> refreshHikerCheckinsLive(UserHiker hiker) {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            result.setValue(new OperationStatus(DataStatus.StatusInternetConnectionError));
            return result;
        }
        executors.networkIO().execute(() -> refreshHikerCheckinsAndPost(hiker, result));
        return result;
    }

    /**
     * The backend call runs on the network executor; success puts the invite URL in the status
     * text, failure puts the backend message in the status.
     */
    public LiveData<MessageOperationStatus> getInviteUrlLive() {
        MediatorLiveData<MessageOperationStatus> result = new MediatorLiveData<>();
        executors.networkIO().execute(() -> {
            MessageOperationStatus status = new MessageOperationStatus(DataStatus.StatusUnknownError);
            UrlResult res = UserBackendAdapter.getNewInviteLink();
            if ( res.isSuccess() ) {
                status.setState(DataStatus.StatusCompleted);
                status.setText(res.getUrl());
                result.postValue(status);
            } else {
                status.setMessage(res.message);
            }
            result.postValue(status);
        });
        return result;
    }

    public LiveData<OperationStatus> reloadRelationsLive() {
        MediatorLiveData<OperationStatus> result = new MediatorLiveData<>();
        if ( ! NetworkUtils.isNetworkConnected(context) ) {
            result.setValue(new OperationStatus(DataStatus.StatusInternetConnectionError));
            return result;
        }
        executors.networkIO().execute(() -> refreshRelationsAndPost(result));
        return result;
    }

    public LiveData<UserList> searchUsersLive(String name) {
        MediatorLiveData<UserList> result = new MediatorLiveData<>();
        executors.networkIO().execute(() -> searchUsersAsync(name, result));
        return result;
    }

    /**
     * Any exception posts null; it is logged as an error only while a connection exists, otherwise
     * as debug with the search name.
     */
    private void searchUsersAsync(String name, MediatorLiveData<UserList> result) {
        try {
            result.postValue(UserBackendAdapter.getUsersByName(name));
        } catch (Exception e) {
            if (NetworkUtils.isNetworkConnected(context))
                Log2.error(e);
            else
                Log2.debug("SocialManager", "getUsersByName(" + name + ") error:" + e.getMessage());
            result.postValue(null);
        }
    }

    /**
     * Hikers are checked before followers; null when the user is in neither list.
     */
    public UserHolder getUserHolder(String userId) {
        UserHolder holder = hikers.getByUserId(userId);
        if ( holder != null )
            return holder;
        return followers.getByUserId(userId);
    }

    /**
     * Runs on the calling thread and may hit the backend. An up-to-date holder returns its cached
     * photo; otherwise the User comes from the holder or the database, is refreshed from the
     * backend when missing or stale, saved, and shared to every list. Returns null for an unknown
     * user or on any exception.
     */
    public byte[] getUserPhoto(String userId) {
        try {
            UserHolder holder = getUserHolder(userId);
            User userInfo;
            if ( holder != null ) {
                userInfo = holder.getUserInfo();
                if ( userInfo.isUpToDate() )
                    return holder.getUserInfo().getPhoto();
            } else
                userInfo = null;

            if ( holder == null )
                userInfo = userDao.get(userId);

            if ( userInfo == null || ! userInfo.isUpToDate() ) {
                User remoteUser = UserBackendAdapter.getUser(userId);
                if ( remoteUser != null ) {
                    if ( userInfo != null ) {
                        userInfo.copyFrom(remoteUser);
                        userInfo.setLocalUpdatedAt(remoteUser.getUpdatedAt());
                    } else
                        userInfo = remoteUser;

                    userDao.insert(userInfo);
                    updateUserInfoEverywhere(userInfo);
                }
            }

            if ( userInfo != null )
                return userInfo.getPhoto();
        } catch (Exception e) {
            Log2.error(e);
        }
        return null;
    }

    public LiveData<StatusResult> getUserLiveData(String userId, boolean forceLoad) {
        MediatorLiveData<StatusResult> result = new MediatorLiveData<>();
        UserHolder holder;
        User userInfo;
        // forceLoad skips the in-memory cache; a held, up-to-date User is posted at once without a
        // network task.
        if ( ! forceLoad && ( holder = getUserHolder(userId) ) != null ) {
            userInfo = holder.getUserInfo();
            if ( userInfo.isUpToDate() ) {
                result.postValue(new StatusResult(userInfo));
                return result;
            }
        } else
            userInfo = null;

        // The holder's User, or null, is passed on so fetchUserInfo can update it in place instead
        // of creating a new object.
        User user = userInfo;
        executors.networkIO().execute(() -> fetchUserInfo(user, userId, forceLoad, result));
        return result;
    }

    /**
     * A copy of the hikers plus the own profile when one exists, built under the lock.
     */
    public synchronized UserList<CheckinSettings> getVisibleHikers() {
        UserList<CheckinSettings> result = new UserList<>(hikers);
        if ( session.getProfile() != null )
            result.add(session.getProfile());
        return result;
    }

    /**
     * Precedence: blocked gives Unblock, then an existing follower or hiker gives Remove or
     * Unfollow, then an active sent invite or request gives its cancel action; anything else is
     * Unknown.
     */
    public synchronized RelationStatus getRelationAction(UserHolder user, boolean isFollower) {
        if (user.getUserInfo().isBlocked())
            return RelationStatus.Unblock;

        if (isFollower && followers.getByUserId(user.getUserId()) != null)
            return RelationStatus.Remove;

        if (! isFollower && hikers.getByUserId(user.getUserId()) != null)
            return RelationStatus.Unfollow;

        PendingRelList list = pendingRelations.filterByUserId(user.getUserId()).filterActive();
        if (list.size() > 0) {
            if (isFollower && list.filterSentInvites().size() > 0)
                return RelationStatus.CancelInvite;
            if (!isFollower && list.filterSentRequests().size() > 0)
                return RelationStatus.CancelRequest;
        }

        return RelationStatus.Unknown;
    }

    /**
     * A null hiker fetches entries for every hiker; otherwise only that hiker's entry is used.
     * Entries with content for a known hiker are saved and their hikers collected; FilterState is
     * posted when any entry was saved. Runs on the calling thread.
     */
    @WorkerThread
    public void fetchCheckinsForHiker(UserHiker hiker, boolean forceRemoteCall) {
        List<UserHiker> notifHikers = new ArrayList<>();

        boolean isOK = false;
        boolean modified = false;
        ItemsResult.Entry entry = null;

        ItemsResult result = UserBackendAdapter.getHikerCheckIns(hiker, false);
        if ( result.isSuccess() ) {
            CheckinSyncer sync = new CheckinSyncer(context, session, database);
            for (ItemsResult.Entry item : result.items) {
                // The backend may return entries for other users, so they are skipped when a
                // single hiker was asked for.
                if (hiker != null && ! hiker.getUserId().equals(item.key))
                    continue;
                if (item.content == null || item.content.size() == 0)
                    continue;
                synchronized (this) {
                    UserHiker user = hikers.getByUserId(item.key);
                    if (user != null) {
                        // |= keeps modified true once any entry reports a change.
                        modified |= sync.saveCheckins(user, item.content);
                        notifHikers.add(user);
                        entry = item;
                        isOK = true;
                    }
                }
            }
        } else {
            // With forceRemoteCall, a failed fetch clears the hiker's last-update time, so
            // isHikerCheckinsFresh reports it as stale.
            if ( forceRemoteCall ) {
                if (hiker != null) {
                    hiker.setLastCheckinsUpdate(null);
                    hikerDao.update(hiker);
                }
            }
        }

        if (isOK) {
            String msg = null;
            String msg2 = null;

            if ( modified ) {
                // Removes hikers with notifications off; the index advances only when an entry is
                // kept, because removal shifts later entries left.
                for (int i = 0; notifHikers.size() > 0 && i < notifHikers.size(); ) {
                    UserHiker h = notifHikers.get(i);
                    if ( ! h.isEnabledNotifications() )
                        notifHikers.remove(i);
                    else
                        i++;
                }

                if ( notifHikers.size() == 1 ) {
                    // entry is the last entry saved in the loop. Example: one notifying hiker with
                    // one new check-in shows its time and location text; with 4 check-ins the
                    // count 4 is shown instead.
                    if ( entry.content.size() == 1 ) {
                        msg = context.getString(R.string.checkins_status_bar_notification_one_checkin, notifHikers.get(0).getUserInfo().getFinalName());
                        Checkin c = entry.content.get(0);

                        msg2 = FormatUtils.formatDateTimeString(c.getDateCreatedLocal());
                        if ( ! StringUtils.isNullOrEmpty(c.getLocationMessage())) {
                            msg2 = msg2 + "\n" + c.getLocationMessage();
                        }
                    } else {
                        msg = context.getString(R.string.checkins_status_bar_notification_many_checkins, notifHikers.get(0).getUserInfo().getFinalName());
                        msg2 = context.getString(R.string.checkins_amount, entry.content.size());
                    }
                } else if ( notifHikers.size() > 1 ) {
                    // With two or more notifying hikers a single summary text is used and msg2
                    // stays null.
                    msg = context.getString(R.string.checkins_status_bar_notification_multi);
                }

                if (msg != null) {
                    NotificationHelper.showNotification(context, msg, msg2, "openSocial");
                }
            }

            eventBus.post(new FilterState());
        }
    }

    public synchronized UserList<UserFollower> getFollowersCopy() {
        return new UserList<>(followers);
    }

    @WorkerThread
    public void updateCheckinsLastUpdate() {
        ContentResult result = UserBackendAdapter.getMyCheckIns();
        if ( result.isSuccess() ) {
            CheckinSyncer sync = new CheckinSyncer(context, session, database);
            // Own check-ins from the backend are merged into the local table, then the cached
            // latest check-in is re-read from it.
            sync.syncCheckins(result.content);
            myLastCheckin = checkinDao.getLatestActiveByUser(session.getUserId());

            // The profile's last-update time is set and saved only after a successful fetch.
            session.getProfile().setCheckinsLastUpdate(System.currentTimeMillis());
            session.getProfile().save();
        }
    }

    public CheckinTimeRangeSettings getRelationHelper() {
        return relationHelper;
    }

    public LiveData<CheckinList> getHikerCheckinsLive(UserHiker hiker) {
        MediatorLiveData<CheckinList> result = new MediatorLiveData<>();
        executors.networkIO().execute(()->loadHikerCheckinsAsync(hiker, result));
        return result;
    }

    /**
     * Resolves the hiker again by user id so the current list entry is used, then fetches from the
     * backend only when online and the data is older than 6 hours.
     */
    private void loadHikerCheckinsAsync(UserHiker hiker, MediatorLiveData<CheckinList> result) {
        UserHiker current;
        synchronized (this) {
            current = hikers.getByUserId(hiker.getUserId());
        }
        if ( NetworkUtils.isNetworkConnected(context) && ! isHikerCheckinsFresh(current) )
            fetchCheckinsForHiker(current, false);
        result.postValue(getCheckinsFor(current));
    }

    private User upsertUser(String id, String userName, String displayName) {
        User info = userDao.get(id);
        if ( info != null ) {
            // Updates when the user name differs or the display name changes in any way, including
            // from null to a value or the reverse. Example: stored ("ann", null) and pushed
            // ("ann", "Ann") gives an update.
            boolean update = ! info.getUserName().equals(userName);
            if ( ! update && (info.getDisplayName() == null && displayName !=  null ||
                            info.getDisplayName() != null && ! info.getDisplayName().equals(displayName)) )
                update = true;

            if ( update ) {
                info.setUserName(userName);
                info.setDisplayName(displayName);
                // insert is used to write the changed existing row; a new row gets its generated
                // id stored.
                userDao.insert(info);
            }
        } else {
            info = new User(id, userName, displayName, null);
            info.setId(userDao.insert(info));
        }

        return info;
    }

    /**
     * Runs on the calling thread. Returns false when no Parse user is signed in or a
     * ParseException occurs, and true otherwise, also when the snapshot is null. After a non-null
     * snapshot is applied in one transaction, the profile's relations time is saved; stale users
     * are refreshed, unsynced options resent and a notification pass scheduled.
     */
    @WorkerThread
    public boolean loadRelationsFromBackend() {
        Log2.debug("SocialManager", "loadRelationsFromBackend()");

        try {
            if ( ParseUser.getCurrentUser() == null ) {
                Log2.debug("SocialManager", "loadRelationsFromBackend(): getCurrentUser = null, abort");
                return false;
            }

            SocialData data = UserBackendAdapter.getRelations(ParseUser.getCurrentUser().getObjectId());

            if (data != null) {
                database.runInTransaction(() -> applyRelationsSnapshot(data));

                session.getProfile().setRelationsLastUpdate(System.currentTimeMillis());
                session.getProfile().save();
            }

            refreshStaleUsers(followers);
            refreshStaleUsers(hikers);

            scheduleLocalChangesSync();
            scheduleRelationsRefresh();
        } catch (ParseException e) {
            Log2.debug("loadRelationsFromBackend", "Parse exception: ", e);
            return false;
        } finally {
            Log2.debug("SocialManager", "loadRelationsFromBackend(): end");
        }

        return true;
    }

    /**
     * Every local entry starts as a delete candidate, each snapshot entry that matches one removes
     * it from the set, and what is left is deleted. The four pending lists share one set, so a
     * relation in any of them survives.
     */
    private void applyRelationsSnapshot(SocialData data) {
        synchronized (this) {
            Set<UserHiker> hikersToDelete = new HashSet<>(hikers);
            applyHikerSnapshot(data.hikers, hikersToDelete);

            for (UserHiker h : hikersToDelete) {
                // Each removed hiker's row and check-ins are deleted together in a transaction
                // nested inside the caller's.
                database.runInTransaction(()->deleteHikerLocal(h));
                hikers.remove(h);
            }

            // Runs after hikers are added and removed, so the single history flag is enforced on
            // the final list.
            enableFirstCheckinsHistory();

            Set<UserFollower> followersToDelete = new HashSet<>(followers);
            applyFollowerSnapshot(data.followers, followersToDelete);

            for (UserFollower f : followersToDelete) {
                followerDao.delete(f);
                followers.remove(f);
            }

            Set<UserPendingRel> relsToDelete = new HashSet<>(pendingRelations);

            applyPendingSnapshot(data.receivedRequests, relsToDelete);
            applyPendingSnapshot(data.sentInvites, relsToDelete);
            applyPendingSnapshot(data.sentRequests, relsToDelete);
            applyPendingSnapshot(data.receivedInvites, relsToDelete);

            for (UserPendingRel r : relsToDelete) {
                pendingDao.delete(r);
                pendingRelations.removeRel(r);
            }
        }
    }

    private void deleteHikerLocal(UserHiker hiker) {
        hikerDao.delete(hiker);
        hikerCheckinDao.deleteAllByUser(hiker.getUserId());
    }

    /**
     * Returns the stored instance: an existing row is kept and updated only when copyFrom reports
     * a change, so its id stays; a new user gets its generated id.
     */
    private User saveUserLocal(User user) {
        User existing = userDao.get(user.getUserId());
        if ( existing != null ) {
            if ( existing.copyFrom(user) )
                userDao.insert(existing);
            return existing;
        } else {
            user.setId(userDao.insert(user));
            return user;
        }
    }

    public CheckinList getCheckinsForRoute(CheckinSettings settings, MainRoute route) {
        CheckinList list = settings instanceof UserHiker
                ? new CheckinList(hikerCheckinDao.getByUserAndRoute(settings.getUserId(), route.getParseId()))
                : new CheckinList(checkinDao.getByUserAndRoute(session.getUserId(), route.getParseId()));
        // Filters by the global time range first, then by the settings' own date range.
        return list.filterByTimeRange(relationHelper).filterByDateRange(settings);
    }

    public CheckinList getCheckinsFor(CheckinSettings settings) {
        // Reads the hiker check-in table for any settings object, including the own profile.
        CheckinList list = new CheckinList(hikerCheckinDao.getByUser(settings.getUserId())).filterByTimeRange(relationHelper);
        list = list.filterByDateRange(settings);
        return list;
    }

    public int countHikerCheckins(UserHiker hiker) {
        return hikerCheckinDao.countByUser(hiker.getUserId());
    }

    public CheckinList getCheckinsPage(UserHiker hiker, HikerCheckin lastItem, int limit) {
        // Keyset paging by the sync date of the last item shown; a null lastItem gives 0, which
        // means the first page.
        long lastDate = lastItem != null ? lastItem.getDateSynced().getTime() : 0;
        // The filters run after the DAO limit, so a page can hold fewer than limit rows even when
        // more exist.
        CheckinList list = new CheckinList(hikerCheckinDao.getPagedByUser(hiker.getUserId(), lastDate, limit)).filterByTimeRange(relationHelper);
        list = list.filterByDateRange(hiker);
        return list;
    }

    /**
     * Copy made under the lock so the caller can iterate it while the live list changes.
     */
    public synchronized UserList<UserHiker> getHikersCopy() {
        return new UserList<>(hikers);
    }
}
