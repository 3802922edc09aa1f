/*
 * Declares six relation statuses, Unknown and five action-named values, with no fields or methods.
 */
package com.telrerix.social;

public enum RelationStatus {

    Unknown,
    Unfollow,
    Remove,
    CancelInvite,
    CancelRequest,
    Unblock
}
