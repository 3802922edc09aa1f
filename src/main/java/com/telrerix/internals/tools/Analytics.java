/*
 * Registers the signed-in user with Mailchimp as a subscribed contact and starts the Mailchimp SDK
 * on demand. Every public subscribe method fills a SubscribeOptions and hands it to
 * subscribeContact. subscribeContact checks privacy settings, calls initialize, checks sign-in,
 * then builds and sends one contact. initialize returns early once the static initialized flag is
 * set. The force option lets both the privacy check and initialize skip the user's Mailchimp
 * opt-in.
 */
package com.telrerix.internals.tools;

import android.content.Context;

import com.telrerix.AppKeys;
import com.telrerix.comments.AccountManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.hsa_library.utils.ConfigDecoder;
import com.telrerix.prefs.PrivacyOptions;
import com.telrerix.util.StringUtils;
import com.mailchimp.sdk.api.model.Contact;
import com.mailchimp.sdk.api.model.ContactStatus;
import com.mailchimp.sdk.core.MailchimpSdkConfiguration;
import com.mailchimp.sdk.main.Mailchimp;

public class Analytics {

    /**
     * Set only after Mailchimp.initialize returns; a call refused by privacy settings leaves it
     * false, so a later call can still initialize.
     */
    private static boolean initialized = false;

    private static void subscribeContact(SubscribeOptions options) {
        final PrivacyOptions privacyOptions = AppComponentHolder.getComponent().getPrivacySettingsRepository().getPrivacy();

        // Respect the user's privacy choices unless the subscription is forced
        if (!options.force && (!privacyOptions.isMailchimp() || !privacyOptions.isAllowNewsSubscribing()))
            return;

        // Reached only when forced or when Mailchimp is allowed, so initialize never bails out on
        // privacy here; it runs before the sign-in check, so the SDK starts even when no contact
        // is sent.
        initialize(options.force);

        AccountManager amgr = AppComponentHolder.getComponent().getAccountManager();
        // A sign-in still in progress counts as not signed in, and nothing is retried later.
        if (amgr.isSigningIn() || !amgr.isSignedIn())
            return;

        Contact.Builder builder = new Contact.Builder(amgr.getCurrentUser().getEmail());

        String username = amgr.getCurrentUser().getUsername();
        String fName = amgr.getProfile().getFirstName();
        String lName = amgr.getProfile().getLastName();

        builder.addTag("android");
        builder.removeTag("Phone");

        if (AppComponentHolder.getComponent().getPurchases().hasPurchases())
            builder.addTag("purchases");

        if (options.tag != null)
            builder.addTag(options.tag);

        if (!StringUtils.isNullOrEmpty(username))
            builder.setMergeField("USERNAME", username);

        if (!StringUtils.isNullOrEmpty(fName))
            builder.setMergeField("FNAME", fName);

        if (!StringUtils.isNullOrEmpty(lName))
            builder.setMergeField("LNAME", lName);

        // Boolean rather than boolean, so null leaves marketing permission unset, as silent and
        // tagged subscriptions do.
        if (options.marketingPermission != null)
            builder.setMarketingPermission("MARKETING_PERMISSION_ID",
                    options.marketingPermission);

        builder.setContactStatus(ContactStatus.SUBSCRIBED);

        Mailchimp.sharedInstance()
                .addOrUpdateContact(builder.build());
    }

    public static void initialize(boolean force) {
        if (initialized)
            return;

        final PrivacyOptions privacyOptions = AppComponentHolder.getComponent().getPrivacySettingsRepository().getPrivacy();
        // Unforced calls need only the Mailchimp privacy option; the news-subscription option is
        // checked by subscribeContact, not here.
        if (!(force || privacyOptions.isMailchimp()))
            return;

        Context context = AppComponentHolder.getComponent().getContext();

        String apikey = ConfigDecoder.decodeWithConfig(AppKeys.MAILCHIMP_SDK_KEY);

        Mailchimp.initialize(
                new MailchimpSdkConfiguration.Builder(context, apikey)
                        .isDebugModeEnabled(false)
                        .isAutoTaggingEnabled(true)
                        .build());

        initialized = true;
    }

    public static void subscribeOnLaunch() {
        Analytics.subscribeSilently();
    }

    public static void subscribeSilently() {
        subscribeContact(new SubscribeOptions());
    }

    /**
     * Passes force false, so the SDK starts only when privacy settings allow it.
     */
    public static void ensureInitialized() {
        initialize(false);
    }

    public static void subscribeWithTag(String tag) {

        final SubscribeOptions options = new SubscribeOptions();
        options.tag = tag;

        subscribeContact(options);
    }

    public static void subscribeWithMarketing(boolean allowsMarketing) {

        final SubscribeOptions options = new SubscribeOptions();
        // Forced, so this subscribes even if the user has turned off Mailchimp or news in privacy
        // settings; false is still sent as an explicit marketing refusal.
        options.force = true;
        options.marketingPermission = allowsMarketing;

        subscribeContact(options);
    }

    public static void subscribeMarketing() {
        final SubscribeOptions options = new SubscribeOptions();
        options.force = true;
        options.marketingPermission = true;

        subscribeContact(options);
    }

    public static void subscribeNewAccount() {
        final SubscribeOptions options = new SubscribeOptions();
        options.force = true;
        options.tag = "App New Account Subscriber";
        options.marketingPermission = true;

        subscribeContact(options);
    }

    /**
     * The defaults (not forced, no tag, null permission) give the silent subscription.
     */
    private static class SubscribeOptions {
        boolean force;
        String tag;
        Boolean marketingPermission;
    }
}
