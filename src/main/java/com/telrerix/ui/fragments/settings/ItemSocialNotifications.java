package com.telrerix.ui.fragments.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telrerix.di.AppComponentHolder;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.common.NotificationHelper;
import com.telrerix.ui.components.properties.ItemCheck;

/**
 * Пользовательский ItemCheck для включения/отключения уведомлений социальных взаимодействий с пользователем.
 * Через системные настройки позволяет разрешить/запретить в самом приложении, вывод социальных уведомлений.
 * <p></p>
 */
public class ItemSocialNotifications extends ItemCheck {

    public ItemSocialNotifications(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Переключить отображение уведомлений.
     * <p></p>
     * Изменяет предпочтения приложения: включить/выключить уведомления.
     * Открывает системное окно настроек, если уведомления запрещены системой.
     *
     * @param prevValue   предпочтение включить/выключить - значение true или false, до переключения.
     * @param appPrefs    класс для сохранения/чтения настроек текущей конфигурации приложения.
     * @param isSelection булевое значение переключателя, включить или выключить.
     */
    private void onNotificationsToggled(boolean prevValue, AppPreferences appPrefs, boolean isSelection) {
        // Turning the switch on saves the preference first, then sends the user to system settings
        // if the OS blocks notifications.
        if (isSelection) {
            // prevValue is the stored value read at this toggle, so true is written only when it
            // is not stored already.
            if (!prevValue) {
                appPrefs.putBoolean("PREF_ENABLED_NOTIFICATIONS", true);
            }
            if (!NotificationHelper.areNotificationsAllowed(getContext())) {
                // Открыть окно системных настроек, где можно включить
                // уведомления приложения.
                NotificationHelper.openNotificationSettings(getContext());
            }
        } else {
            appPrefs.putBoolean("PREF_ENABLED_NOTIFICATIONS", false);
        }

        appPrefs.apply();
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        // Получить текущие настройки уведомлений.
        AppPreferences appPrefs = AppComponentHolder.getComponent().getPreferences();
        // When nothing is stored, notifications count as enabled.
        boolean prevVal = appPrefs.getBoolean("PREF_ENABLED_NOTIFICATIONS", true);

        // "Подключить уведомления", только если разрешены предпочтения приложения,
        // и мы можем получить разрешение операционной системы.
        boolean enabled = prevVal && NotificationHelper.areNotificationsAllowed(getContext());

        // Установить ползунок на основе сохраненных предпочтений.
        setChecked(enabled);
        // The stored value is read again at each toggle, as an earlier toggle may have changed it.
        setListener(isSelection -> onNotificationsToggled(appPrefs.getBoolean("PREF_ENABLED_NOTIFICATIONS", true), appPrefs, isSelection));
    }
}
