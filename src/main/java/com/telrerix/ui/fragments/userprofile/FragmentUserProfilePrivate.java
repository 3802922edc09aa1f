/*
 * Shows the user's private profile: cover and avatar, names, bio, whether the profile is public, a
 * location card, and rows for check-ins, waypoints, notes and sign-out. Profile and location are
 * bound from the controller when it is set after the views exist, and again on every resume. Row
 * titles are refreshed when the view model is set, on resume, and whenever the callback given to
 * observeNoteSync runs. The check-ins, waypoints and notes rows open a controller screen only when
 * their data is loaded and otherwise call observeNoteSync. Signing out asks for confirmation,
 * shows a wait dialog and observes the repository's logout result.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.NearbyTrailText;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.ui.components.CustomButtonViewOpen;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.util.StringUtils;

/**
 * Screen to show user profile and allow to edit account information or sign out
 */
public class FragmentUserProfilePrivate extends BaseUserProfileFragment {
    @BindView(R.id.coverImageView) protected ImageView coverImageView;
    @BindView(R.id.avatarImageView) protected ImageView avatarImageView;
    @BindView(R.id.displayName) protected TextView displayNameTextView;
    @BindView(R.id.username) protected TextView usernameTextView;
    @BindView(R.id.bio) protected TextView bioTextView;
    @BindView(R.id.publicProfile) protected TextView publicProfileTextView;
    @BindView(R.id.checkinsItem) protected CustomButtonViewOpen checkinsItem;
    @BindView(R.id.waypointsItem) protected CustomButtonViewOpen waypointsItem;
    @BindView(R.id.notesItem) protected CustomButtonViewOpen notesItem;
    @BindView(R.id.signOutItem) protected CustomButtonViewOpen signOutItem;
    @BindView(R.id.locationLayout) protected View locationLayout;
    @BindView(R.id.locationDistance) protected TextView locationDistanceTextView;
    @BindView(R.id.locationRoute) protected TextView locationRouteTextView;
    @BindView(R.id.locationRegion) protected TextView locationRegionTextView;
    @BindView(R.id.userInfoLayout) protected View userInfoLayout;

    private UserProfileActions viewModel;

    public FragmentUserProfilePrivate() {
        super();

        setLayoutResId(R.layout.fragment_profile_private);
    }

    /**
     * Sign out callback
     */
    private void onLogoutResult(OperationStatus result) {
        // The result is not examined; the wait dialog closes whether logout succeeded or not.
        dismissWait(200);
    }

    /**
     * Sign out user
     */
    private void onLogoutConfirmed(boolean confirmed) {
        // Declining the confirmation does nothing.
        if (confirmed) {

            showWaitDialog();

            // With this fragment as lifecycle owner, the result arrives only while the fragment is
            // started.
            controller.getRepository().logout().observe(this, result -> onLogoutResult(result));
        }
    }

    /**
     * Bind user profile to UI
     */
    private void bindProfile() {
        UserProfilePrivate model = controller.getRepository().getProfile();
        // With no profile nothing changes, so the views keep what they last showed.
        if (model == null) return;

        com.telrerix.ui.common.UserProfileActions.setCoverImage(coverImageView, model);
        com.telrerix.ui.common.UserProfileActions.setAvatarImage(getContext(), avatarImageView, model);

        // A null or empty display name falls back to the username, which then shows in both text
        // views.
        if (StringUtils.isNullOrEmpty(model.getDisplayName())) {
            this.displayNameTextView.setText(model.getUserName());
        } else {
            this.displayNameTextView.setText(model.getDisplayName());
        }

        this.usernameTextView.setText(model.getUserName());

        if (StringUtils.isNullOrEmpty(model.getBio())) {
            // GONE removes the bio from the layout; the VISIBLE branch restores it after an
            // earlier bind hid it.
            bioTextView.setVisibility(View.GONE);
        } else {
            bioTextView.setText(model.getBio());
            bioTextView.setVisibility(View.VISIBLE);
        }

        this.publicProfileTextView.setText(model.getPrivacyIsPublic()
                ? R.string.profile_is_public
                : R.string.profile_is_private);
    }

    private void updateFeatureTitles() {
        // notesItem is null until views are bound. This guards calls from setViewModel that come
        // before the view exists. With no profile (this screen resumes on its way out after the
        // account is deleted) the titles stay, as bindProfile leaves the views.
        if (notesItem == null || AppComponentHolder.getComponent().getAccountManager().getProfile() == null) return;

        // viewModel is dereferenced without a check, so it must be set once views exist and a
        // profile is present. Each loaded row shows its plain feature title; an unloaded one gets
        // a line break and the not_downloaded string in parentheses appended.
        if (viewModel.areNotesLoaded()) {
            notesItem.setTitle(notesItem.getFeatureTitle());
        } else {
            notesItem.setTitle(notesItem.getFeatureTitle() + "\n(" + getActivity().getString(R.string.not_downloaded) + ")");
        }

        if (viewModel.areCheckinsLoaded()) {
            checkinsItem.setTitle(checkinsItem.getFeatureTitle());
        } else {
            checkinsItem.setTitle(checkinsItem.getFeatureTitle() + "\n(" + getActivity().getString(R.string.not_downloaded) + ")");
        }

        if (viewModel.areWaypointsLoaded()) {
            waypointsItem.setTitle(waypointsItem.getFeatureTitle());
        } else {
            waypointsItem.setTitle(waypointsItem.getFeatureTitle() + "\n(" + getActivity().getString(R.string.not_downloaded) + ")");
        }
    }

