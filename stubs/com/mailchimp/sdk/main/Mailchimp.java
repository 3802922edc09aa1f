// Stand-in for the Mailchimp Android SDK com.mailchimp.sdk.main.Mailchimp (not served): keeps the added contacts in memory instead of sending them.
package com.mailchimp.sdk.main;

import android.util.Log;

import com.mailchimp.sdk.api.model.Contact;
import com.mailchimp.sdk.core.MailchimpSdkConfiguration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * initialize must run before sharedInstance, which throws otherwise, and each initialize replaces
 * the instance, dropping all stored contacts. Contacts are keyed by email address.
 */
public class Mailchimp {
    private static Mailchimp instance;

    private final MailchimpSdkConfiguration configuration;
    private final Map<String, Contact> contacts = new LinkedHashMap<>();

    private Mailchimp(MailchimpSdkConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void initialize(MailchimpSdkConfiguration configuration) {
        instance = new Mailchimp(configuration);
    }

    public static synchronized Mailchimp sharedInstance() {
        if (instance == null)
            throw new IllegalStateException("Mailchimp SDK is not initialized");
        return instance;
    }

    /**
     * Adds the contact, or merges it into the one with the same email: tags are added and removed,
     * merge fields and permissions overwritten, the status replaced when given.
     */
    public synchronized void addOrUpdateContact(Contact contact) {
        Contact old = contacts.get(contact.getEmailAddress());
        Contact merged = contact;
        if (old != null) {
            Contact.Builder b = new Contact.Builder(contact.getEmailAddress());
            // Example: stored tags a, b plus an update adding c and removing a give b, c.
            Set<String> tags = new LinkedHashSet<>(old.getTagsAdded());
            tags.removeAll(contact.getTagsRemoved());
            tags.addAll(contact.getTagsAdded());
            for (String tag : tags)
                b.addTag(tag);
            for (Map.Entry<String, String> e : old.getMergeFields().entrySet())
                b.setMergeField(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : contact.getMergeFields().entrySet())
                b.setMergeField(e.getKey(), e.getValue());
            for (Map.Entry<String, Boolean> e : old.getMarketingPermissions().entrySet())
                b.setMarketingPermission(e.getKey(), e.getValue());
            for (Map.Entry<String, Boolean> e : contact.getMarketingPermissions().entrySet())
                b.setMarketingPermission(e.getKey(), e.getValue());
            b.setContactStatus(contact.getContactStatus() != null ? contact.getContactStatus() : old.getContactStatus());
            merged = b.build();
        }
        contacts.put(contact.getEmailAddress(), merged);
        if (configuration.isDebugModeEnabled())
            Log.d("Mailchimp", "contact " + contact.getEmailAddress() + " tags " + merged.getTagsAdded());
    }

    public synchronized Contact getContact(String emailAddress) {
        return contacts.get(emailAddress);
    }
}
