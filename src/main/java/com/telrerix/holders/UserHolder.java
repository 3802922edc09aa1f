/*
 * Wraps a CheckinList given at construction and returns it from getUser.
 */
package com.telrerix.holders;

import com.telrerix.social.CheckinList;

public class UserHolder {
    private CheckinList user;

    public UserHolder(CheckinList user) {
        this.user = user;
    }

    public CheckinList getUser() {
        return user;
    }
}
