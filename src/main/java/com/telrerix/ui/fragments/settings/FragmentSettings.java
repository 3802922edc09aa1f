/*
 * initViews creates a SettingsController tied to this fragment, hands it to each preference row
 * and wires row listeners to controller setters. A few rows open a dialog or a sub-page instead.
 * The quick distance row reads the current route from controller.getProfile() each time and does
 * nothing without one. While the page is shown the toolbar is on with an arrow and the drawer is
 * off; onDestroyView reverses both and unregisters the controller's listeners.
 */
package com.telrerix.ui.fragments.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.internals.model.WaypointCategoryList;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.components.properties.ItemCheck;
import com.telrerix.ui.components.properties.ItemList;
import com.telrerix.ui.components.properties.ItemSubMenu;
import com.telrerix.ui.dialogs.LegalDocumentDialog;
import com.telrerix.ui.fragments.social.checkins.ItemMenuOptionCheckinsTimeRange;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileSocialSettings;

/**
 * Главный экран настроек.
 * <p></p>
 * Each row gets the SettingsController, which reads and writes the preferences and posts the
 * events that make other screens redraw.
 */
public class FragmentSettings extends BaseFragment {
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.direction)
    ItemDirection direction;
    @BindView(R.id.chartColor)
    ItemChartColorsPref chartColor;
    @BindView(R.id.mapType)
    ItemMapTypePref mapType;
    @BindView(R.id.waypoints)
    ItemSubMenu displayedWaypoints;
    @BindView(R.id.quick_distance)
    ItemSubMenu quickDistance;
    @BindView(R.id.units_measurement)
    ItemList unitsMeasurement;
    @BindView(R.id.colorblind)
    ItemCheck colorblind;
    @BindView(R.id.autoUpdate)
    ItemCheck autoUpdateOption;
    @BindView(R.id.enableNotificationsItem)
    ItemSocialNotifications enableNotificationsItem;
    @BindView(R.id.socialShowCheckins)
    ItemMenuOptionCheckinsTimeRange socialShowCheckins;
    @BindView(R.id.privacySettings)
    ItemSubMenu privacySettings;
    @BindView(R.id.privacyPolicy)
    ItemSubMenu privacyPolicy;

    /**
     * Created in initViews and null until then, which onDestroyView checks.
     */
    private SettingsController controller;

    public FragmentSettings() {
        setLayoutResId(R.layout.fragment_settings);
    }

    /**
     * Lists the categories of the current route; the chosen one becomes the quick distance
     * category.
     */
    private void showQuickDistanceDialog(View v) {
        // With no current route the tap does nothing.
        MainRoute profile = controller.getProfile();
        if (profile == null) {
            return;
        }

        WaypointCategoryList categories = profile.getCategories();
        WaypointCategory selected = profile.getSelectedCategory();
        // Category names are compared to mark the current choice. For example, categories A, B, C
        // with B selected give selectedIdx 1; no match leaves -1, and the list shows nothing
        // checked.
        String[] names = new String[categories.size()];
        int selectedIdx = -1;
        for (int i = 0; i < categories.size(); i++) {
            names[i] = categories.get(i).getName();
            if (selected != null && selected.getName().equals(names[i])) {
                selectedIdx = i;
            }
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.quick_distance)
                .setSingleChoiceItems(names, selectedIdx, (dialog, which) -> {
                    // which indexes categories in the same order as names. After saving, the row
                    // status is refreshed and the dialog closes on the tap itself.
                    controller.setCategory(categories.get(which));
                    updateQuickDistanceStatus();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * With no route or no selected category the status text is left as it was, not cleared.
     */
    private void updateQuickDistanceStatus() {
        MainRoute profile = controller.getProfile();
        WaypointCategory selected = profile == null ? null : profile.getSelectedCategory();
        if (selected != null) {
            quickDistance.setStatusText(selected.getName());
        }
    }

    /**
     * The categories page is added under its own tag: the navigator keeps one fragment per tag,
     * and the types page it opens (SettingsController.openDisplayedTypes) is the same class.
     */
    private void openDisplayedWaypointCategories(View v) {
        // Uses the no-argument constructor, so this page has no category id and lists categories.
        FragmentDisplayedWaypointTypes categories = new FragmentDisplayedWaypointTypes();
        categories.attachController(controller);
        getNavigator().addFragment(categories, "displayedWaypointCategories");
    }

    private void onPrivacyPolicyClick(View v) {
        // Type 2 is the privacy policy; false shows it without the changed-document title.
        LegalDocumentDialog.showLegalDocument(getContext(), 2, false);
    }

    /**
     * Called by the controller when the route changes, since the map list depends on the route.
     */
    void refreshMapType() {
        // mapType is null once the view is gone, so a route change then is ignored. Otherwise the
        // row is given the controller again so it reads the new route's data.
        if (mapType != null) {
            mapType.setController(controller);
        }
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.settings);
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        // The drawer stays off while settings are visible and is switched back on in
        // onDestroyView.
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        controller = new SettingsController(this);

        direction.setController(controller);
        chartColor.setController(controller);
        mapType.setController(controller);

        displayedWaypoints.setController(controller);
        displayedWaypoints.setOnClickListener(this::openDisplayedWaypointCategories);

        quickDistance.setController(controller);
        quickDistance.setOnClickListener(this::showQuickDistanceDialog);
        // Run once here so the row shows the stored category before any change.
        updateQuickDistanceStatus();

        // Each bind call comes before its listener is attached, so setting the row's current state
        // happens with no listener in place.
        controller.bindUnits(unitsMeasurement);
        // index is the chosen entry of the units list and goes to setImperialUnits unchanged.
        unitsMeasurement.setListener((index, item) -> controller.setImperialUnits(index));

        controller.bindColorblind(colorblind);
        colorblind.setListener(checked -> controller.setColorblind(checked));

        controller.bindAutoUpdate(autoUpdateOption);
        autoUpdateOption.setListener(checked -> controller.setAutoUpdate(checked));

        // The check-in privacy rows belong to the signed-in user's profile.
        if (AppComponentHolder.getComponent().getAccountManager().isSignedIn()) {
            privacySettings.setController(controller);
            privacySettings.setOpenFragmentClass(FragmentUserProfileSocialSettings.class);
        } else {
            privacySettings.setVisibility(View.GONE);
        }

        privacyPolicy.setOnClickListener(this::onPrivacyPolicyClick);
    }

    @Override
    public void onDestroyView() {
        // controller is null if the view is destroyed before initViews ran.
        if (controller != null) {
            controller.unregisterListeners();
        }
        // Undoes the toolbar and drawer changes from onFragmentVisible before the base class tears
        // down the view.
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }
}
