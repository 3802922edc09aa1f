/*
 * Shows another user's public profile: cover, avatar, name, bio and latest checkin, plus controls
 * for the social relation between the current user and that person. The fragment is opened either
 * with a user and a source code, or with a pending relation; initViews unwraps these, asks
 * SocialManager for a primary and a secondary RelationStatus, then binds the profile and the
 * action controls. Those two statuses choose the action labels, what a tap does and which
 * options-menu items appear. Most relation changes pass through a confirm dialog and then
 * observeResponse, which waits for the LiveData result and navigates back. Pull-to-refresh reloads
 * the user, then, for hikers, their checkins.
 */
package com.telrerix.ui.fragments.social;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.CheckinSettings;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.comments.StatusResult;
import com.telrerix.social.RelationStatus;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.ui.components.CustomButtonView;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.NetworkUtils;
import com.telrerix.util.StringUtils;

import java.text.MessageFormat;

import org.parceler.Parcels;

public class FragmentPublicProfile extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @BindView(R.id.coverImageView)
    protected ImageView coverImageView;
    @BindView(R.id.avatarImageView)
    protected ImageView avatarImageView;

    @BindView(R.id.name)
    protected TextView nameTextView;
    @BindView(R.id.nickName)
    protected TextView nickNameTextView;

    @BindView(R.id.actionTextView1)
    protected TextView actionTextView;
    @BindView(R.id.actionTextView2)
    protected TextView actionTextView2;

    @BindView(R.id.acceptInviteItem)
    protected CustomButtonView acceptInviteItem;
    @BindView(R.id.declineInviteItem)
    protected CustomButtonView declineInviteItem;
    @BindView(R.id.acceptRequestItem)
    protected CustomButtonView acceptRequestItem;
    @BindView(R.id.declineRequestItem)
    protected CustomButtonView declineRequestItem;

    @BindView(R.id.showOnMapItem)
    protected CustomButtonView showOnMapItem;
    @BindView(R.id.bio)
    protected TextView bioTextView;

    @BindView(R.id.checkinsLayout)
    protected LinearLayout checkinsLayout;

    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.checkinContainer)
    protected FrameLayout checkinContainer;

    @BindView(R.id.profileScrollView)
    protected NestedScrollView profileScrollView;

    @BindView(R.id.locationLayout)
    protected View locationLayout;

    @BindView(R.id.locationMessage)
    protected TextView locationMessageTextView;

    @BindView(R.id.selectedGuideTextView)
    protected TextView selectedGuideTextView;

    @BindView(R.id.lastCheckinHeader)
    protected TextView lastCheckinHeader;

    /**
     * The person whose profile is shown. When the fragment is opened from a relation, initViews
     * sets it to the pending relation object itself, so code using user also works in that mode.
     */
    private UserHolder user;

    /**
     * Latest cached checkin. Both updateCheckin and createOptionsMenu overwrite it, and menu items
     * 0 and 1 pass it on to the presenter.
     */
    private Checkin checkin;
    /**
     * Non-null only when the fragment was built by newInstanceFromRelation. It makes bindProfile
     * and bindActions use the relation's info and the accept/decline buttons.
     */
    private UserPendingRel pendingRel;
    /**
     * Comes from getRelationAction(user, true). It sets the text of actionTextView, its click
     * behaviour and the follower-related menu items.
     */
    private RelationStatus primaryStatus;
    /**
     * Comes from getRelationAction(user, false). It sets actionTextView2, its click behaviour and
     * the following-related menu items.
     */
    private RelationStatus secondaryStatus;
    /**
     * The "source" argument, 0 when absent. Codes 0 and 4 load the latest checkin (0 also scrolls
     * to it), 1 counts as search, and 3 or 4 choose which options screen menu item 2 opens.
     */
    private int sourceType;
    /**
     * This flag and hasElevationData are set only in bindCheckinDetails and are never cleared.
     * Together they control whether the elevation menu item is added.
     */
    private boolean routeMatched;
    private boolean hasElevationData;
    private SocialManager repository;

    /**
     * The layout and SocialManager are set at construction, so repository is ready before
     * initViews or any callback uses it.
     */
    public FragmentPublicProfile() {
        setLayoutResId(R.layout.fragment_profile_public);
        repository = AppComponentHolder.getComponent().getSocialManager();
    }

    /**
     * Second step of the refresh chain that onRefresh starts. After the user reloads, the header
     * is rebound. For hikers a checkin refresh follows, and onProfileResponse stops the spinner.
     * In every other case the spinner stops here, including when the reload failed.
     */
    private void handleRefreshResult(StatusResult response) {
        if (response.isCompleted()) {
            bindProfile();
            if (user instanceof UserHiker) {
                LiveData<OperationStatus> futureData = repository.refreshHikerCheckinsLive((UserHiker) user);
                futureData.observe(this, result -> onProfileResponse(result));
            } else {
                swipeRefresh.setRefreshing(false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Posted from initViews for the relation mode, so the full scroll runs after layout has
     * measured the content.
     */
    private void scrollToBottom() {
        profileScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Invite and request declines make the same declineRelationLive call on pendingRel; only the
     * dialog wording differs.
     */
    private void onRejectInviteConfirmed(boolean confirmed) {
        if (confirmed) {
            observeResponse(repository.declineRelationLive(pendingRel));
        }
    }

    private void onRejectRequestConfirmed(boolean confirmed) {
        if (confirmed) {
            observeResponse(repository.declineRelationLive(pendingRel));
        }
    }

    /**
     * Confirmation callback of showRemoveDialog.
     */
    private void onRemoveFollowerConfirmed(boolean confirmed) {
        if (confirmed) {
            // The flag is true for remove-follower and false for unfollow. The same call serves
            // both remove-follower and unfollow.
            observeResponse(repository.removeRelationLive(user, true));
        }
    }

    /**
     * Confirmation callback of showUnblockDialog; the result is handled by observeResponse.
     */
    private void onUnblockConfirmed(boolean confirmed) {
        if (confirmed) {
            observeResponse(repository.unblockLive(user));
        }
    }

    /**
     * Confirmation callback of showUnfollowDialog. It uses the same removal call as removing a
     * follower, with the flag set to false.
     */
    private void onUnfollowConfirmed(boolean confirmed) {
        if (confirmed) {
            observeResponse(repository.removeRelationLive(user, false));
        }
    }

    /**
     * The cast holds because this is reached only from updateCheckin after its UserHiker check.
     * replace, not add, keeps one checkins child in the container when a refresh calls this again.
     */
    private void showCheckins() {
        checkinsLayout.setVisibility(View.VISIBLE);
        FragmentHikerCheckins fragment = FragmentHikerCheckins.newInstance((UserHiker) user);
        getChildFragmentManager().beginTransaction().replace(R.id.checkinContainer, fragment).commit();
    }

    /**
     * The keys "User" and "source" must match the ones initViews reads. Parceler wraps the model
     * so it can go into the Bundle.
     */
    public static FragmentPublicProfile newInstance(UserHolder user, int source) {
        FragmentPublicProfile fragment = new FragmentPublicProfile();

        Bundle args = new Bundle();
        args.putParcelable("User", Parcels.wrap(user));
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No "source" key is written, so sourceType falls back to 0. initViews then uses the relation
     * as the user.
     */
    public static FragmentPublicProfile newInstanceFromRelation(UserPendingRel pendingRel) {
        FragmentPublicProfile fragment = new FragmentPublicProfile();

        Bundle args = new Bundle();
        args.putParcelable("relation", Parcels.wrap(pendingRel));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like the other confirm dialogs, it checks connectivity first and, when offline, shows the
     * connection-error message from StatusResult instead of the dialog. Nothing is sent until the
     * user confirms.
     */
    private void showRejectInviteDialog() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getContext(), new StatusResult(DataStatus.StatusInternetConnectionError).getDisplayMessage());
        } else {
            String displayName = pendingRel.getUserInfo().getFinalName();
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.reject_confirm_title), getString(R.string
                            .reject_invite_confirm,
                    displayName), getString(R.string.ok),
                    confirmed -> onRejectInviteConfirmed(confirmed));
        }
    }

    /**
     * Same flow as showRejectInviteDialog, with request wording. Both end in the same decline
     * call.
     */
    private void showRejectRequestDialog() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getContext(), new StatusResult(DataStatus.StatusInternetConnectionError).getDisplayMessage());
        } else {
            String displayName = pendingRel.getUserInfo().getFinalName();
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.reject_confirm_title), getString(R.string
                            .reject_request_confirm, displayName),
                    getString(R.string.ok), confirmed -> onRejectRequestConfirmed(confirmed));
        }
    }

    /**
     * The dialog has a null title; the body names the user, and the confirm button reads "remove".
     */
    private void showRemoveDialog() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getContext(), new StatusResult(DataStatus.StatusInternetConnectionError).getDisplayMessage());
        } else {
            DialogUtils.showConfirmDialog(getActivity(), null,
                    getString(R.string.remove_confirm, user.getUserInfo().getFinalName()), getString(R.string.remove),
                    confirmed -> onRemoveFollowerConfirmed(confirmed));
        }
    }

    /**
     * getColor turns the color resource id into an ARGB value before it is applied to the text.
     */
    private void setSecondaryActionColor(@ColorRes int res) {
        actionTextView2.setTextColor(getResources().getColor(res));
    }

    private void setPrimaryActionColor(@ColorRes int res) {
        actionTextView.setTextColor(getResources().getColor(res));
    }

    /**
     * Reached from showOnMapItem, which updateCheckin makes visible only when a hiker has a latest
     * checkin. It turns on checkin history for the user, then has SocialPresenter show the route
     * with the repository's cached checkins.
     */
    private void showOnMap() {
        if (!(user instanceof UserHiker)) {
            swipeRefresh.setRefreshing(false);
        }
        repository.setShowCheckinsHistory((UserHiker) user, true, true);
        SocialPresenter presenter = new SocialPresenter(this);
        presenter.showRoute((UserHiker) user, repository.getCheckinsFor((UserHiker) user));
    }

    /**
     * The title is formatted with getString arguments, while the body goes through
     * MessageFormat.format. The unblock_confirm string therefore uses {0}-style placeholders.
     */
    private void showUnblockDialog() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getContext(), new StatusResult(DataStatus.StatusInternetConnectionError).getDisplayMessage());
        } else {
            UserHolder userHolder = user;
            String displayName = userHolder.getUserInfo().getFinalName();
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.unblock_confirm_title, displayName),
                    MessageFormat.format(getString(R.string.unblock_confirm), displayName),
                    getString(R.string.unblock),
                    confirmed -> onUnblockConfirmed(confirmed));
        }
    }

    /**
     * Offline check, then a confirm dialog with no title. Confirming leads to onUnfollowConfirmed.
     */
    private void showUnfollowDialog() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getContext(), new StatusResult(DataStatus.StatusInternetConnectionError).getDisplayMessage());
        } else {
            DialogUtils.showConfirmDialog(getActivity(), null,
                    getString(R.string.unfollow_confirm, user.getUserInfo().getFinalName()), getString(R.string
                            .unfollow),
                    confirmed -> onUnfollowConfirmed(confirmed));
        }
    }

    /**
     * All five buttons share onClick as their listener. Called from initViews only after both
     * statuses are set, because updateActionButtons switches on them.
     */
    private void bindActions() {
        acceptInviteItem.setOnClickListener(this);
        acceptRequestItem.setOnClickListener(this);
        declineInviteItem.setOnClickListener(this);
        declineRequestItem.setOnClickListener(this);
        showOnMapItem.setOnClickListener(this);

        if (pendingRel != null) {
            updateInviteButtons();
        } else {
            updateActionButtons();
        }
    }

    /**
     * Both texts are first made visible, then each switch hides its view for any status it does
     * not list. For example, primaryStatus Remove shows "following_me" in the theme color,
     * CancelInvite shows a red cancel label, and Unblock hides actionTextView.
     */
    private void updateActionButtons() {
        actionTextView.setVisibility(View.VISIBLE);
        actionTextView2.setVisibility(View.VISIBLE);

        switch (primaryStatus) {
            case Unknown:
                actionTextView.setText(R.string.invite);
                setPrimaryActionColor(R.color.themeColor);
                break;

            case CancelInvite:
                actionTextView.setText(R.string.cancel_invite);
                setPrimaryActionColor(R.color.red);
                break;

            case Remove:
                actionTextView.setText(R.string.following_me);
                setPrimaryActionColor(R.color.themeColor);
                break;

            default:
                actionTextView.setVisibility(View.GONE);
                break;
        }

        switch (secondaryStatus) {
            case Unknown:
                actionTextView2.setText(R.string.follow);
                setSecondaryActionColor(R.color.themeColor);
                break;

            case CancelRequest:
                actionTextView2.setText(R.string.cancel_request);
                setSecondaryActionColor(R.color.red);
                break;

            case Unfollow:
                actionTextView2.setText(R.string.following);
                setSecondaryActionColor(R.color.themeColor);
                break;

            default:
                actionTextView2.setVisibility(View.GONE);
                break;
        }

        // Codes 4 and 0 load the latest checkin. For 0 the scroll is posted so it runs after the
        // checkins child has been laid out.
        if (sourceType == 4) {
            updateCheckin();
        } else if (sourceType == 0) {
            updateCheckin();
            profileScrollView.post(() -> scrollCheckinIntoView());
        }
    }

    /**
     * Reads the repository's latest checkin for a hiker. When there is one, it fills the location
     * block, attaches the checkins list and shows the map button. When there is none, only the map
     * button is hidden. Non-hiker users are skipped entirely.
     */
    private void updateCheckin() {
        if (!(user instanceof UserHiker)) {
            return;
        }
        checkin = repository.getLatestCheckin((UserHiker) user);
        if (checkin != null) {
            bindCheckinDetails();
            showCheckins();
            showOnMapItem.setVisibility(View.VISIBLE);
        } else {
            showOnMapItem.setVisibility(View.GONE);
        }
    }

    /**
     * A received invite shows the invite pair, and a received request shows the request pair. Any
     * other relation shows neither, which leaves these buttons at their layout default.
     */
    private void updateInviteButtons() {
        if (pendingRel.isReceivedInvite()) {
            acceptInviteItem.setVisibility(View.VISIBLE);
            declineInviteItem.setVisibility(View.VISIBLE);
        } else if (pendingRel.isReceivedRequest()) {
            acceptRequestItem.setVisibility(View.VISIBLE);
            declineRequestItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The route name is looked up by the checkin's route id; a missing route or name leaves
     * selectedGuideTextView as it is. Without a location message, the coordinates are formatted
     * instead. The route flags are set only when the selected route's parse id equals that id.
     * Example: a distance of null or -1 leaves hasElevationData false, so the elevation menu item
     * is not added.
     */
    private void bindCheckinDetails() {
        locationLayout.setVisibility(View.VISIBLE);

        String globId = checkin.getRouteGlobId();

        if (globId != null) {
            RouteBase route = AppComponentHolder.getComponent().getDataManager().getRoutes()
                    .findByName(globId);
            if (route != null) {
                String routeName = route.getName();
                if (routeName != null) {
                    selectedGuideTextView.setText(routeName);
                }
            }
        } else {
            selectedGuideTextView.setVisibility(View.GONE);
        }

        String message = checkin.getLocationMessage();

        if (StringUtils.isNullOrEmpty(message)) {
            message = FormatUtils.formatLatLng(checkin.getLatitude(), checkin.getLongitude());
        }

        locationMessageTextView.setText(message);

        String timeString = getString(R.string.latest_checkin, FormatUtils.formatTimeAgo(checkin.getDateCreated()));
        lastCheckinHeader.setText(timeString);

        RouteBase route = AppComponentHolder.getComponent().getDataManager().getSelectedRoute();
        if (route != null && route.getParseId().equals(globId)) {
            routeMatched = true;

            if (checkin.getDistance() != null && checkin.getDistance() != -1) {
                hasElevationData = true;
            }
        }
    }

    /**
     * In relation mode the header comes from the pending relation's user info; otherwise it comes
     * from user.
     */
    private void bindProfile() {
        if (pendingRel != null) {
            bindPendingRelInfo();
        } else {
            bindUserInfo();
        }
    }

    /**
     * The nickname view is shown based on getDisplayName, but the text it gets is getUserName. An
     * empty bio hides the bio view.
     */
    private void bindUserInfo() {
        UserProfileActions.setCoverImage(coverImageView, user.getUserInfo());
        UserProfileActions.setAvatarImage(getContext(), avatarImageView, user.getUserInfo());

        nameTextView.setText(user.getUserInfo().getFinalName());

        if (!StringUtils.isNullOrEmpty(user.getUserInfo().getDisplayName())) {
            nickNameTextView.setVisibility(View.VISIBLE);
            nickNameTextView.setText(user.getUserInfo().getUserName());
        } else {
            nickNameTextView.setVisibility(View.GONE);
        }

        if (StringUtils.isNullOrEmpty(user.getUserInfo().getBio())) {
            bioTextView.setVisibility(View.GONE);
        } else {
            bioTextView.setText(user.getUserInfo().getBio());
            bioTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offline check, then a confirm dialog. Confirming accepts the pending relation through
     * onAcceptInviteConfirmed.
     */
    private void showAcceptInviteDialog() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getContext(), new StatusResult(DataStatus
                    .StatusInternetConnectionError).getDisplayMessage());
        } else {
            String displayName = pendingRel.getUserInfo().getFinalName();
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.accept_invite_confirm_title),
                    getString(R.string
                            .accept_invite_confirm, displayName),
                    getString(R.string.accept),
                    confirmed -> onAcceptInviteConfirmed(confirmed));
        }
    }

    /**
     * Same binding as bindUserInfo, reading pendingRel's user info.
     */
    private void bindPendingRelInfo() {
        UserProfileActions.setCoverImage(coverImageView, pendingRel.getUserInfo());
        UserProfileActions.setAvatarImage(getContext(), avatarImageView, pendingRel.getUserInfo());
        nameTextView.setText(pendingRel.getUserInfo().getFinalName());
        if (!StringUtils.isNullOrEmpty(pendingRel.getUserInfo().getDisplayName())) {
            nickNameTextView.setVisibility(View.VISIBLE);
            nickNameTextView.setText(pendingRel.getUserInfo().getUserName());
        } else {
            nickNameTextView.setVisibility(View.GONE);
        }

        if (StringUtils.isNullOrEmpty(pendingRel.getUserInfo().getBio())) {
            bioTextView.setVisibility(View.GONE);
        } else {
            bioTextView.setText(pendingRel.getUserInfo().getBio());
            bioTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as showAcceptInviteDialog, with request wording. Both end in acceptRelationLive.
     */
    private void showAcceptRequestDialog() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getContext(), new StatusResult(DataStatus
                    .StatusInternetConnectionError).getDisplayMessage());
        } else {
            String displayName = pendingRel.getUserInfo().getFinalName();
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.accept_request_confirm_title),
                    getString(R.string
                            .accept_request_confirm, displayName),
                    getString(R.string.accept),
                    confirmed -> onAcceptRequestConfirmed(confirmed));
        }
    }

    /**
     * The title and body are formatted like showUnblockDialog. This dialog is reached only from
     * menu item 5, which is always present.
     */
    private void showBlockDialog() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NotifyHelper.showMessageText(getContext(), new StatusResult(DataStatus
                    .StatusInternetConnectionError).getDisplayMessage());
        } else {
            UserHolder userHolder = user;
            String displayName = userHolder.getUserInfo().getFinalName();
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.block_confirm_title, displayName),
                    MessageFormat.format(getString(R.string.block_confirm), displayName),
                    getString(R.string.block),
                    confirmed -> onBlockConfirmed(confirmed));
        }
    }

    /**
     * Unlike the other dialogs, this one opens without a connectivity check. Confirming cancels
     * the user's pending relations.
     */
    private void showCancelRequestDialog() {
        DialogUtils.showConfirmDialog(getActivity(), null, getString(R.string.cancel_confirm),
                getString(R.string.yes),
                confirmed -> onCancelConfirmed(confirmed));
    }

    /**
     * Shows a wait dialog until the operation emits. On each emission it dismisses the wait and
     * shows the message only for an incomplete result with a non-empty message. It then always
     * navigates back, on success and on failure alike. The observer is bound to this fragment's
     * lifecycle.
     */
    private void observeResponse(LiveData<OperationStatus> data) {
        showWaitDialog();

        data.observe(this, new Observer<OperationStatus>() {
            @Override
            public void onChanged(OperationStatus result) {
                dismissWait();

                if (!result.isCompleted() && !StringUtils.isNullOrEmpty(result.getDisplayMessage())) {
                    NotifyHelper.showMessageText(getContext(), result.getDisplayMessage());
                }

                getNavigator().goBack();
            }
        });
    }

    /**
     * The rectangle's height is the smaller of the root view's height and the checkins layout's
     * height. Example: a 1920 px root and a 600 px layout give a 600 px rectangle, while a 2400 px
     * layout is clamped to 1920. The request is made on the layout and then on the scroll view so
     * the block scrolls into view.
     */
    private void scrollCheckinIntoView() {
        int scrollViewHeight = getRootView().getHeight();

        if (scrollViewHeight > checkinsLayout.getHeight()) {
            scrollViewHeight = checkinsLayout.getHeight();
        }

        Rect location = new Rect(0, 0, checkinsLayout.getWidth(), scrollViewHeight);
        checkinsLayout.requestRectangleOnScreen(location, false);

        Rect location2 = new Rect(0, 0, checkinsLayout.getWidth(), scrollViewHeight);
        profileScrollView.requestRectangleOnScreen(location2, false);
    }

    /**
     * Passed to cancelPendingRelsForUser to tell it that the profile was opened from search (code
     * 1).
     */
    private boolean isSourceSearch() {
        return sourceType == 1;
    }

    private void onAcceptInviteConfirmed(boolean confirmed) {
        if (confirmed) {
            observeResponse(repository.acceptRelationLive(pendingRel));
        }
    }

    private void onAcceptRequestConfirmed(boolean confirmed) {
        if (confirmed) {
            observeResponse(repository.acceptRelationLive(pendingRel));
        }
    }

    private void onBlockConfirmed(boolean confirmed) {
        if (confirmed) {
            observeResponse(repository.blockLive(user));
        }
    }

    /**
     * This cancels by user id rather than by relation object, with the search flag added.
     */
    private void onCancelConfirmed(boolean confirmed) {
        if (confirmed) {
            LiveData<OperationStatus> data = repository.cancelPendingRelsForUser(user.getUserId(), isSourceSearch());
            observeResponse(data);
        }
    }

    /**
     * Callback given to FragmentFollowingOptions. Posting delays the scroll until the view has
     * finished pending layout.
     */
    private void scheduleScrollToCheckin() {
        profileScrollView.post(() -> scrollCheckinIntoView());
    }

    /**
     * Final step of the refresh chain, so the spinner stops on either outcome. A failure shows its
     * message without the empty check that observeResponse uses, and a success reloads the latest
     * checkin.
     */
    private void onProfileResponse(OperationStatus result) {
        swipeRefresh.setRefreshing(false);

        if (!result.isCompleted()) {
            NotifyHelper.showMessageText(getContext(), result.getDisplayMessage());
        } else {
            updateCheckin();
        }
    }

    /**
     * user is null when initViews found no arguments and went back, so the toolbar is left alone
     * in that case. The title, back arrow and disabled drawer set here are undone in
     * onDestroyView.
     */
    @Override
    protected void onFragmentVisible() {
        if (user == null) {
            return;
        }

        setToolbarTitle(user.getUserInfo().getFinalName());
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);

        getToolbarHelper().getToolbar().setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_overflow_light));
        getToolbarHelper().getToolbar().setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_overflow_light));
    }


    /**
     * Each item uses the same number for its group and id, and handleOptionsItem matches those
     * ids. The latest checkin is fetched again so item 0 matches the cache. The settings item
     * needs a follower reached from source 3, or someone followed reached from source 4. Block is
     * always added.
     */
    @Override
    public boolean createOptionsMenu(Menu menu) {
        if (user instanceof CheckinSettings) {
            CheckinSettings userHiker = (CheckinSettings) user;

            checkin = repository.getLatestCheckin(userHiker);

            if (checkin != null) {
                menu.add(0, 0, 0, R.string.show_on_map).setIcon(R.drawable.ic_map_theme_color)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
        }

        if (routeMatched && hasElevationData) {
            menu.add(1, 1, 0, R.string.show_on_elevation).setIcon(R.drawable.ic_map_theme_color)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        if ((primaryStatus == RelationStatus.Remove && sourceType == 3) || (secondaryStatus ==
                RelationStatus.Unfollow && sourceType == 4)) {
            menu.add(2, 2, 0, R.string.social_settings).setIcon(R.drawable.ic_settings_theme_color)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        if (secondaryStatus == RelationStatus.Unfollow) {
            menu.add(3, 3, 0, R.string.unfollow)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        if (primaryStatus == RelationStatus.Remove) {
            menu.add(4, 4, 0, R.string.remove_from_followers)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        menu.add(5, 5, 0, R.string.block).setIcon(R.drawable.ic_block_red)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        return true;
    }

    /**
     * Item 2 toggles the options screen: if that screen is already on top, going back closes it,
     * otherwise it is added. Source 4 opens following options, with a callback that scrolls to the
     * checkins, and source 3 opens follower options. Unknown ids return false.
     */
    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (item.getItemId() == 0) {
            SocialPresenter presenter = new SocialPresenter(this);
            presenter.showCheckin((CheckinSettings) user, checkin);
            return true;
        } else if (item.getItemId() == 1) {
            SocialPresenter presenter = new SocialPresenter(this);
            presenter.showCheckinDetails((UserHiker) user, checkin);
            return true;
        } else if (item.getItemId() == 2) {
            if (sourceType == 4) {
                if (getNavigator().isTopFragment(FragmentFollowingOptions.class)) {
                    getNavigator().goBack();
                } else {
                    FragmentFollowingOptions fragment = FragmentFollowingOptions.newInstance(user);
                    fragment.setCheckinsClickListener(() -> scheduleScrollToCheckin());
                    getNavigator().addFragment(fragment);
                }
            }
            if (sourceType == 3) {
                if (getNavigator().isTopFragment(FragmentFollowerOptions.class)) {
                    getNavigator().goBack();
                } else {
                    getNavigator().addFragment(FragmentFollowerOptions.newInstance(user));
                }
            }
            return true;
        } else if (item.getItemId() == 3) {
            showUnfollowDialog();
            return true;
        } else if (item.getItemId() == 4) {
            showRemoveDialog();
            return true;
        } else if (item.getItemId() == 5) {
            showBlockDialog();
            return true;
        }
        return false;
    }

    /**
     * A relation arrives without "User", so user falls back to pendingRel. With neither argument
     * the fragment leaves. Both statuses must be read before bindActions, because switching on a
     * null enum throws NullPointerException.
     */
    @Override
    protected void initViews(ViewGroup container) {
        if (getArguments() != null) {
            user = (UserHolder) Parcels.unwrap(getArguments().getParcelable
                    ("User"));
            pendingRel = (UserPendingRel) Parcels.unwrap(getArguments().getParcelable
                    ("relation"));
            sourceType = getArguments().getInt("source", 0);
            if (pendingRel != null && user == null) {
                user = pendingRel;
            }
        }

        if (user == null && pendingRel == null) {
            getNavigator().goBack();
            return;
        }

        primaryStatus = repository.getRelationAction(user, true);
        secondaryStatus = repository.getRelationAction(user, false);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        bindProfile();
        bindActions();

        if (pendingRel != null) {
            profileScrollView.post(() -> scrollToBottom());
        }
    }

    /**
     * Handles the five buttons registered in bindActions. The default label placed first does not
     * change which case runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

            case R.id.declineInviteItem:
                showRejectInviteDialog();
                break;

            case R.id.declineRequestItem:
                showRejectRequestDialog();
                break;

            case R.id.acceptInviteItem:
                showAcceptInviteDialog();
                break;

            case R.id.acceptRequestItem:
                showAcceptRequestDialog();
                break;

            case R.id.showOnMapItem:
                showOnMap();
                break;
        }
    }

    /**
     * For Unknown, a follow request (flag false) is sent at once, with no dialog. The flag matches
     * the secondary status from getRelationAction(user, false).
     */
    @OnClick(R.id.actionTextView2)
    void onDefAction2Click() {
        switch (secondaryStatus) {
            case Unknown:
                observeResponse(repository.requestRelation(user, false));
                break;

            case Unblock:
                showUnblockDialog();
                break;

            case CancelRequest:
                showCancelRequestDialog();
                break;

            case Unfollow:
                showUnfollowDialog();
                break;

            default:
                break;
        }
    }

    /**
     * For Unknown, the primary relation request (flag true) is sent at once. Remove and Unblock
     * open their confirm dialogs.
     */
    @OnClick(R.id.actionTextView1)
    void onDefActionClick() {
        switch (primaryStatus) {
            case Unknown:
                observeResponse(repository.requestRelation(user, true));
                break;

            case Remove:
                showRemoveDialog();
                break;

            case Unblock:
                showUnblockDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Restores the hidden toolbar and the enabled drawer before the base class tears down the
     * view.
     */
    @Override
    public void onDestroyView() {
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }

    /**
     * When offline, only the spinner is stopped. Otherwise the user is reloaded, and
     * handleRefreshResult continues the chain.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
        } else {
            LiveData<StatusResult> result = repository.getUserLive(user);
            result.observe(this, response -> handleRefreshResult(response));
        }
    }
}
