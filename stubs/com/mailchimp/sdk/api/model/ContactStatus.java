// Stand-in for the Mailchimp Android SDK com.mailchimp.sdk.api.model.ContactStatus (not served).
package com.mailchimp.sdk.api.model;

/**
 * Statuses a Contact.Builder can set; a null status counts as not given.
 */
public enum ContactStatus {
    SUBSCRIBED,
    TRANSACTIONAL
}
