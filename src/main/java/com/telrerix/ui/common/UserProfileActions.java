package com.telrerix.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.AlertDialogData;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.social.SocialManager;
import com.telrerix.logging.Log2;
import com.telrerix.util.DimensionUtils;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.social.UserAvatarRequestHandler;

/**
 * Common helper functions for setting up UI elements
 */
public final class UserProfileActions {
    /** checks if device is online, and shows a dialog if it isn't */
    public static boolean checkOnlineOrWarn(Context context) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogUtils.showTitledMessage(context, R.string.no_internet_connection, R.string.you_must_be_online_to_edit_your_profile);
            return false;
        }
        return true;
    }

    /** generates a default avatar based on a username string */
    public static Drawable  getDefaultAvatar(Context context, String userName) {
        // Keeps a running sum of the char codes reduced mod 5, which gives a stable index 0..4 for
        // a given name. For example "ab": 97 becomes 2, then 2+98=100 becomes 0, so the result is
        // ic_avatar_1. An empty name leaves v at 0.
        char[] c = userName.toCharArray();
        int v = 0;
        for (char value : c) {
            v += value;
            if (v > 4) {
                v = v % 5;
            }
        }
        switch (v) {
            case 0 : return context.getDrawable(R.drawable.ic_avatar_1);
            case 1 : return context.getDrawable(R.drawable.ic_avatar_2);
            case 2 : return context.getDrawable(R.drawable.ic_avatar_3);
            case 3 : return context.getDrawable(R.drawable.ic_avatar_4);
            case 4 : return context.getDrawable(R.drawable.ic_avatar_5);
            default : return context.getDrawable(R.drawable.ic_avatar_1);
        }
    }

    /** sets the cover image, consistent sizing, etc. */
    public static void setCoverImage(ImageView coverImageView, User user) {
        if (user == null) return;
        int width = DimensionUtils.getScreenWidth(coverImageView.getContext());
        Bitmap cover = null;
        if (user.getCover() != null) {
            cover = user.getCoverBitmap();
        }
        int height;
        int imageWidth;
        if (cover == null) {
            coverImageView.setImageResource(R.drawable.cover_placeholder);
            height = coverImageView.getDrawable().getIntrinsicHeight();
            imageWidth = coverImageView.getDrawable().getIntrinsicWidth();
        } else {
            height = cover.getHeight();
            imageWidth = cover.getWidth();
            coverImageView.setImageBitmap(cover);
        }

        // Scales the height so the image fills the full screen width and keeps its aspect ratio.
        // For example, screen 1080 with a 1200x600 image gives 540. A drawable with no intrinsic
        // width (-1) or a zero-width bitmap makes this divide by -1 or 0.
        int newHeight = width*height/imageWidth;
        coverImageView.requestLayout();
        coverImageView.getLayoutParams().height = newHeight;
    }

    public static void setAvatarImage(Context context, ImageView avatarImageView, User user) {
        if (user == null) return;
        if (user.getPhoto() == null) {
            avatarImageView.setImageDrawable(getDefaultAvatar(context, user.getUserName()));
        } else {
            avatarImageView.setImageBitmap(user.getPhotoBitmap());
        }
    }

    /** sets the image from an avatar user. If this is a Lite class, this finds the full user profile for it
     * @param imageView ImageView receiving the data
     * @param user Profile to use images from.
     */
    public static void loadAvatar(Context context, Picasso imageLoader, User user, ImageView imageView) {
        SocialManager socialManager = AppComponentHolder.getComponent().getSocialManager();
        Drawable placeholder = null;
        try {
            // A partial user is swapped for its full info only when the social manager already
            // knows this user id.
            if (!user.isFullInfo() && socialManager.getUserHolder(user.getUserId()) != null) user = user.getUserInfo();
            // Up-to-date users are drawn straight from cached data, with no network request.
            if (user.isUpToDate()) {
                setAvatarImage(context, imageView, user);
                return;
            }
            placeholder = user.getPhoto() == null ? getDefaultAvatar(context, user.getUserName()) : new BitmapDrawable(user.getPhotoBitmap());
        } catch (Exception e) {
            Log2.error(e);
        }
        loadImageInto(imageLoader, user.getUserId(), placeholder, imageView);
    }

    private static void loadImageInto(Picasso imageLoader, String userId, Drawable placeholder, ImageView imageView) {
        RequestCreator request = imageLoader.load(UserAvatarRequestHandler.buildAvatarUri(userId));
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        // Caching is turned off so a changed avatar for the same user URI is fetched again instead
        // of served stale.
        request.memoryPolicy(MemoryPolicy.NO_CACHE);
        request.into(imageView);
    }

    public static void showErrorDialog(Context context, OperationStatus results, String userName, String email) {
        String title;
        String message = null;
        // Defaults cover any state not matched below. A messageId of 0 means message already holds
        // formatted text that must not be overwritten.
        int messageId = R.string.there_was_a_problem_completing_this_request;
        int titleId = R.string.problem_with_request;

        if (results.getState()==DataStatus.StatusBackendConnectionError) {
            titleId = R.string.connection_unsuccessful;
            messageId = R.string.unfortunately_a_connection_to_the_server;
        } else if (results.getState()==DataStatus.StatusBackendAuthError) {
            titleId = R.string.login_unsuccessful;
            messageId = R.string.either_the_username_or_password_cannot_be_found;
        } else if (results.getState()==DataStatus.StatusEmailNotFound) {
            titleId = R.string.no_record_of_email;
            messageId = R.string.there_is_no_record_of_this_email_address;
        } else if (results.getState()==DataStatus.StatusInvalidEmail) {
            titleId = R.string.this_email_address_is_invalid;
            messageId = R.string.please_provide_a_valid_email_address;
        } else if (results.getState()==DataStatus.StatusUserNameAlreadyUsed) {
            titleId = R.string.username_taken;
            message = context.getString(R.string.the_username_x_has_been_taken, userName);
            messageId = 0;
        } else if (results.getState()==DataStatus.StatusEmailAlreadyUsed) {
            titleId = R.string.email_already_registered;
            message = context.getString(R.string.the_email_address_has_already_been_registered, email);
            messageId = 0;
        } else if (results.getState()==DataStatus.StatusUnknownError) {
            message = results.getDisplayMessage();
            // A blank server message falls back to the generic text with an "unknown error" title.
            if (StringUtils.isNullOrEmpty(message)) {
                messageId = R.string.there_was_a_problem_completing_this_request;
                titleId = R.string.unknown_error;
            } else {
                messageId = 0;
            }
        }
        title = context.getString(titleId);
        if (messageId != 0) {
            message = context.getString(messageId);
        }
        DialogUtils.showMessageWithDismiss(context, title, message, null);
    }

    /** sends a password reset to an email address */
    public static void sendPasswordReset(Context context, BaseFragment fragment, String email) {
        if (!UserProfileActions.checkOnlineOrWarn(context)) {
            return;
        }

        AccountManager accountManager = AppComponentHolder.getComponent().getAccountManager();
        fragment.showWaitDialog();
        LiveData<OperationStatus> liveData = accountManager.requestPasswordReset(email);
        // observeForever is never removed, so the callback keeps running for as long as the
        // LiveData emits. Progress is hidden only after a finished result arrives.
        liveData.observeForever(results -> {
            if (results != null && results.isFinished()) {
                fragment.dismissWait();
                if (results.isCompleted()) {
                    DialogUtils.showMessageWithDismiss(context, context.getString(R.string.check_your_email),
                            context.getString(R.string.a_link_to_change_your_password_has_been_sent),
                            () -> fragment.getNavigator().goBack());
                } else {
                    showErrorDialog(context, results, null, email);
                }
            }
        });
    }

    /** handle login result. Attempts to log in, then posts results. This will post
     * a non-modal progress indicator during the login steps
     * @param context Context to use
     * @param fragment Fragment that shows the progress indicators
     * @param userName Username
     * @param password user password
     * @param loginType Type of login: 2 for invite
     * @param newsletter {@code true} to signup for newsletter
     * @param onSuccess Called on a successful request
     */
    public static void handleLoginResult(Context context, BaseFragment fragment, String userName, String password, int loginType, boolean newsletter, Runnable onSuccess) {
        if (!UserProfileActions.checkOnlineOrWarn(context)) {
            return;
        }
        AccountManager accountManager = AppComponentHolder.getComponent().getAccountManager();
        accountManager.setNewsSubscription(newsletter);
        fragment.showWaitDialog();
        LiveData<OperationStatus> liveData = accountManager.signIn(userName, password);
        liveData.observeForever(results -> {
            // Any result that is not finished, including null, is treated as still running and
            // passed to the progress view.
            boolean success = results != null && results.isFinished();
            if (!success) {
                // post "in progress" screen
                fragment.setWaitDialogState(results);
                return;
            }
            fragment.dismissWait();
            // Partial data counts as a login success, but the user is told some data was not
            // downloaded.
            if (success && results.isCompleted() || results.getState()==DataStatus.StatusPartialDataLoaded) {
                boolean invite = loginType == 2;
                boolean show = results.getState()==DataStatus.StatusPartialDataLoaded;
                // The invitation and partial-data messages are joined with no separator. If
                // neither applies, onSuccess runs right away with no dialog.
                String message = "";
                if (invite) {
                    message += context.getString(R.string.you_may_now_view_your_invitation);
                }
                if (show) {
                    message += context.getString(R.string.user_data_not_downloaded_msg);
                }
                if (message.length() > 0) {
                    DialogUtils.showMessageWithDismiss(context, context.getString(R.string.login_successful), message, onSuccess::run);
                } else {
                    onSuccess.run();
                }
            } else {
                showErrorDialog(context, results, userName, null);
            }
        });
    }

    /** sign a user up, then posts results. This will post
     * a non-modal progress indicator during the sign up steps
     * @param userName Username
     * @param password user password
     * @param loginType Type of login: 2 for invite
     * @param newsletter {@code true} to signup for newsletter
     * @param onSuccess Function to call with final result
     */
    public static void signUp(Context context, BaseFragment fragment, String userName, String email, String password, UserProfilePrivate profile, int loginType, boolean newsletter, Runnable onSuccess) {
        if (!UserProfileActions.checkOnlineOrWarn(context)) {
            return;
        }
        AccountManager accountManager = AppComponentHolder.getComponent().getAccountManager();
        accountManager.setNewsSubscription(newsletter);

        fragment.showWaitDialog();
        // The backend always receives a profile object, even when the caller passes none.
        profile = (profile==null) ? new UserProfilePrivate() : profile;
        LiveData<OperationStatus> liveData = accountManager.signUp(userName, email, password, profile);
        liveData.observeForever(results -> {
            if (results != null && results.isFinished()) {
                fragment.dismissWait();
                if (results.isCompleted()) {
                    AlertDialogData dataHolder = new AlertDialogData();
                    // Posts an empty AlertDialogData to the shared message holder after a
                    // successful sign-up, before the invite dialog or onSuccess runs.
                    AppComponentHolder.getComponent().getEventBus().post(dataHolder);
                    boolean invite = loginType == 2;
                    if (invite) {
                        DialogUtils.showMessageWithDismiss(context, context.getString(R.string.sign_up_successful), context.getString(R.string.you_may_now_view_your_invitation), onSuccess::run);
                    } else {
                        onSuccess.run();
                    }
                } else {
                    showErrorDialog(context, results, userName, email);
                }
            }
        });
    }

    /** Signs a user up with a profile holding only the first name.
     * @param userName Username of user
     * @param email Email of user
     * @param password Password from user
     * @param firstName First name of user
     * @param loginType Login type, such as invitation
     * @param newsletter {@code true} to subscribe to newsletter
     * @param onSuccess Runnable to execute if this is successful
     */
    public static void signUpWithFirstName(Context context, BaseFragment fragment, String userName, String email, String password, String firstName, int loginType, boolean newsletter, Runnable onSuccess) {
        UserProfilePrivate profile = new UserProfilePrivate();
        profile.setFirstName(firstName);
        signUp(context, fragment, userName, email, password, profile, loginType, newsletter, onSuccess);
    }
}
