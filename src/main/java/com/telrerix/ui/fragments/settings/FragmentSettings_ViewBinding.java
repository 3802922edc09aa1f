/*
 * Connects FragmentSettings to its inflated layout. The constructor looks up each view by resource
 * id inside the given root and stores it in the matching fragment field. Unbind later clears those
 * fields and the stored target. The constructor must run on the UI thread once the layout exists,
 * and unbind may be called only once per binding.
 */
package com.telrerix.ui.fragments.settings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.properties.ItemCheck;
import com.telrerix.ui.components.properties.ItemList;
import com.telrerix.ui.components.properties.ItemSubMenu;
import com.telrerix.ui.fragments.social.checkins.ItemMenuOptionCheckinsTimeRange;

/**
 * Создание вида для главного экрана настроек - {@link FragmentSettings}.
 * <p></p>
 * Данный класс информирует наш {@link FragmentSettings} о том,
 * какие вью и элементы меню используются в этом представлении.
 *
 * @see FragmentSettings
 */
public class FragmentSettings_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private FragmentSettings target;

    @UiThread
    public FragmentSettings_ViewBinding(FragmentSettings target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws IllegalStateException when the id is absent
        // under source or the view is not of the given class, and it names the quoted field in
        // that message.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);

        // UI элементы.
        target.direction = Utils.findRequiredViewAsType(source, R.id.direction, "field 'direction'", ItemDirection.class);
        target.chartColor = Utils.findRequiredViewAsType(source, R.id.chartColor, "field 'chartColor'", ItemChartColorsPref.class);
        target.mapType = Utils.findRequiredViewAsType(source, R.id.mapType, "field 'mapType'", ItemMapTypePref.class);
        // Here the layout id differs from the field name, so the description string names the
        // field, not the id.
        target.displayedWaypoints = Utils.findRequiredViewAsType(source, R.id.waypoints, "field 'displayedWaypoints'", ItemSubMenu.class);
        target.quickDistance = Utils.findRequiredViewAsType(source, R.id.quick_distance, "field 'quickDistance'", ItemSubMenu.class);
        target.unitsMeasurement = Utils.findRequiredViewAsType(source, R.id.units_measurement, "field 'unitsMeasurement'", ItemList.class);
        target.colorblind = Utils.findRequiredViewAsType(source, R.id.colorblind, "field 'colorblind'", ItemCheck.class);
        target.autoUpdateOption = Utils.findRequiredViewAsType(source, R.id.autoUpdate, "field 'autoUpdateOption'", ItemCheck.class);
        target.enableNotificationsItem = Utils.findRequiredViewAsType(source, R.id.enableNotificationsItem, "field 'enableNotificationsItem'", ItemSocialNotifications.class);
        target.socialShowCheckins = Utils.findRequiredViewAsType(source, R.id.socialShowCheckins, "field 'socialShowCheckins'", ItemMenuOptionCheckinsTimeRange.class);
        target.privacySettings = Utils.findRequiredViewAsType(source, R.id.privacySettings, "field 'privacySettings'", ItemSubMenu.class);
        target.privacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacyPolicy, "field 'privacyPolicy'", ItemSubMenu.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentSettings target = this.target;
        // A second unbind finds the target already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the reference first leaves the binding holding nothing and marks it as used for
        // the check above.
        this.target = null;

        // Releasing every view field lets the fragment outlive its view hierarchy without keeping
        // those views; the list mirrors the fields assigned in the constructor.
        target.container = null;
        target.direction = null;
        target.chartColor = null;
        target.mapType = null;
        target.displayedWaypoints = null;
        target.quickDistance = null;
        target.unitsMeasurement = null;
        target.colorblind = null;
        target.autoUpdateOption = null;
        target.enableNotificationsItem = null;
        target.socialShowCheckins = null;
        target.privacySettings = null;
        target.privacyPolicy = null;
    }
}
