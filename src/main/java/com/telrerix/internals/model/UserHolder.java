/*
 * Gives access to a user's id and a settable user info object.
 */
package com.telrerix.internals.model;

public interface UserHolder {
    String getUserId();
    User getUserInfo();
    void setUserInfo(User userInfo);
}
