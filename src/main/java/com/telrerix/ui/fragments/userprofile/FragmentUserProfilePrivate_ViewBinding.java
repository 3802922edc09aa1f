/*
 * Binds the views of the private profile layout to fields of a FragmentUserProfilePrivate and
 * routes clicks on ten items to its handler methods. The constructor does every lookup against the
 * inflated source view at once, so each id must exist in that layout. unbind() clears the
 * fragment's view fields and detaches the listeners. The binder keeps its own reference to each of
 * the ten clickable views because five of them have no field on the fragment, and unbind() needs
 * each one to remove its listener.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.CustomButtonViewOpen;

public class FragmentUserProfilePrivate_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings; unbind() sets it to null, which is how a repeated unbind
   * is detected.
   */
  private FragmentUserProfilePrivate target;

  /**
   * Each of the ten View fields below holds a clickable view only so that unbind() can clear its
   * listener; they are separate from the fragment's own fields.
   */
  private View publicProfileView;

  private View signOutView;

  private View notesView;

  private View waypointsView;

  private View checkinsView;

  private View editProfileView;

  private View socialSettingsView;

  private View changeRouteView;

  private View commentsView;

  private View accountSettingsView;

  @UiThread
  public FragmentUserProfilePrivate_ViewBinding(FragmentUserProfilePrivate target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the id
    // is absent or the view has another type, so a layout change fails here rather than with a
    // null later.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'coverImageView'", ImageView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.locationRouteTextView = Utils.findRequiredViewAsType(source, R.id.locationRoute, "field 'locationRouteTextView'", TextView.class);
    target.locationRegionTextView = Utils.findRequiredViewAsType(source, R.id.locationRegion, "field 'locationRegionTextView'", TextView.class);
    target.locationDistanceTextView = Utils.findRequiredViewAsType(source, R.id.locationDistance, "field 'locationDistanceTextView'", TextView.class);
    target.locationLayout = Utils.findRequiredView(source, R.id.locationLayout, "field 'locationLayout'");
    target.displayNameTextView = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayNameTextView'", TextView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameTextView'", TextView.class);
    target.bioTextView = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bioTextView'", TextView.class);
    // One lookup serves both the fragment field and the click handler; castView then checks the
    // type, and the same view is stored in publicProfileView for unbind().
    view = Utils.findRequiredView(source, R.id.publicProfile, "field 'publicProfileTextView' and method 'onPublicProfileOptionClick'");
    target.publicProfileTextView = Utils.castView(view, R.id.publicProfile, "field 'publicProfileTextView'", TextView.class);
    publicProfileView = view;
    // DebouncingOnClickListener drops any click on a debounced view until its re-enable task,
    // posted to the main thread, has run, so a quick double tap calls onPublicProfileOptionClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublicProfileOptionClick();
      }
    });
    target.userInfoLayout = Utils.findRequiredView(source, R.id.userInfoLayout, "field 'userInfoLayout'");
    // This item and the three after it are bound as CustomButtonViewOpen, and castView throws if
    // the layout uses another class for them.
    view = Utils.findRequiredView(source, R.id.signOutItem, "field 'signOutItem' and method 'onSignOutClick'");
    target.signOutItem = Utils.castView(view, R.id.signOutItem, "field 'signOutItem'", CustomButtonViewOpen.class);
    signOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignOutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.notesItem, "field 'notesItem' and method 'onNotesItemClick'");
    target.notesItem = Utils.castView(view, R.id.notesItem, "field 'notesItem'", CustomButtonViewOpen.class);
    notesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotesItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.waypointsItem, "field 'waypointsItem' and method 'onCustomWaypointsItemClick'");
    target.waypointsItem = Utils.castView(view, R.id.waypointsItem, "field 'waypointsItem'", CustomButtonViewOpen.class);
    waypointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomWaypointsItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkinsItem, "field 'checkinsItem' and method 'onCheckinsItemClick'");
    target.checkinsItem = Utils.castView(view, R.id.checkinsItem, "field 'checkinsItem'", CustomButtonViewOpen.class);
    checkinsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckinsItemClick();
      }
    });
    // editUserProfile and the four ids after it have no fragment field; the binder's own reference
    // is the only handle unbind() has to their listeners.
    view = Utils.findRequiredView(source, R.id.editUserProfile, "method 'onEditProfileItemClick'");
    editProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditProfileItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.socialSettings, "method 'onSocialSettingsItemClick'");
    socialSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSocialSettingsItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeRouteButton, "method 'onChangeRouteButtonClick'");
    changeRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeRouteButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.commentsItem, "method 'onCommentsItemClick'");
    commentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentsItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.accountSettingsItem, "method 'onAccountSettingsItemClick'");
    accountSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountSettingsItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUserProfilePrivate target = this.target;
    // target also serves as the bound flag: it is read and nulled before any field is touched, so
    // a second unbind() throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the destroyed view hierarchy
    // while the fragment instance itself lives on.
    target.coverImageView = null;
    target.avatarImageView = null;
    target.locationRouteTextView = null;
    target.locationRegionTextView = null;
    target.locationDistanceTextView = null;
    target.locationLayout = null;
    target.displayNameTextView = null;
    target.usernameTextView = null;
    target.bioTextView = null;
    target.publicProfileTextView = null;
    target.userInfoLayout = null;
    target.signOutItem = null;
    target.notesItem = null;
    target.waypointsItem = null;
    target.checkinsItem = null;

    // Removing each listener detaches the anonymous class and the target it captured from the
    // view; after that, the binder's own reference is cleared.
    publicProfileView.setOnClickListener(null);
    publicProfileView = null;
    signOutView.setOnClickListener(null);
    signOutView = null;
    notesView.setOnClickListener(null);
    notesView = null;
    waypointsView.setOnClickListener(null);
    waypointsView = null;
    checkinsView.setOnClickListener(null);
    checkinsView = null;
    editProfileView.setOnClickListener(null);
    editProfileView = null;
    socialSettingsView.setOnClickListener(null);
    socialSettingsView = null;
    changeRouteView.setOnClickListener(null);
    changeRouteView = null;
    commentsView.setOnClickListener(null);
    commentsView = null;
    accountSettingsView.setOnClickListener(null);
    accountSettingsView = null;
  }
}
