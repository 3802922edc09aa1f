// Stand-in for the Mailchimp Android SDK com.mailchimp.sdk.api.model.Contact (not served): an audience contact with tags, merge fields and permissions.
package com.mailchimp.sdk.api.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * build copies the builder's sets and maps into unmodifiable ones, so later builder calls never
 * change a built Contact. addTag and removeTag undo each other, so a tag ends up in at most one of
 * the two sets, whichever call came last.
 */
public class Contact {
    private final String emailAddress;
    private final Set<String> tagsAdded;
    private final Set<String> tagsRemoved;
    private final Map<String, String> mergeFields;
    private final Map<String, Boolean> marketingPermissions;
    private final ContactStatus contactStatus;

    private Contact(Builder builder) {
        emailAddress = builder.emailAddress;
        tagsAdded = Collections.unmodifiableSet(new LinkedHashSet<>(builder.tagsAdded));
        tagsRemoved = Collections.unmodifiableSet(new LinkedHashSet<>(builder.tagsRemoved));
        mergeFields = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mergeFields));
        marketingPermissions = Collections.unmodifiableMap(new LinkedHashMap<>(builder.marketingPermissions));
        contactStatus = builder.contactStatus;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Set<String> getTagsAdded() {
        return tagsAdded;
    }

    public Set<String> getTagsRemoved() {
        return tagsRemoved;
    }

    public Map<String, String> getMergeFields() {
        return mergeFields;
    }

    public Map<String, Boolean> getMarketingPermissions() {
        return marketingPermissions;
    }

    public ContactStatus getContactStatus() {
        return contactStatus;
    }

    public static class Builder {
        private final String emailAddress;
        private final Set<String> tagsAdded = new LinkedHashSet<>();
        private final Set<String> tagsRemoved = new LinkedHashSet<>();
        private final Map<String, String> mergeFields = new LinkedHashMap<>();
        private final Map<String, Boolean> marketingPermissions = new LinkedHashMap<>();
        private ContactStatus contactStatus;

        public Builder(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public Builder addTag(String tag) {
            tagsRemoved.remove(tag);
            tagsAdded.add(tag);
            return this;
        }

        public Builder removeTag(String tag) {
            tagsAdded.remove(tag);
            tagsRemoved.add(tag);
            return this;
        }

        public Builder setMergeField(String key, String value) {
            mergeFields.put(key, value);
            return this;
        }

        public Builder setMarketingPermission(String marketingPermissionId, boolean enabled) {
            marketingPermissions.put(marketingPermissionId, enabled);
            return this;
        }

        public Builder setContactStatus(ContactStatus status) {
            contactStatus = status;
            return this;
        }

        public Contact build() {
            return new Contact(this);
        }
    }
}
