/*
 * Backs the settings screen. It reads and writes preferences for auto-update, colorblind mode,
 * units, chart colors and hidden waypoint types, and passes map, category and display choices on
 * to the NavigationManager. Most changes are followed by an EventBus post so other parts of the
 * app can react. The constructor takes its dependencies from AppComponentHolder and registers on
 * the bus; unregisterListeners ends that registration and drops the fragment reference. All
 * hidden-type methods work on one string-set preference, which WaypointTypeAdapter edits through
 * the copy from getHiddenTypes and saves through setHiddenTypes.
 */
package com.telrerix.ui.fragments.settings;

import android.content.Context;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.AlertState;
import com.telrerix.holders.RouteHolder;
import com.telrerix.holders.ChartColorsChangedEvent;
import com.telrerix.holders.TripHolder;
import com.telrerix.holders.DirectionChangedEvent;
import com.telrerix.holders.Yaml;
import com.telrerix.holders.Zone;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.WaypointCategory;
import com.telrerix.photos.DownloadManager;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.waypoints.MapTypeNames;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.ui.base.FragmentNavigator;
import com.telrerix.ui.components.properties.ItemCheck;
import com.telrerix.ui.components.properties.ItemController;
import com.telrerix.ui.components.properties.ItemList;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsController extends ItemController {
    private EventBus eventBus;
    private Context context;
    private FragmentSettings fragment;
    private AppPreferences preferences;
    /**
     * Cached from repository.getFolder() at construction and re-read when a TripHolder event
     * arrives; while it is null, isSubscribed reports false.
     */
    private MainRoute profile;
    private NavigationManager repository;
    private DownloadManager offlineMapManager;

    /**
     * Registers on the EventBus as soon as it is built, so unregisterListeners has to be called
     * when the screen goes away to end the registration.
     */
    SettingsController(FragmentSettings fragment) {
        this.fragment = fragment;
        context = AppComponentHolder.getComponent().getContext();
        preferences = AppComponentHolder.getComponent().getPreferences();
        offlineMapManager = AppComponentHolder.getComponent().getDownloadManager();
        repository = AppComponentHolder.getComponent().getNavigationManager();
        profile = repository.getFolder();
        eventBus = AppComponentHolder.getComponent().getEventBus();
        eventBus.register(this);
    }

    /**
     * Concatenates the filtered types of every category in waypoint_categories; a type listed in
     * two categories appears twice, which hideAllTypes collapses by putting the list into a
     * HashSet.
     */
    private List<String> collectVisibleTypes() {
        String[] categories = context.getResources().getStringArray(R.array.waypoint_categories);
        List<String> visibleTypes = new ArrayList<>();

        for (String category : categories) {
            visibleTypes.addAll(Arrays.asList(getCategoryTypes(category)));
        }
        return visibleTypes;
    }

    /**
     * Callback of the download dialog: on confirmation the download task starts and the downloads
     * screen opens, and a refusal does nothing.
     */
    private void handleDownloadChoice(DownloadRecord record, boolean didConfirm) {
        if (didConfirm) {
            offlineMapManager.startTask(record);
            openDownloads();
        }
    }

    private void openDownloads() {
        FragmentNavigator navigator = fragment.getNavigator();
        navigator.goBack();
        navigator.addFragment(new FragmentDownloads());
    }

    /**
     * Writes and announces the set only when it differs from the stored one, so saving an
     * unchanged selection posts no RouteHolder event.
     */
    void setHiddenTypes(Set<String> hiddenTypes){
        Set<String> current = preferences.getStringSet("PREF_HIDDEN_WAYPOINT_TYPES", new HashSet<>());
        if (current.equals(hiddenTypes)) {
            return;
        }
        preferences.putStringSet("PREF_HIDDEN_WAYPOINT_TYPES", hiddenTypes);
        preferences.apply();
        eventBus.post(new RouteHolder());
    }

    /**
     * Returns a new HashSet copied from the stored one, so callers can edit it freely and
     * setHiddenTypes can still tell an edited set apart from the stored one.
     */
    Set<String> getHiddenTypes() {
        Set<String> hiddenTypes = preferences.getStringSet("PREF_HIDDEN_WAYPOINT_TYPES", new HashSet<>());
        return new HashSet<>(hiddenTypes);
    }

    public MainRoute getProfile() {
        return profile;
    }

    /**
     * Finds the id's position in waypoint_categories and returns the entry at the same position in
     * waypoint_category_names; an id at position 2, for example, yields the third name. An id not
     * in the list is returned unchanged.
     */
    String getCategoryName(String id) {
        String[] ids = context.getResources().getStringArray(R.array.waypoint_categories);
        String[] categoryNames = context.getResources().getStringArray(R.array.waypoint_category_names);
        int index = 0;
        for (String categoryId : ids) {
            if (id.equals(categoryId)) {
                return categoryNames[index];
            }
            index++;
        }
        return id;
    }

    /**
     * Resolves an array resource whose name equals the category id and keeps only the types the
     * visible waypoint store knows, in resource order; an array of a, b, c with store types b, c,
     * d gives b, c. Returns null when no such array exists, since getIdentifier then returns 0.
     */
    String[] getCategoryTypes(String id) {
        List<String> allowed = AppComponentHolder.getComponent().getWaypointStore().getVisibleWaypoints().getAllTypes();
        String packageName = context.getPackageName();
        int arrayId = context.getResources().getIdentifier(id, "array", packageName);

        if (arrayId != 0) {
            String[] types = context.getResources().getStringArray(arrayId);
            List<String> allowedTypes = new ArrayList<>();
            for (String type : types) {
                if (allowed.contains(type)) {
                    allowedTypes.add(type);
                }
            }
            return allowedTypes.toArray(new String[allowedTypes.size()]);
        }
        return null;
    }

    void bindAutoUpdate(ItemCheck itemCheck) {
        boolean isAutoUpdate = preferences.getBoolean("PREF_AUTO_UPDATE", true);
        itemCheck.setChecked(isAutoUpdate);
    }

    void bindColorblind(ItemCheck itemCheck) {
        boolean isColorblind = preferences.getBoolean("PREF_COLORBLIND", false);
        itemCheck.setChecked(isColorblind);
    }

    /**
     * Item order fixes the stored meaning: index 0 is imperial and index 1 metric, the same
     * mapping setImperialUnits reads back. With no stored value, imperial is selected.
     */
    void bindUnits(ItemList itemList) {
        List<String> units = new ArrayList<>(2);
        units.add(context.getString(R.string.imperial_feet_and_miles));
        units.add(context.getString(R.string.metric_meters_and_kilometers));

        itemList.setItems(units);
        boolean isImperial = preferences.getBoolean("PREF_UNITS_IMPERIAL", true);
        itemList.setSelectedItemIdx(isImperial ? 0 : 1);
    }

    public boolean isSubscribed() {
        if (profile != null) {
            return profile.isDetailsEnabled();
        }
        return false;
    }

    boolean isOfflineEnabled() {
        return repository.isPremium();
    }


    void setAutoUpdate(boolean iv) {
        preferences.putBoolean("PREF_AUTO_UPDATE", iv);
        preferences.apply();
    }

    void setChartColorScheme(int iv) {
        preferences.putInt("chart_color_scheme", iv);
        preferences.apply();
        eventBus.post(new ChartColorsChangedEvent());
    }

    /**
     * Runs on the main thread because it touches the fragment; it reloads the cached folder and
     * asks the fragment to refresh its map type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripHolder event) {
        profile = repository.getFolder();
        fragment.refreshMapType();
    }

    void setColorblind(boolean iv) {
        preferences.putBoolean("PREF_COLORBLIND", iv);
        preferences.apply();
        eventBus.post(new Zone());
    }

    void setDisplayMode(int mode) {
        repository.setFolderWidth(mode);
        eventBus.post(new DirectionChangedEvent());
    }

    /**
     * The new screen gets this controller attached before it is pushed, so its changes go through
     * the same preferences and event posts.
     */
    void openDisplayedTypes(String id) {
        FragmentDisplayedWaypointTypes displayedTypes = FragmentDisplayedWaypointTypes.newInstance(id);
        displayedTypes.attachController(this);

        fragment.getNavigator().addFragment(displayedTypes);
    }

    /**
     * Built-in maps are applied at once. External maps apply only if the record is completed; a download
     * in progress opens the downloads screen, otherwise the user is asked to download. An unknown
     * id does nothing.
     */
    void selectOfflineMap(int mapId) {
        if (!MapTypeNames.isExternalMapId(mapId)) {
            repository.setFolderIndex(mapId);
            return;
        }

        // External ids are looked up in the type registry of the cached profile.
        DownloadRecord record = profile.getTypeRegistry().findById(mapId);

        if (record == null) return;

        if (record.isCompleted()) {
            repository.setFolderIndex(mapId);
            return;
        }

        // fragment is null after unregisterListeners, and then neither a screen change nor a
        // dialog is attempted.
        if (fragment != null) {
            if (record.isDownloading()) {
                openDownloads();
            } else {
                // The dialog result goes to handleDownloadChoice with the same record, so the
                // download only starts when the user confirms.
                DialogUtils.showConfirmDialog(fragment.getContext(), null,
                        context.getString(R.string.offline_map_not_downloaded),
                        context.getString(R.string.download),
                        (confirmed) -> handleDownloadChoice(record, confirmed));
            }
        }
    }

    void setCategory(WaypointCategory category) {
        repository.setFolderCategory(category);
        eventBus.post(new Yaml());
    }

    void showAllTypes() {
        preferences.putStringSet("PREF_HIDDEN_WAYPOINT_TYPES", new HashSet<>());
        preferences.apply();
        eventBus.post(new RouteHolder());
    }

    void setImperialUnits(int unitIdx) {
        // Index 0 means imperial, matching bindUnits, so index 1 stores false, i.e. metric. The
        // preference is applied before the repository refresh and the AlertState post.
        boolean iv = unitIdx == 0;
        preferences.putBoolean("PREF_UNITS_IMPERIAL", iv);
        preferences.apply();
        repository.refresh();
        eventBus.post(new AlertState());
    }

    void hideAllTypes() {
        // Stores only the types that getCategoryTypes currently allows, so types the store does
        // not know stay out of the hidden set.
        List<String> categoriesToHide = collectVisibleTypes();
        preferences.putStringSet("PREF_HIDDEN_WAYPOINT_TYPES", new HashSet<>(categoriesToHide));
        preferences.apply();
        eventBus.post(new RouteHolder());
    }

    void unregisterListeners() {
        // The guard makes a repeated call harmless; once fragment is cleared, selectOfflineMap
        // skips its UI branch.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        fragment = null;
    }
}
