/*
 * Plain public holder grouping one user's hikers, followers and four lists of pending relations,
 * split into sent and received invites and requests; it carries no logic.
 */
package com.telrerix.social;

import com.telrerix.internals.model.UserFollower;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserPendingRel;

import java.util.List;

public class SocialData {

    public List<UserHiker> hikers;

    public List<UserFollower> followers;

    public List<UserPendingRel> sentInvites;

    public List<UserPendingRel> receivedInvites;

    public List<UserPendingRel> receivedRequests;

    public List<UserPendingRel> sentRequests;

}
