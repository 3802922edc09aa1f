/*
 * Lets the user pick the map type from a dialog with two groups: offline maps from the profile's
 * type registry, then four online maps with fixed codes 1 to 4. setController hides the item in
 * offline mode; otherwise it fills the status text, which also loads the profile into model.
 * prepareDialog uses that model to build the lists and preselect the current map. A selection
 * sends the chosen code to the controller and refreshes the status.
 */
package com.telrerix.ui.fragments.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telrerix.R;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.ui.components.properties.GroupedItemList;
import com.telrerix.ui.components.properties.ItemController;
import com.telrerix.waypoints.MapTypeNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Пользовательский список для выбора типа карты.
 * <p></p>
 * Предлагает загруженные офлайн-карты и четыре онлайн-карты Google
 * (схема, спутник, рельеф, гибрид).
 */
public class ItemMapTypePref extends GroupedItemList {
    /**
     * The profile from the controller, assigned only in updateStatusText, so it stays null until
     * the status has been updated once.
     */
    private MainRoute model;

    public ItemMapTypePref(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offline entries carry their DownloadRecord as data and online entries carry an Integer code,
     * so both paths end in an int passed to selectOfflineMap.
     */
    private void onItemSelected(int index, Object data) {
        // Передать контроллеру код выбранной карты.
        if (data instanceof DownloadRecord) {
            ((SettingsController) getController()).selectOfflineMap(((DownloadRecord) data).getTypeCode());
        } else {
            ((SettingsController) getController()).selectOfflineMap((int) data);
        }

        // Обновите отображаемый тип карты.
        updateStatusText();
    }

    @Override
    protected void prepareDialog() {
        Context context = getContext();
        String[] groups = new String[2];

        groups[0] = context.getString(R.string.offline_maps);
        groups[1] = context.getString(R.string.online_maps);
        setGroups(groups);

        int idx = 0;
        // Stays -1 when the current type matches no offline record; if several records match, the
        // last one wins.
        int selectedIdx = -1;
        List<String> offlineMaps = new ArrayList<>();
        List<Object> offlineMapsData = new ArrayList<>();

        // Добавить оффлайн список.
        for (DownloadRecord record : model.getTypeRegistry().getItems()) {
            offlineMaps.add(record.getDisplayName());
            offlineMapsData.add(record);
            if (model.getSelectedMapType() == record.getTypeCode()) {
                selectedIdx = idx;
            }
            ++idx;
        }
        List<String> onlineMaps = new ArrayList<>();
        List<Object> onlineMapsData = new ArrayList<>();

        // Добавить онлайн списки.
        onlineMaps.add(context.getString(R.string.google_street_map));
        onlineMaps.add(context.getString(R.string.google_satellite_map));
        onlineMaps.add(context.getString(R.string.google_terrain_map));
        onlineMaps.add(context.getString(R.string.google_hybrid_map));

        // Codes parallel to the online names above, by position.
        onlineMapsData.add(1);
        onlineMapsData.add(2);
        onlineMapsData.add(3);
        onlineMapsData.add(4);

        // Индекс онлайн-карты отсчитывается после всех офлайн-карт.
        if (model.getSelectedMapType() >= 2 && model.getSelectedMapType() <= 4) {
            // For 3 offline maps and type 3: 3 + 3 - 1 = 5, where offline slots are 0 to 2 and
            // online codes 1, 2, 3 sit at 3, 4, 5. This overrides an offline record with the same
            // code, and code 1 is left to the offline loop or the fallback below.
            selectedIdx = idx + model.getSelectedMapType() - 1;
        }

        // Добавить все списки в массив списков.
        List<List<String>> list = new ArrayList<>();
        List<List<Object>> dataList = new ArrayList<>();

        list.add(offlineMaps);
        list.add(onlineMaps);

        dataList.add(offlineMapsData);
        dataList.add(onlineMapsData);

        setItems(list);
        // Data lists are set in the same group order as the names, so each shown name has its code
        // or record at the same position.
        setItemsData(dataList);

        // Установите все данные списка и следящий за выбором.
        setSelectedItemIdx((selectedIdx == -1) ? model.getMapSources().size() : selectedIdx);

        setListener((index, item) -> onItemSelected(index, item));
    }

    /**
     * Обновить отображаемый тип навигационной карты в настройках.
     */
    public void updateStatusText() {
        // Обновить модель приложения.
        model = ((SettingsController) getController()).getProfile();

        // Задать текст статуса названием текущей выбранной карты.
        String mapName = MapTypeNames.getMapTypeName(getContext(), model.getSelectedMapType());
        // A code without a known name shows the street map title.
        setStatusText(mapName == null ? getContext().getString(R.string.google_street_map) : mapName);
    }

    @Override
    public void setController(ItemController controller) {
        super.setController(controller);

        if (((SettingsController) controller).isOfflineEnabled()) {
            setVisibility(GONE);
        } else {
            // Set explicitly so that an item hidden by an earlier offline controller becomes
            // visible again.
            setVisibility(VISIBLE);
            updateStatusText();
        }
    }
}
