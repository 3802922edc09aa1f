/*
 * Holds the state and commands of the user-profile screens: a working UserProfilePrivate edited
 * through setters, account fields sent with updateAccount, photo and cover decoding, password
 * reset, and navigation to the root fragment's sections. It builds a UserProfileActions for the
 * same fragment and passes it the main controller when setProfileHolder is called. Profile setters
 * need refreshProfile to have run first. Root-fragment calls need the presenter to have been built
 * with a FragmentUserProfileRoot. While registered on the event bus it reacts on the main thread
 * to AlertState, ConfigState and TripHolder events.
 */
package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.AlertState;
import com.telrerix.holders.ConfigState;
import com.telrerix.holders.TripHolder;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments.OperationStatus;
import com.telrerix.social.SocialManager;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.BitmapUtils;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.MainFragmentController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfilePresenter {

    private BaseMainFragment view;
    private Context context;
    /**
     * Set only when the fragment passed in is a FragmentUserProfileRoot; otherwise stays null.
     */
    private FragmentUserProfileRoot rootFragment;
    private UserProfilePrivate profile;
    private EventBus eventBus;
    private SocialManager checkinRepository;
    private AccountManager repository;
    private com.telrerix.ui.fragments.userprofile.UserProfileActions actions;
    private MainFragmentController profileHolder;

    private AppExecutors executors;

    /**
     * Account fields kept apart from the profile and sent alongside it by getSignInResult.
     */
    private String username;
    private String email;
    private String phone;

    public UserProfilePresenter(Context context, BaseMainFragment fragment) {
        this.view = fragment;
        if (fragment instanceof FragmentUserProfileRoot){
            this.rootFragment = (FragmentUserProfileRoot) fragment;
        }
        this.context = context;
        repository = AppComponentHolder.getComponent().getAccountManager();
        checkinRepository = AppComponentHolder.getComponent().getSocialManager();
        executors = AppComponentHolder.getComponent().getExecutors();

        actions = new com.telrerix.ui.fragments.userprofile.UserProfileActions(view);
        eventBus = AppComponentHolder.getComponent().getEventBus();
    }

    /**
     * Intermediate statuses are ignored. Only a finished status closes the wait dialog and then
     * shows either the check-your-email message, with the address formatted in, or the shared
     * error dialog.
     */
    private void handleResult(String email, OperationStatus status) {
        if (status != null){
            if (status.isFinished()){
                rootFragment.dismissWait();
                if (status.isCompleted()){
                    String message = String.format(context.getString(R.string.a_link_to_change_your_password), email);
                    DialogUtils.showMessageWithDismiss(
                            context,
                            context.getString(R.string.check_your_email),
                            message,
                            new DialogUtils.DismissListener() {
                                @Override
                                public void onDismissed() {
                                }
                            });
                } else {
                    com.telrerix.ui.common.UserProfileActions.showErrorDialog(context, status, null, email);
                }
            }
        }
    }

    /**
     * Runs on the disk IO executor, hence postValue. The image is compressed with a size limit of
     * 48 * 3 = 144, stored on the profile, and decoded back to a Bitmap for display; a failed
     * compression posts null and leaves the profile unchanged.
     */
    private void loadPhoto(Uri uri, MediatorLiveData<Bitmap> result) {
        int maxSize = 48 * 3;
        byte[] data = BitmapUtils.compressAndWriteImage(context, uri, maxSize, 0);
        if (data != null) {
            profile.setPhoto(data);
            result.postValue(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            result.postValue(null);
        }
    }

    private void loadCover(Uri uri, MediatorLiveData<Bitmap> result) {
        // 512/2*5 evaluates to 1280, the same limit compressCover uses.
        int maxSize = 512/2 * 5;
        byte[] data = BitmapUtils.compressAndWriteImage(context, uri, maxSize, 1024);
        if (data != null) {
            profile.setCover(data);
            result.postValue(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            result.postValue(null);
        }
    }

    /**
     * Inputs over 200 * 1024 = 204800 bytes are recompressed with size limit 144; smaller ones
     * come back as the same array, and null gives null. compressCover does the same with a
     * 1048576-byte threshold and limit 1280.
     */
    public static byte[] compressPhoto(byte[] data) {
        int maxSize = 48 * 3;
        int fileLimit = 200 * 1024;
        if (data != null) {
            if (data.length > fileLimit){
                return BitmapUtils.compressImageBytes(data, maxSize);
            } else {
                return data;
            }
        }
        return null;
    }

    public static byte[] compressCover(byte[] data) {
        int maxSize = 1280;
        int fileLimit = 1024 * 1024;
        if (data != null){
            if (data.length > fileLimit) {
                return BitmapUtils.compressImageBytes(data, maxSize);
            } else {
                return data;
            }
        }
        return null;
    }

    /**
     * The name setters trim their input, so a null name throws. They write to the working profile,
     * which refreshProfile must have created.
     */
    void setLastName(String name) {
        profile.setLastName(name.trim());
    }

    void setEmail(String email) {
        this.email = email;
    }

    void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Also hands the controller to actions, whose open* navigation methods rely on it.
     */
    public void setProfileHolder(MainFragmentController profileHolder) {
        this.profileHolder = profileHolder;
        actions.setFragment(profileHolder);
    }

    /**
     * Each show* method forwards straight to the root fragment and needs rootFragment to be set.
     */
    void showEditName() {
        rootFragment.showAccountSettings();
    }

    void showEditBio() {
        rootFragment.showComments();
    }

    void showEditPhoto() {
        rootFragment.showCustomWaypoints();
    }

    void showEditCover() {
        rootFragment.showCheckins();
    }

    void showEditPrivacy() {
        rootFragment.showNotes();
    }

    void showEditDetails() {
        rootFragment.showSocialSettings();
    }

    void showEditLocation() {
        rootFragment.showEditProfile();
    }

    /**
     * When signed out or without a stored profile, editing starts from an empty
     * UserProfilePrivate; otherwise it starts from one built from the stored profile.
     */
    void refreshProfile() {
        if (!repository.isSignedIn() || repository.getProfile() == null){
            profile = new UserProfilePrivate();
        } else {
            profile = new UserProfilePrivate(repository.getProfile());
        }
    }

    void clearProfile() {
        profile = null;
    }

    AccountManager getRepository() {
        return repository;
    }

    String getUsername() {
        return username;
    }

    String getEmail() {
        return email;
    }

    UserProfilePrivate getProfile() {
        return profile;
    }

    /**
     * Null until setProfileHolder has been called.
     */
    LocationFix getProfileModel() {
        return profileHolder != null ? profileHolder.getCurrentSession() : null;
    }

    UserProfileActions getActions() {
        return actions;
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlertState state) {
        if (rootFragment != null){
            rootFragment.refreshPrivateProfile();
        }
    }

    /**
     * The isRegistered checks let register and unregister be called repeatedly without registering
     * twice or unregistering an absent subscriber.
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

    /**
     * Stops before the wait dialog when checkOnlineOrWarn returns false. The status is observed
     * without a lifecycle owner, so handleResult runs for each emitted status regardless of the
     * fragment's state.
     */
    void sendPasswordReset(String email) {
        if (!com.telrerix.ui.common.UserProfileActions.checkOnlineOrWarn(context)) return;
        rootFragment.showWaitDialog();
        repository.requestPasswordReset(email).observeForever(status -> handleResult(email, status));
    }

    /**
     * Sends the stored username, email and phone with the working profile; the caller observes the
     * returned status.
     */
    LiveData<OperationStatus> getSignInResult() {
        return repository.updateAccount(username, email, phone, profile);
    }

    /**
     * Returns at once; the bitmap, or null on failure, is posted later from the disk IO thread.
     */
    LiveData<Bitmap> decodePhoto(Uri uri) {
        MediatorLiveData<Bitmap> result = new MediatorLiveData<>();
        executors.diskIO().execute(() -> loadPhoto(uri, result));
        return result;
    }

    LiveData<Bitmap> decodeCover(Uri uri) {
        MediatorLiveData<Bitmap> result = new MediatorLiveData<>();
        executors.diskIO().execute(() -> loadCover(uri, result));
        return result;
    }

    void setBio(String text) {
        profile.setBio(text.trim());
    }

    void setDisplayName(String name) {
        profile.setDisplayName(name.trim());
    }

    void setUsername(String username) {
        this.username = username;
    }

    void setFirstName(String name) {
        profile.setFirstName(name.trim());
    }

    void setPublic(boolean isChecked) {
        profile.setPrivacyIsPublic(isChecked);
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigState notify) {
        // A ConfigState event reloads the profile lists through the actions' refresh callback, if
        // one is set.
        actions.runCallback();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripHolder tripHolder) {
        // A TripHolder event navigates back from the root fragment.
        if (rootFragment != null){
            rootFragment.getNavigator().goBack();
        }
    }

}
