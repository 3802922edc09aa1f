/*
 * Reads and updates a user's privacy choices and keeps three sources in step. These are the
 * privacyAllowedTypes list on the Parse user (FACEBOOK and MAILCHIMP entries), local preferences
 * (the facebook flag and allow_news_subscribing), and a Mailchimp subscription check by email.
 * Signed-out users only get the local facebook flag. observePrivacy and updatePrivacy return
 * LiveData that first carries local or status values, then is posted from the networkIO thread
 * after blocking fetch, check and save calls. The news-subscription methods make such calls on the
 * caller's thread.
 */
package com.telrerix.prefs;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.telrerix.comments.AccountManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.comments.TypedOperationStatus;
import com.telrerix.logging.Log2;
import com.telrerix.internals.backend.MailchimpSubscriptionCheck;
import com.telrerix.internals.backend.ParseUtils;
import com.telrerix.internals.tools.Analytics;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.internals.tools.FacebookLinkHelper;
import com.telrerix.util.NetworkUtils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettingsRepository {
    private Context context;
    private AccountManager session;
    private AppPreferences preferences;
    private AppExecutors executor;

    public PrivacySettingsRepository(Context context,
                                     AccountManager session,
                                     AppPreferences preferences,
                                     AppExecutors executor) {
        this.context = context;
        this.session = session;
        this.preferences = preferences;
        this.executor = executor;
    }

    /**
     * Finishes observePrivacy on networkIO by posting the same result object that was set earlier.
     * On a fetch error, it posts the converted status. Otherwise it uses the fetched list and
     * saves the facebook flag locally. allow_news_subscribing is stored only when the Mailchimp
     * check completed; a failed check leaves that field null in the posted data.
     */
    private void onUserFetched(ParseUser user,
                               TypedOperationStatus<PrivacyOptions> result,
                               MediatorLiveData<TypedOperationStatus<PrivacyOptions>> liveResult,
                               ParseObject parseObject,
                               ParseException error) {
        if (error != null) {
            Log2.debugTrace(error);

            result.copyFrom(ParseUtils.parseExceptionToResult(error, 1026));
            liveResult.postValue(result);
            return;
        }

        PrivacyOptions options = readPrivacy(parseObject);
        saveFacebookOption(options);
        fetchMailchimpStatus(user, options);
        if (options.allowNewsSubscribing != null) {
            preferences.putBoolean("allow_news_subscribing", options.allowNewsSubscribing);
            preferences.apply();
        }

        result.setState(DataStatus.StatusCompleted);
        result.setData(options);
        liveResult.postValue(result);
    }

    /**
     * Runs on networkIO with a blocking fetch and save. A null field in newOption means keep the
     * current value: facebook and mailchimp come from the fetched list, and allowNewsSubscribing
     * from the local flag. Example: newOption facebook true, mailchimp null, and a cloud list
     * [MAILCHIMP] give mailchimp true, and [MAILCHIMP, FACEBOOK] is saved.
     */
    private void syncPrivacy(MediatorLiveData<TypedOperationStatus<PrivacyOptions>> liveResult, PrivacyOptions newOption, PrivacyOptions oldOption) {
        ParseUser user = ParseUser.getCurrentUser();
        try {
            // A failed fetch ends here, before any change is saved, with status code 1027 and no
            // data.
            user.fetch();
        } catch (ParseException error) {
            Log2.debugTrace(error);

            OperationStatus status = ParseUtils.parseExceptionToResult(error, 1027);
            liveResult.postValue(new TypedOperationStatus<>(status));
            return;
        }

        PrivacyOptions cloudOptions = readPrivacy(user);
        saveFacebookOption(cloudOptions);

        // Starts as an error that carries the fetched options, so a failed save still reports what
        // the server held.
        TypedOperationStatus<PrivacyOptions> result =
                new TypedOperationStatus<>(DataStatus.StatusUnknownError);
        result.setData(cloudOptions);
        ArrayList<String> users = (ArrayList<String>) user.get("privacyAllowedTypes");
        ArrayList<String> newUsers = null;
        if (users == null) {
            newUsers = new ArrayList<>(2);
        } else {
            // Works on a copy, so the user's list changes only when put replaces it.
            newUsers = new ArrayList<>(users);
        }

        if (newOption.facebook == null) {
            newOption.facebook = newUsers.contains("FACEBOOK");
        }

        if (newOption.mailchimp == null) {
            newOption.mailchimp = newUsers.contains("MAILCHIMP");
        }

        if (newOption.allowNewsSubscribing == null) {
            newOption.allowNewsSubscribing = preferences.getBoolean("allow_news_subscribing", false);
        }

        if (newOption.facebook) {
            if (!newUsers.contains("FACEBOOK")) {
                newUsers.add("FACEBOOK");
            }
        } else {
            newUsers.remove("FACEBOOK");
        }

        if (newOption.mailchimp) {
            if (!newUsers.contains("MAILCHIMP")) {
                newUsers.add("MAILCHIMP");
            }
        } else {
            newUsers.remove("MAILCHIMP");
        }

        user.put("privacyAllowedTypes", newUsers);
        try {
            // Only after a successful save does the code store the new facebook flag locally, post
            // the result, start the Facebook SDK if it is enabled, and report a Mailchimp change,
            // measured against oldOption, to analytics.
            user.save();

            saveFacebookOption(newOption);

            result.setData(newOption);
            result.setState(DataStatus.StatusCompleted);
            liveResult.postValue(result);

            if (newOption.isFacebook()) {
                FacebookLinkHelper.initFacebookSdk();
            }

            if (oldOption.isMailchimp() != newOption.isMailchimp()) {
                Analytics.subscribeWithMarketing(newOption.isMailchimp());
            }

        } catch (ParseException error) {
            Log2.debugTrace(error);

            user.put("privacyAllowedTypes", newUsers);
            result.copyFrom(ParseUtils.parseExceptionToResult(error, 1027));
            liveResult.postValue(result);
        }
    }

    /**
     * Reconciles the local allow_news_subscribing flag with the cloud MAILCHIMP entry and the
     * remote check, then records the outcome; this method never sets the local flag to false.
     * Example: subscribe true, local flag false, MAILCHIMP present and the check reporting
     * subscribed give true, so the flag is stored and subscribeMarketing is called.
     */
    private void applyNewsSubscription(boolean subscribe) {
        PrivacyOptions options = readPrivacy(session.getCurrentUser());
        saveFacebookOption(options);
        fetchMailchimpStatus(session.getCurrentUser(), options);

        boolean allowNewsSubscribing = preferences.getBoolean("allow_news_subscribing", false);
        if (allowNewsSubscribing && !options.mailchimp) {
            // Subscribed locally but mailchimp is not allowed in the cloud, so allow it.
            options.mailchimp = Boolean.TRUE;
            updateMailchimp(true);
        }

        if (subscribe) {
            if (!allowNewsSubscribing) {
                // Check if the user is already subscribed.
                allowNewsSubscribing = options.mailchimp && options.isAllowNewsSubscribing();
            }

        } else {
            // When unsubscribing while the remote check still reports subscribed, the flag becomes
            // true, and analytics later receives subscribeWithMarketing(false).
            if (!allowNewsSubscribing && options.isAllowNewsSubscribing()) {
                allowNewsSubscribing = options.isAllowNewsSubscribing();

            } else if (!allowNewsSubscribing) {
                // Just disable mailchimp.
                if (options.allowNewsSubscribing != null
                        && !options.allowNewsSubscribing
                        && options.mailchimp) {
                    options.mailchimp = Boolean.FALSE;
                    updateMailchimp(false);
                }
            }

        }

        if (allowNewsSubscribing) {
            preferences.putBoolean("allow_news_subscribing", true);
            preferences.apply();

            if (subscribe) {
                Analytics.subscribeMarketing();
            } else {
                Analytics.subscribeWithMarketing(false);
            }

        } else if (options.isAllowNewsSubscribing()) {
            preferences.putBoolean("allow_news_subscribing", true);
            preferences.apply();
        }
    }

    /**
     * Both flags default to false, and allowNewsSubscribing stays null for the caller to fill. A
     * missing list means nothing is allowed.
     */
    private PrivacyOptions readPrivacy(ParseObject user) {
        PrivacyOptions options = new PrivacyOptions();
        options.mailchimp = options.facebook = false;
        ArrayList<String> types = (ArrayList) user.get("privacyAllowedTypes");
        if (types != null) {
            options.facebook = types.contains("FACEBOOK");
            options.mailchimp = types.contains("MAILCHIMP");
        }

        return options;
    }

    /**
     * Synchronous check by the user's email; an incomplete result leaves allowNewsSubscribing as
     * it was.
     */
    private void fetchMailchimpStatus(ParseUser user, PrivacyOptions options) {
        TypedOperationStatus<Boolean> opResult = MailchimpSubscriptionCheck.isEmailSubscribed(user.getEmail());
        if (opResult.isCompleted()) {
            options.allowNewsSubscribing = opResult.getData();
        }
    }

    /**
     * Edits the current user's list in place, creating an empty list if there is none, then saves
     * with a blocking call; a failed save is only logged.
     */
    private void updateMailchimp(boolean subscribe) {
        ParseUser user = session.getCurrentUser();

        if (user.get("privacyAllowedTypes") == null) {
            user.put("privacyAllowedTypes", new ArrayList<>(2));
        }

        if (subscribe) {
            user.addUnique("privacyAllowedTypes", "MAILCHIMP");
        } else {
            List<String> removal = new ArrayList<>();
            removal.add("MAILCHIMP");
            user.removeAll("privacyAllowedTypes", removal);
        }

        try {
            user.save();
        } catch (ParseException e) {
            Log2.debugTrace(e);
        }
    }

    /**
     * Unboxes options.facebook, so it must be non-null. readPrivacy always sets it, and
     * syncPrivacy fills it before calling this.
     */
    private void saveFacebookOption(PrivacyOptions options) {
        preferences.putBoolean("PRIVACY_OPTION_FACEBOOK", options.facebook);
        preferences.apply();
    }

    /**
     * Makes no network call. Signed-in users get flags from the current user's cached list plus
     * the local news flag. Signed-out users get only facebook, with mailchimp and
     * allowNewsSubscribing left null, which the getters read as false.
     */
    public PrivacyOptions getPrivacy() {
        if (!session.isSignedIn()) {
            // Signed-out users only have the locally stored facebook option.
            PrivacyOptions options = new PrivacyOptions();
            options.facebook = preferences.getBoolean("PRIVACY_OPTION_FACEBOOK", false);
            return options;
        }

        PrivacyOptions options = readPrivacy(session.getCurrentUser());
        options.allowNewsSubscribing = preferences.getBoolean("allow_news_subscribing", false);
        return options;
    }

    /**
     * Uses setValue, so it must be called on the main thread. It first emits local options:
     * completed for signed-out users, reloading otherwise, or an internet-connection error when
     * offline. The fetch callback hands off to networkIO because onUserFetched makes a blocking
     * Mailchimp check.
     */
    public LiveData<TypedOperationStatus<PrivacyOptions>> observePrivacy() {
        MediatorLiveData<TypedOperationStatus<PrivacyOptions>> liveResult
                = new MediatorLiveData<>();
        PrivacyOptions options = getPrivacy();
        TypedOperationStatus<PrivacyOptions> result =
                new TypedOperationStatus<>(DataStatus.StatusReloading, options);
        if (!session.isSignedIn()) {
            result.setState(DataStatus.StatusCompleted);
            liveResult.setValue(result);
            return liveResult;
        }

        liveResult.setValue(result);
        if (!NetworkUtils.isNetworkConnected(context)) {
            result.setState(DataStatus.StatusInternetConnectionError);
            liveResult.setValue(result);
            return liveResult;
        }

        ParseUser user = ParseUser.getCurrentUser();
        user.fetchInBackground((GetCallback<ParseObject>) (object, error) -> {
            executor.networkIO().execute(() -> {
                onUserFetched(user, result, liveResult, object, error);
            });
        });

        return liveResult;
    }

    public void enableNewsSubscription() {
        applyNewsSubscription(true);
    }

    /**
     * Removes only the local flag; the cloud list and the remote subscription are left as they
     * are.
     */
    public void clearNewsSubscription() {
        preferences.removeKey("allow_news_subscribing");
        preferences.apply();
    }

    public void disableNewsSubscription() {
        applyNewsSubscription(false);
    }

    /**
     * Uses setValue, so it must be called on the main thread. When signed out, it stores only
     * options.facebook, which must be non-null, and reports completion at once. When offline, it
     * reports a connection error and changes nothing. Otherwise the current options are captured
     * before the background sync, so the Mailchimp change can be compared afterwards.
     */
    public LiveData<TypedOperationStatus<PrivacyOptions>> updatePrivacy(PrivacyOptions options) {
        MediatorLiveData<TypedOperationStatus<PrivacyOptions>> liveResult
                = new MediatorLiveData<>();

        if (!session.isSignedIn()) {
            preferences.putBoolean("PRIVACY_OPTION_FACEBOOK", options.facebook);
            preferences.apply();

            liveResult.setValue(new TypedOperationStatus<>(OperationStatus.createCompleted()));
            return liveResult;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            liveResult.setValue(new TypedOperationStatus<>(DataStatus.StatusInternetConnectionError));
            return liveResult;
        }


        PrivacyOptions oldOptions = getPrivacy();
        executor.networkIO().execute(() -> {
            syncPrivacy(liveResult, options, oldOptions);
        });

        return liveResult;
    }
}
