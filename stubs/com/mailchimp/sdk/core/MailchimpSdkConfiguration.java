// Stand-in for the Mailchimp Android SDK com.mailchimp.sdk.core.MailchimpSdkConfiguration (not served): the SDK key and options.
package com.mailchimp.sdk.core;

import android.content.Context;

public class MailchimpSdkConfiguration {
    private final Context context;
    private final String sdkKey;
    private final boolean debugModeEnabled;
    private final boolean autoTaggingEnabled;

    private MailchimpSdkConfiguration(Builder builder) {
        context = builder.context;
        sdkKey = builder.sdkKey;
        debugModeEnabled = builder.debugModeEnabled;
        autoTaggingEnabled = builder.autoTaggingEnabled;
    }

    public Context getContext() {
        return context;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public boolean isDebugModeEnabled() {
        return debugModeEnabled;
    }

    public boolean isAutoTaggingEnabled() {
        return autoTaggingEnabled;
    }

    public static class Builder {
        private final Context context;
        private final String sdkKey;
        private boolean debugModeEnabled;
        private boolean autoTaggingEnabled = true;

        public Builder(Context context, String sdkKey) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.sdkKey = sdkKey;
        }

        public Builder isDebugModeEnabled(boolean enabled) {
            debugModeEnabled = enabled;
            return this;
        }

        public Builder isAutoTaggingEnabled(boolean enabled) {
            autoTaggingEnabled = enabled;
            return this;
        }

        public MailchimpSdkConfiguration build() {
            return new MailchimpSdkConfiguration(this);
        }
    }
}
