/*
 * Lets a signed-in user edit their display name, first and last name, bio and public flag, and
 * pick new cover and avatar images. initViews fills the fields from the repository's stored
 * profile and keeps those values as a baseline. Save compares the trimmed field text with that
 * baseline; only if something differs does it push the values to the controller and wait on a
 * status LiveData. Before opening the picker, pickerMode is set so the later callback knows
 * whether to decode a cover or a photo, and any pick marks the form as changed. Back press asks
 * for confirmation before discarding when changes exist.
 */
package com.telrerix.ui.fragments.userprofile;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.comments.OperationStatus;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.logging.Log2;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.ui.dialogs.MessageDialogFragment;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.imagepicker.FragmentImagePicker;
import com.telrerix.ui.fragments.imagepicker.ImagePickerBuilder;
import com.telrerix.util.DeviceUtils;

public class FragmentAccountEditUserProfile extends BaseUserProfileFragment {

    @BindView(R.id.topScrollView)
    protected ScrollView topScrollView;

    @BindView(R.id.coverImageView)
    protected ImageView coverImageView;

    @BindView(R.id.avatarImageView)
    protected ImageView avatarImageView;

    @BindView(R.id.changeAvatarLink)
    protected TextView changeAvatarLink;

    @BindView(R.id.changeCoverLink)
    protected TextView changeCoverLink;

    @BindView(R.id.displayName)
    protected EditText displayNameEditView;

    @BindView(R.id.firstName)
    protected EditText firstNameEditView;

    @BindView(R.id.lastName)
    protected EditText lastNameEditView;

    @BindView(R.id.bio)
    protected EditText bioEditView;

    @BindView(R.id.publicSwitcher)
    protected Switch publicSwitcher;

    // 0 = cover image, 1 = avatar
    private int pickerMode;

    /**
     * Baseline values copied from the repository profile in loadProfile, used by
     * updateChangedFlag; they stay null when the repository has no profile.
     */
    private String savedDisplayName;
    private String savedFirstName;
    private String savedLastName;
    private String savedBio;
    private boolean savedPublic;

    /**
     * Set true by updateChangedFlag or by a picked image and set false only by a completed save;
     * both save and back-press read it.
     */
    private boolean hasChanges;

    public FragmentAccountEditUserProfile() {
        Log2.debug("FragmentAccountEditUserProfile", "FragmentAccountEditUserProfile()");
        setLayoutResId(R.layout.fragment_profile_edit_user_profile);
    }

    /**
     * Only ever sets the flag, never clears it, so an image pick followed by untouched fields
     * still counts as a change. The switch is compared only while it is bound.
     */
    private void updateChangedFlag() {
        if (isFieldChanged(savedDisplayName, displayNameEditView) ||
                isFieldChanged(savedFirstName, firstNameEditView) ||
                isFieldChanged(savedLastName, lastNameEditView) ||
                isFieldChanged(savedBio, bioEditView) ||
                (publicSwitcher != null && savedPublic != publicSwitcher.isChecked())) {
            hasChanges = true;
        }
    }

    /**
     * The current text is trimmed but the baseline is not, and String.equals(null) is false, so a
     * null baseline always reads as changed; e.g. baseline "Ann" vs typed "Ann  " is unchanged.
     */
    private boolean isFieldChanged(String original, EditText ed) {
        return !ed.getText().toString().trim().equals(original);
    }

    /**
     * Confirm callback of the discard dialog; the bundle argument is ignored. It clears the
     * controller's profile before leaving.
     */
    private void discardAndExit(Bundle bundle) {
        controller.clearProfile();
        getNavigator().goBack();
    }


    /**
     * Statuses that are not finished are ignored, so the wait dialog stays up through intermediate
     * updates. Success clears hasChanges before going back; failure shows an error dialog with the
     * controller's username and email and keeps the screen.
     */
    private void onSaveResult(OperationStatus status) {
        if (status.isFinished()) {
            dismissWait();
            if (status.isCompleted()) {
                hasChanges = false;
                getNavigator().goBack();
            } else {
                UserProfileActions.showErrorDialog(getContext(), status, controller.getUsername(), controller.getEmail());
            }
        }
    }

    /**
     * A null bitmap only closes the wait dialog. For the cover, the image view is redrawn from the
     * controller's profile; for the avatar, the decoded bitmap is set directly.
     */
    private void onImageLoaded(Bitmap decodedBitmap) {
        dismissWait();
        if (decodedBitmap != null) {
            if (pickerMode == 0) {
                UserProfileActions.setCoverImage(coverImageView, controller.getProfile());
            } else {
                avatarImageView.setImageBitmap(decodedBitmap);
            }
        }
    }

    /**
     * Runs from the Save menu item. Validate, compute the change flag, and if nothing changed show
     * a toast and go back; otherwise require connectivity before writing anything. When offline,
     * nothing is sent and the screen stays.
     */
    private void onEditModeSaveClick() {
        if (!validateForm()) {
            return;
        }
        Log2.debug("FragmentAccountEditUserProfile", "checkForChanges()");
        updateChangedFlag();
        if (!hasChanges) {
            Toast.makeText(getContext(), R.string.no_changes, Toast.LENGTH_SHORT).show();
            getNavigator().goBack();
            return;
        }
        if (UserProfileActions.checkOnlineOrWarn(getContext())) {
            // The untrimmed text is sent, although change detection compared trimmed text.
            controller.setDisplayName(displayNameEditView.getText().toString());
            controller.setFirstName(firstNameEditView.getText().toString());
            controller.setLastName(lastNameEditView.getText().toString());
            controller.setBio(bioEditView.getText().toString());
            controller.setPublic(publicSwitcher.isChecked());
            showWaitDialog();
            // Uses this fragment as lifecycle owner, so updates stop once it is destroyed.
            controller.getSignInResult().observe(this, this::onSaveResult);
        }
    }

