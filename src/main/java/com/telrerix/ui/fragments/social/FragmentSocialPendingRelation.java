/*
 * Shows one received invite or follow request as a pager page and passes the user's answer on to
 * SocialPresenter. newInstance keeps the presenter in a plain field and puts the relation into the
 * arguments, wrapped by Parceler. initViews unwraps the relation, then fills in the name, the
 * invite or request message and the avatar. The three click handlers hand that same relation to
 * the presenter. The presenter is not part of the arguments, so a page the system re-creates has
 * no presenter, and its buttons do nothing.
 */
package com.telrerix.ui.fragments.social;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.common.UserProfileActions;

import org.parceler.Parcels;

/**
 * One page of the pending actions pager on the hikers and followers pages: a received invite or
 * follow request with accept and reject buttons; the avatar and name open the sender's profile.
 */
public class FragmentSocialPendingRelation extends BaseFragment {
    @BindView(R.id.avatarImageView)
    protected ImageView avatarImageView;
    @BindView(R.id.nameTextView)
    protected TextView nameTextView;
    @BindView(R.id.messageTextView)
    protected TextView messageTextView;

    /**
     * Set by newInstance; a page restored by the pager without it is rebuilt on the next
     * updateContent of the host page.
     */
    private SocialPresenter presenter;
    private UserPendingRel relation;

    public FragmentSocialPendingRelation() {
        // The layout id is set in the no-argument constructor, not in newInstance, so a fragment
        // the system re-creates through this constructor also gets its layout.
        setLayoutResId(R.layout.fragment_social_pending_relation);
    }

    public static FragmentSocialPendingRelation newInstance(SocialPresenter presenter, UserPendingRel relation) {
        FragmentSocialPendingRelation fragment = new FragmentSocialPendingRelation();
        fragment.presenter = presenter;

        Bundle args = new Bundle();
        // The relation is stored in the arguments so it survives the fragment being re-created;
        // initViews reads it back under the same "relation" key.
        args.putParcelable("relation", Parcels.wrap(relation));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(@NonNull ViewGroup rootView) {
        // relation is assigned only here, so the click handlers depend on initViews having run
        // first; getArguments holds the key only on pages built by newInstance.
        relation = Parcels.unwrap(getArguments().getParcelable("relation"));

        String name = relation.getUserInfo().getFinalName();
        nameTextView.setText(name);
        // A received invite asks this user to follow the sender; a received request asks to follow
        // this user.
        if (relation.isReceivedInvite()) {
            messageTextView.setText(getString(R.string.new_invite_notification, name));
        } else {
            messageTextView.setText(getString(R.string.new_request_notify_subtitle, name));
        }
        UserProfileActions.setAvatarImage(getContext(), avatarImageView, relation.getUserInfo());
    }

    @OnClick(R.id.acceptButton)
    void onAcceptClick() {
        // All three handlers check for a presenter first, then pass on the relation read in
        // initViews.
        if (presenter != null) {
            presenter.acceptRequest(relation);
        }
    }

    @OnClick(R.id.rejectButton)
    void onRejectClick() {
        if (presenter != null) {
            presenter.rejectRequest(relation);
        }
    }

    @OnClick(R.id.profileLayout)
    void onProfileClick() {
        if (presenter != null) {
            presenter.openPendingProfile(relation);
        }
    }
}
