/*
 * Edits or creates a custom waypoint through a form with a name, a description, a location choice,
 * primary and secondary types, and a photo list. initViews unwraps an optional waypoint argument
 * and works on a copy of it. Whether that copy has a global id decides the toolbar title and the
 * photo store; with no argument, the location radio group is shown in place of the change-location
 * button. The Save item runs validateForm, then updateWaypointFromForm, then saveNewAsync or
 * saveEditedAsync, and goes back once the observed result arrives. Choosing a location on the map
 * instead posts a WaypointHolder with the current form state and goes back at once. Photos are
 * added through the image picker and removed through PhotoAdapter, and both paths use the shared
 * photoStorage and refresh the list.
 */
package com.telrerix.ui.fragments.custom;

import android.app.ActionBar;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.comments2.PreviewItem;
import com.telrerix.comments2.WaypointPhotoStore;
import com.telrerix.photos.PhotoStorage;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.waypoints.WaypointStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.WaypointHolder;
import com.telrerix.holders.WaypointRef;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.fragments.custom.CustomWaypointTypesView.CustomWaypointTypesView;
import com.telrerix.ui.fragments.custom.CustomWaypointTypesView.SelectionChangeListener;
import com.telrerix.ui.fragments.imagepicker.FragmentImagePicker;
import com.telrerix.ui.fragments.imagepicker.ImagePickerBuilder;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class FragmentCustomWaypoint extends BaseFragment implements SelectionChangeListener {

    /**
     * The view fields below are assigned by FragmentCustomWaypoint_ViewBinding and are usable only
     * between binding and unbind.
     */
    @BindView(R.id.waypointName)
    protected EditText waypointNameEditText;

    @BindView(R.id.waypointDescription)
    protected EditText waypointDescriptionEditText;

    @BindView(R.id.waypointLocationTitle)
    protected TextView waypointLocationTitle;

    @BindView(R.id.waypointLocationCurrent)
    protected RadioButton waypointLocationCurrent;

    @BindView(R.id.waypointLocationChoose)
    protected RadioButton waypointLocationChoose;

    @BindView(R.id.primaryTypesView)
    protected CustomWaypointTypesView primaryTypesView;

    @BindView(R.id.secondaryTypesView)
    protected CustomWaypointTypesView secondaryTypesView;

    @BindView(R.id.photosRecyclerView)
    protected RecyclerView photosRecyclerView;

    @BindView(R.id.addButton)
    protected ImageView addButtonView;

    @BindView(R.id.locationRadioGroup)
    protected RadioGroup locationRadioGroup;

    @BindView(R.id.btnChangeLocation)
    protected Button btnChangeLocation;

    @BindView(R.id.primaryTypesSelection)
    protected TextView primaryTypesSelectionTextView;

    private PhotoAdapter photosAdapter;
    /**
     * Photo store shared by the form, the adapter and the waypoint. It stays null until initViews
     * finds a waypoint argument or openImagePicker creates an empty store.
     */
    private WaypointPhotoStore photoStorage;
    /**
     * Working copy of the waypoint. Null means nothing was passed in; that is when validateForm
     * checks the location choice and updateWaypointFromForm builds a new waypoint.
     */
    private WaypointCustom waypoint;

    private WaypointStore waypointRepository;
    private PhotoStorage storage;
    private NavigationManager sessionManager;
    private AccountManager userSession;
    private LocationService locationService;


    /**
     * Services are fetched from the app component in the constructor, so they are ready before any
     * view callback runs.
     */
    public FragmentCustomWaypoint() {
        setLayoutResId(R.layout.fragment_custom_waypoint);
        this.waypointRepository = AppComponentHolder.getComponent().getWaypointStore();
        this.storage = AppComponentHolder.getComponent().getPhotoStorage();
        this.sessionManager = AppComponentHolder.getComponent().getNavigationManager();
        this.userSession = AppComponentHolder.getComponent().getAccountManager();
        this.locationService = AppComponentHolder.getComponent().getLocationService();
    }

    /**
     * The Boolean result is ignored, and the list is reloaded from the store either way.
     */
    private void refreshPhotos(Boolean result) {
        photosAdapter.update();
    }

    /**
     * Called after a row's delete is confirmed; the list refreshes when the observed operation
     * reports back, tied to this fragment's lifecycle.
     */
    private void deletePhoto(PreviewItem item) {
        waypointRepository.saveRouteAsync(photoStorage, item).observe(this, res -> refreshPhotos(res));
    }

    public static FragmentCustomWaypoint newInstance(WaypointCustom waypoint) {
        FragmentCustomWaypoint ret = new FragmentCustomWaypoint();
        Bundle b = new Bundle();
        b.putParcelable("waypoint", Parcels.wrap(waypoint));
        ret.setArguments(b);
        return ret;
    }

    /**
     * Creates an empty store on first use so a picked photo has somewhere to go even for a
     * brand-new waypoint. The picker is set to a 4:3 crop that the user may free up, with preview
     * and with a confirmation before camera shots are saved to the gallery.
     */
    private void openImagePicker() {
        if (photoStorage == null) {
            photoStorage = WaypointPhotoStore.createEmpty(getContext());
        }

        FragmentImagePicker picker = FragmentImagePicker.newInstance(new ImagePickerBuilder()
                .setCropperAspectRationX(4)
                .setCropperAspectRationY(3)
                .setPreviewAllowed(true)
                .setCropperFreeRatioAllowed(true)
                .setSaveToGalleryFromCameraConfirmation(true));

        picker.setResultListener(uri -> onPhotoPicked(uri));

        getNavigator().addFragment(picker);
    }

    /**
     * Validation comes first so an invalid form never reaches the repository.
     */
    private void saveWaypoint() {

        if (!validateForm()) {
            return;
        }

        hideKeyboard();

        // A waypoint without a global id is saved as new rather than edited, even when it was
        // passed in as an argument.
        if (waypoint == null || waypoint.getWaypointGlobalId() == null) {
            // create new waypoint
            updateWaypointFromForm();

            // Coordinates are read again here; validateForm has already rejected a missing fix or
            // one at exactly 0.0, 0.0 for this case.
            if (waypointLocationCurrent.isChecked()) {
                LocationFix location = locationService.getLocation();
                waypoint.setLongitude(location.getLongitude());
                waypoint.setLatitude(location.getLatitude());
            }

            showWaitDialog();

            waypointRepository.saveNewAsync(waypoint).observe(this, ok -> onWaypointAdded(ok));

        } else {
            // update existing waypoint
            showWaitDialog();

            updateWaypointFromForm();

            waypointRepository.saveEditedAsync(waypoint).observe(this, ok -> onWaypointUpdated(ok));
        }
    }

    /**
     * Creates the waypoint on demand in the navigation manager's folder for the current user. It
     * attaches photoStorage only if the waypoint has no store yet, then overwrites the name,
     * description and types from the form.
     */
    private void updateWaypointFromForm() {
        if (waypoint == null) {
            waypoint = new WaypointCustom(sessionManager.getFolder(), null, userSession.getCurrentUser());
        }

        if (waypoint.getCustomPhotosStorage() == null) {
            this.waypoint.setCustomPhotosStorage(photoStorage);
        }

        this.waypoint.setWaypointName(waypointNameEditText.getText().toString());
        this.waypoint.setDescription(waypointDescriptionEditText.getText().toString());

        // Order matters: primary selections come first and secondary ones follow, and initViews
        // reads index 0 back as the primary type. For primary [a] and secondary [b, c], the list
        // is [a, b, c].
        List<String> selectedTypes = new ArrayList<>(primaryTypesView.getSelectedTypes());
        selectedTypes.addAll(secondaryTypesView.getSelectedTypes());
        waypoint.setTypes(selectedTypes);
    }

    /**
     * Reuses one adapter across calls and reloads it from the store each time; the layout manager
     * and adapter are attached again on every call.
     */
    private void setupPhotos() {
        if (photosAdapter == null) {
            this.photosAdapter = new PhotoAdapter(photoStorage, photo -> deletePhoto(photo));
        }
        photosAdapter.update();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        photosRecyclerView.setLayoutManager(linearLayoutManager);
        photosRecyclerView.setAdapter(photosAdapter);
    }

    /**
     * Stops at the first failing field, marks it with an error and scrolls to it, so only one
     * error shows per save attempt.
     */
    private boolean validateForm() {
        String name = waypointNameEditText.getText().toString().trim();

        if (StringUtils.isNullOrEmpty(name)) {
            waypointNameEditText.setError(getString(R.string.empty_field_error));
            scrollToView(waypointNameEditText);
            return false;
        }

        // Location is checked only when no waypoint was passed in, which is also the only case
        // where the location radio group is shown.
        if (this.waypoint == null) {
            // check for location
            if (!waypointLocationChoose.isChecked() && !waypointLocationCurrent.isChecked()) {
                waypointLocationTitle.setError(getString(R.string.empty_field_error));
                scrollToView(waypointLocationTitle);

                return false;
            } else if (waypointLocationCurrent.isChecked()) {
                // check that current location is available
                if (this.locationService.getLocation() == null || (locationService.getLocation().getLongitude() == 0.0 &&
                        locationService.getLocation().getLatitude() == 0.0)) {
                    // A missing fix and a fix at exactly 0.0, 0.0 are both treated as no location
                    // available.
                    waypointLocationCurrent.setError(getString(R.string.location_info_not_available));
                    scrollToView(waypointLocationCurrent);
                    return false;
                }
            }
        }

        // At least one primary type is required; secondary types may be empty.
        if (primaryTypesView.getSelectedTypes().size() == 0) {
            primaryTypesSelectionTextView.setError(getString(R.string.empty_field_error));
            scrollToView(primaryTypesSelectionTextView);
            return false;
        }

        return true;
    }

    /**
     * Asks the target view and then the ScrollView root to bring the rectangle on screen, then
     * scrolls by the difference between the two rectangles' tops. The cast requires the fragment's
     * root view to be a ScrollView.
     */
    private void scrollToView(View v) {
        final ScrollView scroll = (ScrollView) getRootView();
        Rect hitRect = new Rect(0, 0, v.getWidth(), v.getHeight());
        v.requestRectangleOnScreen(hitRect, false);
        Rect tvLeft = new Rect(0, 0, v.getWidth(), v.getHeight());
        scroll.requestRectangleOnScreen(tvLeft, false);

        scroll.scrollTo(hitRect.left, hitRect.top - tvLeft.top);
    }

    /**
     * Copies the form into the waypoint before posting, so the receiver gets the name,
     * description, types and photo store entered so far; then this screen is closed.
     */
    private void postWaypointEvent() {

        hideKeyboard();

        updateWaypointFromForm();

        AppComponentHolder.getComponent().getEventBus().post(new WaypointHolder(this.waypoint));
        getNavigator().goBack();
    }

    /**
     * Checked because the fragment may no longer be attached to a context when this runs.
     */
    private void hideKeyboard() {
        if (getContext() != null)  {
            DeviceUtils.hideKeyboard(getContext(), waypointDescriptionEditText.getWindowToken());
        }
    }

    // event handling
    private void onPhotoPicked(Uri uri) {
        // A null uri means the picker closed without a photo, so no wait dialog is shown.
        if (uri == null) {
            // not picked
            return;
        }

        showWaitDialog();

        waypointRepository.savePhotoAsync(photoStorage, uri).observe(this, ok -> onPhotoAdded(ok));
    }

    /**
     * Rebuilds the list whether or not the save succeeded, so the rows always follow the store.
     */
    private void onPhotoAdded(Boolean result) {
        dismissWait();

        setupPhotos();
    }

    /**
     * The result is not checked; the screen closes as soon as the save reports back.
     */
    private void onWaypointAdded(Boolean result) {
        dismissWait();

        getNavigator().goBack();
    }

    private void onWaypointUpdated(Boolean result) {
        dismissWait();

        getNavigator().goBack();
    }

    /**
     * Only the choose-location option acts right away; picking the current location waits for
     * Save.
     */
    private void onLocationModeChanged(RadioGroup group, int viewId) {
        if (viewId == waypointLocationChoose.getId()) {

            postWaypointEvent();
        }
    }

    /**
     * Clears the location error that validateForm may have set, once the user picks either option.
     */
    private void onCurrentLocationClicked(View view) {
        waypointLocationTitle.setError(null);
        waypointLocationChoose.setError(null);
    }

    private void onChooseLocationClicked(View view) {
        waypointLocationTitle.setError(null);
        waypointLocationChoose.setError(null);
    }

    private void onAddPhotoClicked(View view) {
        openImagePicker();
    }

    private void onChangeLocationClicked(View view) {
        postWaypointEvent();
    }


    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setNavigationMode(ActionBar.DISPLAY_SHOW_HOME, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 0, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (item.getItemId() == 0) {
            saveWaypoint();
            return true;
        }

        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // Posts the unsaved working copy with false, then returns false so the back navigation
        // itself is left to the caller.
        AppComponentHolder.getComponent().getEventBus().post(new WaypointRef(this.waypoint, false));

        return false;
    }

    @Override
    protected void initViews(ViewGroup layout) {
        setToolbarTitle(R.string.add_custom_waypoint);

        if (getArguments() != null) {
            waypoint = Parcels.unwrap(getArguments().getParcelable("waypoint"));
            // The copy means form edits made before Save or Back do not change the object the
            // caller passed in.
            if (waypoint != null) {
                // save copy of own waypoint
                waypoint = waypoint.getCopy();

                // A global id marks a stored waypoint, whose photos are loaded from PhotoStorage.
                // Without one, the store comes from WaypointPhotoStore.forExisting.
                if (waypoint.getWaypointGlobalId() != null) {
                    // existing waypoint
                    this.photoStorage = storage.getWaypointPhotoSet(this.waypoint);
                    setToolbarTitle(R.string.edit_waypoint);
                } else {
                    this.photoStorage = WaypointPhotoStore.forExisting(getContext());
                    setToolbarTitle(R.string.add_custom_waypoint);
                }
            }
        }

        // When a waypoint is present, its location is changed through the map button instead of
        // the radio group, and the form is filled from the waypoint.
        if (waypoint != null) {
            // set data
            locationRadioGroup.setVisibility(View.GONE);
            btnChangeLocation.setVisibility(View.VISIBLE);

            waypointNameEditText.setText(waypoint.getWaypointName());
            waypointDescriptionEditText.setText(waypoint.getWaypointDisplayDescription());

            // setup current type
            List<String> types = waypoint.getTypes();
            // The first type is the primary one and the rest are secondary, matching the order in
            // updateWaypointFromForm. The primary is excluded from the secondary view so it cannot
            // be chosen twice. For [a, b, c], a goes to the primary view and [b, c] to the
            // secondary view.
            if (types != null && types.size() > 0) {
                String primary = types.get(0);
                primaryTypesView.setSelectedType(primary);
                if (types.size() > 1) {
                    List<String> rest = types.subList(1, types.size());
                    secondaryTypesView.setSelectedTypes(rest);
                    secondaryTypesView.setExcludedType(primary);
                }
            }

            setupPhotos();
        } else {
            // Only a new form listens for radio changes, since only a new form shows the group.
            locationRadioGroup.setOnCheckedChangeListener((group, viewId) -> onLocationModeChanged(group, viewId));
            btnChangeLocation.setVisibility(View.GONE);
        }

        // Only afterTextChanged does any work: it clears the empty-name error as soon as the user
        // types.
        waypointNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                waypointNameEditText.setError(null);
            }
        });

        waypointLocationCurrent.setOnClickListener(view -> onCurrentLocationClicked(view));
        waypointLocationChoose.setOnClickListener(view -> onChooseLocationClicked(view));
        addButtonView.setOnClickListener(view -> onAddPhotoClicked(view));

        btnChangeLocation.setOnClickListener(view -> onChangeLocationClicked(view));

        // Registers this fragment so onSelectionChanged keeps the secondary exclusion in step with
        // the primary choice.
        primaryTypesView.setOnTypeSelectedListener(this);
    }


    /**
     * Restores the toolbar and drawer state that onFragmentVisible changed.
     */
    @Override
    public void onDestroyView() {
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }

    /**
     * Clears the required-type error and excludes the first selected primary type from the
     * secondary view, or excludes nothing when no primary type is selected.
     */
    @Override
    public void onSelectionChanged() {
        primaryTypesSelectionTextView.setError(null);
        List<String> types = primaryTypesView.getSelectedTypes();
        String primary = types.size() > 0 ? types.get(0) : null;
        secondaryTypesView.setExcludedType(primary);
    }
}