    /**
     * A null Uri means nothing was picked and leaves state unchanged. The change flag is set
     * before decoding, so the pick counts even if decoding yields no bitmap.
     */
    private void onImagePicked(Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        hasChanges = true;
        uploadImage(imageUri);
    }


    /**
     * With no changes it leaves at once; otherwise a yes/no dialog runs discardAndExit on confirm.
     */
    private void confirmDiscard() {
        if (!hasChanges) {
            controller.clearProfile();
            getNavigator().goBack();
        } else {
            MessageDialogFragment f = MessageDialogFragment.newInstanceFromResources(0, R.string.cancel_confirm, R.string.yes, R.string.no);
            f.setConfirmListener(this::discardAndExit);
            f.show(getFragmentManager(), "dlg");
        }
    }

    /**
     * Depends on pickerMode set by openImagePicker: 0 decodes a cover, any other value a photo.
     * onImageLoaded closes the wait dialog.
     */
    private void uploadImage(Uri imageUri) {
        LiveData<Bitmap> ld = pickerMode == 0 ?
                controller.decodeCover(imageUri) :
                controller.decodePhoto(imageUri);
        showWaitDialog();
        ld.observe(this, this::onImageLoaded);
    }

    /**
     * Mode 0 asks for a 3:2 cropper, any other mode a circular one; preview is off in both.
     * pickerMode must be stored here because onImagePicked receives only the Uri.
     */
    private void openImagePicker(int mode) {
        pickerMode = mode;

        ImagePickerBuilder builder = new ImagePickerBuilder();

        if (mode == 0) {
            builder.setPreviewAllowed(false);
            builder.setCropperAspectRationX(3);
            builder.setCropperAspectRationY(2);
        } else {
            builder.setPreviewAllowed(false);
            builder.setCropperCircleShape(true);
        }

        FragmentImagePicker f = FragmentImagePicker.newInstance(builder);
        f.setResultListener(this::onImagePicked);
        getNavigator().addFragment(f);
    }

    /**
     * Returns early, leaving the fields empty and the baselines null, when the repository has no
     * profile. Text always comes from the repository profile. Each image uses the controller's
     * User when it already holds a cover or photo, and the repository profile otherwise.
     */
    private void loadProfile() {
        UserProfilePrivate profile = controller.getRepository().getProfile();
        if (profile == null) {
            return;
        }
        savedDisplayName = profile.getDisplayName();
        savedFirstName = profile.getFirstName();
        savedLastName = profile.getLastName();
        savedBio = profile.getBio();
        savedPublic = profile.getPrivacyIsPublic();

        displayNameEditView.setText(savedDisplayName);
        firstNameEditView.setText(savedFirstName);
        lastNameEditView.setText(savedLastName);
        bioEditView.setText(savedBio);
        publicSwitcher.setChecked(savedPublic);

        User user = controller.getProfile();

        if (user.getCover() == null) {
            UserProfileActions.setCoverImage(coverImageView, profile);
        } else {
            UserProfileActions.setCoverImage(coverImageView, user);
        }

        if (user.getPhoto() == null) {
            UserProfileActions.setAvatarImage(getContext(), avatarImageView, profile);
        } else {
            avatarImageView.setImageBitmap(user.getPhotoBitmap());
        }
    }

    /**
     * Always accepts the form; onValidated has an empty body.
     */
    private boolean validateForm () {
        onValidated();
        return true;
    }

    private void onValidated() {
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.edit_user_profile);
        getToolbarHelper().setNavigationMode(2, false, false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // Item id 1 is the value handleOptionsItem matches to start the save.
        MenuItem item = menu.add(Menu.NONE, 1, 0, R.string.save);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        int id = item.getItemId();
        if (id == 1) {
            onEditModeSaveClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // Back is always consumed; leaving happens only through confirmDiscard.
        confirmDiscard();
        return true;
    }

    @Override
    protected void initViews(ViewGroup rootView) {

        // Requests a refresh when the controller holds no User yet; loadProfile still runs
        // immediately after in the same call.
        if(controller.getProfile() == null) {
            controller.refreshProfile();
        }

        // A user who is not signed in is sent back without the fields being filled.
        if (controller.getRepository().isSignedIn()) {
            loadProfile();
            topScrollView.scrollTo(0, 0);
        } else {
            getNavigator().goBack();
        }
    }

    @OnClick(R.id.changeAvatarLink)
    void onChangeAvatarLinkClick() {
        openImagePicker(1);
    }

    @OnClick(R.id.changeCoverLink)
    void onChangeCoverLinkClick() {
        openImagePicker(0);
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard through the bio field's window token before the base class handles
        // view destruction.
        DeviceUtils.hideKeyboard(bioEditView.getContext(), bioEditView.getWindowToken());
        super.onDestroyView();
    }

    @OnClick(R.id.publicHelp) void onPublicOptionClick() {
        DialogUtils.showMessage(getActivity(), R.string.make_profile_public_info);
    }
}
