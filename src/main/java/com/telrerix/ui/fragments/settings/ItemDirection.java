package com.telrerix.ui.fragments.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telrerix.internals.model.MainRoute;
import com.telrerix.ui.components.properties.ItemController;
import com.telrerix.ui.components.properties.ItemList;
import com.telrerix.waypoints.MapTypeNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Пользовательский ItemList для выбора направления маршрута.
 * <p></p>
 * Позволяет выбрать одно из двух направлений маршрута.
 */
public class ItemDirection extends ItemList {
    private MainRoute model;

    public ItemDirection(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Выбрать направление маршрута.
     * <p></p>
     * Направление устанавливается по индексу выбранного пункта.
     *
     * @param value выбранный пункт в списке - направление маршрута.
     */
    private void onItemSelected(int value, Object item) {
        // Сначала изменяем выбор.
        ((SettingsController) getController()).setDisplayMode(value);

        // Снова обновить статус, если он изменился.
        updateStatusText();
    }

    /**
     * Обновить в интерфейсе информацию о том, какое направление прямо сейчас выбрано.
     */
    private void updateStatusText() {
        // Задать строку статуса в соответствии с текущим выбором.
        setStatusText(
                model.isDirectionUnset() ?
                        MapTypeNames.localizeDirection(getContext(), model.getPrimaryDirection()) :
                        MapTypeNames.localizeDirection(getContext(), model.getSecondaryDirection()));
    }

    @Override
    protected void prepareDialog() {
        // Entry 0 is the primary direction and entry 1 the secondary. The selected index from the
        // model must use the same order.
        List<String> items = new ArrayList<>(2);

        items.add(MapTypeNames.localizeDirection(getContext(), model.getPrimaryDirection()));
        items.add(MapTypeNames.localizeDirection(getContext(), model.getSecondaryDirection()));

        setItems(items);
        setSelectedItemIdx(model.getSelectedDirection());

        setListener((index, item) -> onItemSelected(index, item));
    }

    @Override
    public void setController(ItemController controller) {
        super.setController(controller);

        SettingsController sc = (SettingsController) controller;
        // The model is set only here, so the status and dialog methods need setController to have
        // run first.
        model = sc.getProfile();

        // The row is hidden when offline is enabled or there is no subscription. The status is
        // only computed when it is shown.
        if (sc.isOfflineEnabled() || !sc.isSubscribed()) {
            setVisibility(GONE);
        } else {
            updateStatusText();
        }
    }
}