    // Fragment event overrides

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.my_profile);
        // While this screen is visible the toolbar is shown, arrow navigation is configured and
        // the side drawer is disabled.
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    // Override BaseFragment

    @Override
    protected void initViews(ViewGroup root) {
        signOutItem.setActionImageViewVisible(false);
    }

    @Override
    public void setController(UserProfilePresenter controller) {
        super.setController(controller);

        // A bound notesItem shows the views exist; before that, onResume binds profile and
        // location instead.
        if (controller != null && notesItem != null) {
            bindProfile();
            bindLocation();
        }
    }

    public void setViewModel(UserProfileActions viewModel) {
        this.viewModel = viewModel;
        // Before views are bound this call returns early inside updateFeatureTitles, and onResume
        // runs it again.
        updateFeatureTitles();
    }

    //region Click event handlers

    @OnClick(R.id.accountSettingsItem)
    void onAccountSettingsItemClick() {
        controller.showEditName();
    }

    @OnClick(R.id.changeRouteButton)
    void onChangeRouteButtonClick() {
        getNavigator().addFragment(new FragmentSelectorRoot());
    }

    @OnClick(R.id.checkinsItem)
    void onCheckinsItemClick() {
        // Loaded check-ins lead to the controller's showEditCover; otherwise observeNoteSync is
        // called with updateFeatureTitles as its callback, so the row title can drop its
        // not-downloaded suffix.
        if (viewModel.areCheckinsLoaded()) {
            controller.showEditCover();
        } else {
            viewModel.observeNoteSync(() -> updateFeatureTitles());
        }
    }

    @OnClick(R.id.commentsItem)
    void onCommentsItemClick() {
        controller.showEditBio();
    }

    @OnClick(R.id.waypointsItem)
    void onCustomWaypointsItemClick() {
        // Same pattern as the check-ins row, checked with areWaypointsLoaded and opening
        // showEditPhoto.
        if (viewModel.areWaypointsLoaded()) {
            controller.showEditPhoto();
        } else {
            viewModel.observeNoteSync(() -> updateFeatureTitles());
        }
    }

    @OnClick(R.id.editUserProfile)
    void onEditProfileItemClick() {
        // Only opens when online. Otherwise UserProfileActions shows its warning.
        if (com.telrerix.ui.common.UserProfileActions.checkOnlineOrWarn(getContext())) {
            controller.showEditLocation();
        }
    }

    @OnClick(R.id.notesItem)
    void onNotesItemClick() {
        // Same pattern again, gated by areNotesLoaded and opening showEditPrivacy.
        if (viewModel.areNotesLoaded()) {
            controller.showEditPrivacy();
        } else {
            viewModel.observeNoteSync(() -> updateFeatureTitles());
        }
    }

    @OnClick(R.id.publicProfile)
    void onPublicProfileOptionClick() {
        DialogUtils.showMessage(getActivity(), R.string.make_profile_public_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a controller only the titles are refreshed.
        if (controller != null) {
            bindProfile();
            bindLocation();
        }

        // Refresh feature titles
        updateFeatureTitles();
    }

    @OnClick(R.id.signOutItem)
    void onSignOutClick() {
        DialogUtils.showConfirmDialog(getActivity(), null, getString(R.string.logout_confirm), getString(R.string.yes), confirmed -> onLogoutConfirmed(confirmed));
    }

    @OnClick(R.id.socialSettings)
    void onSocialSettingsItemClick() {
        controller.showEditDetails();
    }

    //endregion

    void bindLocation() {
        // The location card is hidden when there is no profile model or no nearby index.
        if (controller.getProfileModel() == null) {
            locationLayout.setVisibility(View.GONE);
            return;
        }

        NearbyTrailText trailText = controller.getProfileModel().getNearbyIndex();
        if (trailText == null) {
            locationLayout.setVisibility(View.GONE);
            return;
        }

        // The route name and region come from the app-wide NavigationManager, not from the profile
        // model.
        NavigationManager navigationManager = AppComponentHolder.getComponent().getNavigationManager();
        RouteBase route = navigationManager.getFolder();

        this.locationRouteTextView.setText(route.getName());
        this.locationRegionTextView.setText(navigationManager.getFilter().getDisplayName());

        String meText = trailText.getStartText();
        // An empty start text leaves the distance view's visibility unchanged rather than hiding
        // it.
        if (!StringUtils.isNullOrEmpty(meText)) {
            this.locationDistanceTextView.setText(meText);
            this.locationDistanceTextView.setVisibility(View.VISIBLE);
        }

        locationLayout.setVisibility(View.VISIBLE);
    }
}
