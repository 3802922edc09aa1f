/*
 * Keeps pending relations and offers filters that each copy matching entries, in order, into a new
 * PendingRelList, leaving this list unchanged. Entries are classified by direction and kind
 * through their own sent/received invite and request predicates, by final status, and by a local
 * read flag. Removal and lookup methods scan from the start and act on the first match only.
 */
package com.telrerix.social;

import androidx.annotation.NonNull;

import com.telrerix.internals.model.UserPendingRel;

import java.util.ArrayList;
import java.util.Collection;

public class PendingRelList extends ArrayList<UserPendingRel> {

    /**
     * Matches by user id, not by identity, so a different object for the same user removes the
     * stored one; later entries with that id stay.
     */
    public void removeRel(UserPendingRel rel) {
        for (int i = 0; i < size(); i++) {
            UserPendingRel r = get(i);
            if (r.getUserId().equals(rel.getUserId())) {
                remove(i);
                return;
            }
        }
    }

    /**
     * Same first-match removal as removeRel, keyed by a plain user id string.
     */
    public void removeByUserId(String userId) {
        for (int i = 0; i < size(); i++) {
            UserPendingRel r = get(i);
            if (r.getUserId().equals(userId)) {
                remove(i);
                return;
            }
        }
    }

    public PendingRelList() {
        super();
    }

    public PendingRelList(@NonNull Collection<? extends UserPendingRel> c) {
        super(c);
    }

    /**
     * Keeps entries whose isFinalStatus() is false.
     */
    public PendingRelList filterActive() {
        PendingRelList result = new PendingRelList();
        for (UserPendingRel rel : this) {
            if (!rel.isFinalStatus()) {
                result.add(rel);
            }
        }
        return result;
    }

    /**
     * Unlike the removers, this collects every entry with the id, so duplicates all appear.
     */
    public PendingRelList filterByUserId(String userId) {
        PendingRelList result = new PendingRelList();
        for (int i = 0; i < size(); i++) {
            UserPendingRel rel = get(i);
            if (rel.getUserId().equals(userId)) {
                result.add(rel);
            }
        }
        return result;
    }


    /**
     * Received entries of either kind; an entry flagged as both is added once.
     */
    public PendingRelList filterRequestsOrInvites() {
        PendingRelList result = new PendingRelList();
        for (UserPendingRel rel : this) {
            if (rel.isReceivedRequest() || rel.isReceivedInvite()) {
                result.add(rel);
            }
        }
        return result;
    }


    public PendingRelList filterReceivedInvites() {
        PendingRelList result = new PendingRelList();
        for (UserPendingRel rel : this) {
            if (rel.isReceivedInvite()) {
                result.add(rel);
            }
        }
        return result;
    }


    /**
     * Keeps received invites whose isLocalReadNew() returns false; filterUnreadReceivedRequests
     * applies the same flag to received requests.
     */
    public PendingRelList filterUnreadReceivedInvites() {
        PendingRelList result = new PendingRelList();
        for (UserPendingRel rel : this) {
            if (rel.isReceivedInvite() && !rel.isLocalReadNew()) {
                result.add(rel);
            }
        }
        return result;
    }


    public PendingRelList filterUnreadReceivedRequests() {
        PendingRelList result = new PendingRelList();
        for (UserPendingRel rel : this) {
            if (rel.isReceivedRequest() && !rel.isLocalReadNew()) {
                result.add(rel);
            }
        }
        return result;
    }

    public PendingRelList filterReceivedRequests() {
        PendingRelList result = new PendingRelList();
        for (UserPendingRel rel : this) {
            if (rel.isReceivedRequest()) {
                result.add(rel);
            }
        }
        return result;
    }


    /**
     * Returns the first entry with this pending id, or null when none matches.
     */
    public UserPendingRel findByPendingId(String pendingId) {

        for (int i = 0; i < size(); i++) {
            UserPendingRel rel = get(i);
            if (rel.getPendingId().equals(pendingId)) {
                return rel;
            }
        }
        return null;
    }

    /**
     * Sent-side counterparts of the received filters, with no read-flag check.
     */
    public PendingRelList filterSentInvites() {
        PendingRelList result = new PendingRelList();
        for (UserPendingRel rel : this) {
            if (rel.isSentInvite()) {
                result.add(rel);
            }
        }
        return result;
    }

    public PendingRelList filterSentRequests() {
        PendingRelList result = new PendingRelList();
        for (UserPendingRel rel : this) {
            if (rel.isSentRequest()) {
                result.add(rel);
            }
        }
        return result;
    }
}
