/*
 * Concrete new-invite screen on top of the search base. sendInvite requests a relation in the
 * new-invite flow, and opening a user adds a public profile fragment. The share button fetches an
 * invite link and passes it to the invitation sharer. Each request shows the wait dialog, which
 * its callback dismisses.
 */
package com.telrerix.ui.fragments.social;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.internals.tools.InvitationSharer;
import com.telrerix.comments.MessageOperationStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.util.StringUtils;

public class FragmentInvitationNewInvite extends FragmentInvitationBase {

    @BindView(R.id.subTitleTextView) protected TextView subTitleTextView;
    @BindView(R.id.inviteShareButton) protected AppCompatButton inviteShareButton;

    public FragmentInvitationNewInvite() {
        setLayoutResId(R.layout.fragment_new_invite);
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.new_invitation);
        // The title is set before the base class sets up the toolbar and drawer.
        super.onFragmentVisible();
    }

    private void onInviteSent(OperationStatus status) {
        dismissWait();
        // Re-runs the current search so the list reflects the new relation state.
        updateContent();

        // A completed invite shows a fixed confirmation; a failed one shows the server's message
        // only when it has text, otherwise nothing.
        if (status.isCompleted()) {
            // show message
            NotifyHelper.showMessageById(getContext(), R.string.follow_invitation_sent);
        } else if (!StringUtils.isNullOrEmpty(status.getDisplayMessage())) {
            NotifyHelper.showMessageText(getContext(), status.getDisplayMessage());
        }
    }

    @Override
    protected void initViews(ViewGroup root) {
        super.initViews(root);
        subTitleTextView.setText(getString(R.string.new_invite_subtitle, getString(R.string.app_name)));
    }

    @Override
    protected void sendInvite(UserHolder user) {
        showWaitDialog();

        // Fetches the manager from the app component rather than using the inherited repository
        // field.
        SocialManager repository = AppComponentHolder.getComponent().getSocialManager();
        repository.requestRelation(user, true).observe(this, this::onInviteSent);
    }

    @Override
    protected void openUserProfile(UserHolder user) {
        getNavigator().addFragment(FragmentPublicProfile.newInstance(user,1));
    }

    @OnClick(R.id.inviteShareButton)
    void onInviteShareButtonClick() {
        // request new status
        showWaitDialog();
        repository.getInviteUrlLive().observe(this, this::onInviteShareResult);
    }

    private void onInviteShareResult(MessageOperationStatus status) {
        dismissWait();

        // On success the status text is the content handed to the sharer.
        if (status.isCompleted()) {
            InvitationSharer.shareInvitation(getActivity(), status.getText());
        } else {
            NotifyHelper.showMessageText(getContext(), status.getDisplayMessage());
        }
    }

    @Override
    protected boolean isNewInviteFlow() {
        // Passed to the repository calls in the base class, selecting the new-invite flow for
        // searches' relation actions, cancels and removals.
        return true;
    }
}
