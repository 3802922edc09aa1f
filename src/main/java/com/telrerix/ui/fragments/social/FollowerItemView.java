/*
 * A row is prepared with setupView, given its mode with setIsFollowers and given a listener. Each
 * setUser then asks SocialManager for the relation action in that mode and labels the button to
 * match. A tap passes the row's current user to the listener, which decides what happens; the row
 * itself does not change on tap.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.social.RelationStatus;
import com.telrerix.social.SocialManager;

/**
 * User row of the follow and invite search results, with a button for the relation action that
 * SocialManager gives for this user (follow or invite, cancel, remove, unfollow, unblock).
 */
public class FollowerItemView extends ItemViewUserBase {
    @BindView(R.id.actionButton)
    protected TextView actionButton;

    private OnUserSelectedListener listener;
    /**
     * Must be set before setUser, which computes the label from it; changing it later takes effect
     * only at the next setUser.
     */
    private boolean followersMode;

    public FollowerItemView(Context context) {
        super(context);
    }

    private void onActionClick(View v) {
        if (listener != null) {
            // user is the field filled by the base class's setUser, so the listener gets whichever
            // user was last bound.
            listener.onUserSelected(user);
        }
    }

    /**
     * Shows the action button instead of the checkbox.
     */
    public void setupView() {
        checkbox.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(this::onActionClick);
    }

    /**
     * True when the list is for inviting followers, false for following hikers.
     */
    public void setIsFollowers(boolean isFollowers) {
        followersMode = isFollowers;
    }

    public void setListener(OnUserSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUser(UserHolder userHolder) {
        super.setUser(userHolder);

        SocialManager socialManager = AppComponentHolder.getComponent().getSocialManager();
        // Asked anew on every bind, so a reused row shows the action for its new user.
        RelationStatus status = socialManager.getRelationAction(userHolder, followersMode);
        switch (status) {
            case Unfollow:
                actionButton.setText(R.string.unfollow);
                break;
            case Remove:
                actionButton.setText(R.string.remove);
                break;
            case CancelInvite:
                actionButton.setText(R.string.cancel_invite);
                break;
            case CancelRequest:
                actionButton.setText(R.string.cancel_request);
                break;
            case Unblock:
                actionButton.setText(R.string.unblock);
                break;
            // Every other status shows invite in followers mode and follow otherwise.
            default:
                actionButton.setText(followersMode ? R.string.invite : R.string.follow);
                break;
        }
    }
}
