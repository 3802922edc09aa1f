/*
 * Shows the settings screen for a user who follows the current user: a switch for whether
 * notifications are sent to that follower, an unfollow link behind a confirmation dialog, and a
 * profile button. newInstance stores the user in the arguments, and initViews unwraps it as a
 * UserFollower, fills the labels and wires the switch. If there is no follower, initViews
 * navigates back instead. Switch changes go straight to the social manager. A confirmed removal
 * shows a wait dialog until the live result arrives, then reports any failure message and goes
 * back.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.UserFollower;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.util.StringUtils;

import org.parceler.Parcels;

// Options for a user who follows the current user
public class FragmentFollowerOptions extends BaseFragment {

    @BindView(R.id.sendNotificationsSwitcher)
    protected Switch sendNotificationsSwitcher;

    @BindView(R.id.sendNotificationsDescriptionTextView)
    protected TextView sendNotificationsDescriptionTextView;

    @BindView(R.id.unfollowLink)
    protected TextView unfollowLink;

    @BindView(R.id.viewProfileButtonLabel)
    protected TextView viewProfileButtonLabel;

    /**
     * Unwrapped from the "User" argument in initViews; it stays null when the arguments are
     * missing, and onFragmentVisible checks for that case.
     */
    private UserFollower follower;

    public FragmentFollowerOptions() {
        setLayoutResId(R.layout.fragment_follower_options);
    }

    /**
     * Runs for each value the removal LiveData emits. A message appears only for an incomplete
     * result with non-empty display text, and the screen goes back on success and failure alike.
     */
    private void handleUpdateResult(OperationStatus result) {
        dismissWait();
        if (!result.isCompleted() && !StringUtils.isNullOrEmpty(result.getDisplayMessage()))
            NotifyHelper.showMessageText(getContext(), result.getDisplayMessage());
        getNavigator().goBack();
    }

    /**
     * Callback of the confirmation dialog; a cancel (ok false) leaves everything unchanged. The
     * fragment itself is the lifecycle owner, so results stop arriving once the fragment is
     * destroyed.
     */
    private void confirmUnfollow(boolean ok) {
        if (ok) {
            showWaitDialog();
            AppComponentHolder.getComponent().getSocialManager().
                    removeRelationLive(follower, true).
                    observe(this, this::handleUpdateResult);
        }
    }

    /**
     * Reads the switch's checked state instead of the set flag; inside this listener both hold the
     * same value.
     */
    private void onNotificationsToggled(CompoundButton compoundButton, boolean set) {
        AppComponentHolder.getComponent().getSocialManager().
                setFollowerNotifications(follower, sendNotificationsSwitcher.isChecked());
    }

    /**
     * The holder must be a UserFollower, because initViews unwraps the "User" entry into that
     * type.
     */
    public static FragmentFollowerOptions newInstance(UserHolder holder) {
        FragmentFollowerOptions fragment = new FragmentFollowerOptions();
        Bundle b = new Bundle();
        b.putParcelable("User", Parcels.wrap(holder));
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onFragmentVisible() {
        // No follower means initViews has already navigated back, so toolbar setup is skipped.
        if (follower == null) {
            return;
        }

        setToolbarTitle(follower.getUserInfo().getFinalName());
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        if (getArguments() != null) {
            follower = Parcels.unwrap(getArguments().getParcelable("User"));
        }

        // Without a follower there is nothing to show, so navigate back and stop here.
        if (follower == null) {
            getNavigator().goBack();
            return;
        }

        viewProfileButtonLabel.setText(getString(R.string.view_user_profile, follower.getUserInfo().getFinalName()));

        sendNotificationsDescriptionTextView.setText(getString(R.string.send_checkin_notifications_info,
                follower.getUserInfo().getFinalName()));

        // Because the listener is attached first, the setChecked below calls
        // onNotificationsToggled whenever the stored value differs from the switch's current
        // state, and that sends the value to the social manager.
        sendNotificationsSwitcher.setOnCheckedChangeListener(this::onNotificationsToggled);
        sendNotificationsSwitcher.setChecked(follower.isSendNotifications());
    }

    @OnClick(R.id.unfollowLink)
    void onUnfollowLinkClick() {
        Context context = getContext();
        // The dialog's answer arrives in confirmUnfollow; the message names the follower through
        // the remove_follower_confirm format string.
        DialogUtils.showConfirmDialog(context, null,
                context.getString(R.string.remove_follower_confirm, follower.getUserInfo().getFinalName()),
                context.getString(R.string.remove),
                context.getString(R.string.cancel),
                this::confirmUnfollow);
    }

    @OnClick(R.id.viewProfileButton)
    void onViewProfileClick() {
        getNavigator().goBack();
    }
}
