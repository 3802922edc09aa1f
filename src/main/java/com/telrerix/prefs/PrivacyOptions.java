/*
 * Holds three consent flags as nullable Booleans, where null means unknown or not being changed;
 * the getters report null as false.
 */
package com.telrerix.prefs;

public class PrivacyOptions {
    /**
     * PrivacySettingsRepository reads and fills these fields directly from the same package.
     */
    protected Boolean facebook;
    protected Boolean mailchimp;
    protected Boolean allowNewsSubscribing;

    public PrivacyOptions() {
    }

    public PrivacyOptions(Boolean facebook, Boolean mailchimp) {
        this.facebook = facebook;
        this.mailchimp = mailchimp;
    }

    public Boolean isAllowNewsSubscribing() {
        return allowNewsSubscribing != null && allowNewsSubscribing.booleanValue();
    }

    public boolean isFacebook() {
        return facebook != null && facebook.booleanValue();
    }

    public boolean isMailchimp() {
        return mailchimp != null && mailchimp.booleanValue();
    }
}
