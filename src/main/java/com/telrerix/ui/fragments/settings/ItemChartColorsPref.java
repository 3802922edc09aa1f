package com.telrerix.ui.fragments.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.ui.components.properties.ItemController;
import com.telrerix.ui.components.properties.ItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Пользовательский ItemList для выбора цветовой схемы графика.
 * <p></p>
 * Предлагает стиль по умолчанию, стиль iPhone и ночной стиль.
 */
public class ItemChartColorsPref extends ItemList {
    /**
     * Stays null until setController runs, so prepareDialog must not be called before a controller
     * is set.
     */
    private PreferenceStore prefs;

    public ItemChartColorsPref(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Выбрать цветовую схему графика.
     * <p></p>
     * Схема устанавливается по индексу выбранного пункта.
     *
     * @param index индекс, соответствующий порядковому номеру выбранного пункта.
     */
    private void onItemSelected(int index, Object item) {
        // Установить выбранный стиль.
        ((SettingsController) getController()).setChartColorScheme(index);

        // Обновить статус, чтобы отразить текущий выбор.
        updateStatusText(index);
    }

    /**
     * Обновить отображаемое название текущей цветовой схемы графика.
     *
     * @param index порядковый номер текущей цветовой схемы.
     */
    private void updateStatusText(int index) {
        // The index order is 0 default, 1 iPhone, 2 night, matching prepareDialog. Any other
        // stored value shows an empty status.
        setStatusText(
                (index == 0) ? getContext().getString(R.string.default_word) :
                (index == 1) ? getContext().getString(R.string.iphone_style) :
                (index == 2) ? getContext().getString(R.string.night_style) : "");
    }

    @Override
    protected void prepareDialog() {
        // The list is filled by position, so the index of each entry is the value written through
        // setChartColorScheme.
        List<String> items = new ArrayList<>(2);
        // Read again on every dialog open, so the checked row follows the saved preference rather
        // than the last tap.
        int idx = prefs.getInt("chart_color_scheme", 0);

        items.add(0, getContext().getString(R.string.default_word));
        items.add(1, getContext().getString(R.string.iphone_style));
        items.add(2, getContext().getString(R.string.night_style));

        setItems(items);
        setSelectedItemIdx(idx);

        setListener((index, item) -> onItemSelected(index, item));
    }

    @Override
    public void setController(ItemController controller) {
        super.setController(controller);

        // The controller must be a SettingsController, otherwise the cast throws.
        SettingsController sc = (SettingsController) controller;
        prefs = AppComponentHolder.getComponent().getPreferences();
        int currentChartSchemaColors = prefs.getInt("chart_color_scheme", 0);
        // In offline mode the row is hidden and the status is never filled in.
        if (sc.isOfflineEnabled()) {
            setVisibility(GONE);
        } else {
            updateStatusText(currentChartSchemaColors);
        }
    }
}
