/*
 * An invitation screen that sends one follow request at a time. Choosing a user shows a wait
 * dialog and asks the social manager for the relation. When the status arrives, the screen
 * dismisses the dialog, refreshes its content, and shows either a sent confirmation or the
 * status's display message. Multiple selection and the new-invite flow are both turned off here.
 */
package com.telrerix.ui.fragments.social;

import android.view.ViewGroup;

import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.util.StringUtils;

public class FragmentNewFollowing extends FragmentInvitationBase {

    public FragmentNewFollowing() {
        super();

        setLayoutResId(R.layout.fragment_new_following);
    }

    private void onFollowRequestResult(OperationStatus status) {
        dismissWait();

        // Content is refreshed whether the request succeeded or not, so the list reflects the
        // latest relation state.
        updateContent();

        // A failed request with no display message shows nothing beyond the refreshed content.
        if (status.isCompleted()) {
            NotifyHelper.showMessageById(getContext(), R.string.request_to_follow_sent);
        } else if (!StringUtils.isNullOrEmpty(status.getDisplayMessage())) {
            NotifyHelper.showMessageText(getContext(), status.getDisplayMessage());
        }
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.follow_a_hiker);

        super.onFragmentVisible();
    }

    @Override
    protected void initViews(ViewGroup parent) {
        super.initViews(parent);
    }

    @Override
    protected void sendInvite(UserHolder user) {
        showWaitDialog();
        // The wait dialog stays up until the status arrives and onFollowRequestResult dismisses
        // it.
        AppComponentHolder.getComponent().getSocialManager().requestRelation(user, false).observe(this, status -> onFollowRequestResult(status));
    }

    @Override
    protected void openUserProfile(UserHolder user) {
        getNavigator().addFragment(FragmentPublicProfile.newInstance(user, 2));
    }

    protected boolean canSelectMultiple() {
        return false;
    }

    @Override
    protected boolean isNewInviteFlow() {
        return false;
    }
}
