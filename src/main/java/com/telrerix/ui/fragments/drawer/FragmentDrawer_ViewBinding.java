/*
 * Connects FragmentDrawer's annotated fields to the views of its inflated layout, and wires three
 * clickable views to fragment methods: the version label to onVersionInfoClick, the route-menu
 * anchor to onCustomRoutesCommonMenuClicked and the header title container to onHeaderClicked. The
 * constructor does every lookup at once, so each id must exist in the layout before the fragment
 * can show. unbind nulls every field and detaches the three click listeners through the holder
 * fields kept for that purpose.
 */
package com.telrerix.ui.fragments.drawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentDrawer_ViewBinding implements Unbinder {
    /**
     * Null after unbind; it doubles as the guard against unbinding twice.
     */
    private FragmentDrawer target;

    /**
     * The holders keep the clickable views themselves, since routeTitleContainer has no field on
     * the fragment and the other two are nulled there during unbind.
     */
    private View routesCommonMenuHolder;

    private View routeTitleHolder;

    private View versionInfoHolder;

    @UiThread
    public FragmentDrawer_ViewBinding(FragmentDrawer target, View source) {
        this.target = target;

        // Each required lookup throws an IllegalStateException naming the field or method when the
        // id is missing or, for the typed variants, when the view has another type.
        target.routeImageImageView = Utils.findRequiredViewAsType(source, R.id.routeImage, "field 'routeImageImageView'", ImageView.class);
        target.regionIconImageView = Utils.findRequiredViewAsType(source, R.id.regionIcon, "field 'regionIconImageView'", ImageView.class);
        target.regionNameTextView = Utils.findRequiredViewAsType(source, R.id.regionName, "field 'regionNameTextView'", TextView.class);
        target.routeNameTextView = Utils.findRequiredViewAsType(source, R.id.routeName, "field 'routeNameTextView'", TextView.class);
        target.caret = Utils.findRequiredViewAsType(source, R.id.caret, "field 'caret'", ImageView.class);
        target.changeSectionButton = Utils.findRequiredViewAsType(source, R.id.change_section, "field 'changeSectionButton'", Button.class);
        target.menuContainer = Utils.findRequiredViewAsType(source, R.id.menuContainer, "field 'menuContainer'", ViewGroup.class);
        // One lookup serves both the field and the click method, so the description names both for
        // the error message.
        View versionInfo = Utils.findRequiredView(source, R.id.versionInfo, "field 'versionInfoTextView' and method 'onVersionInfoClick'");
        target.versionInfoTextView = Utils.castView(versionInfo, R.id.versionInfo, "field 'versionInfoTextView'", TextView.class);
        versionInfoHolder = versionInfo;
        // The debouncing listener suppresses rapid repeat clicks across all debounced views, so a
        // double tap runs the handler once.
        versionInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVersionInfoClick();
            }
        });
        target.termsOfUseButton = Utils.findRequiredViewAsType(source, R.id.terms_of_use, "field 'termsOfUseButton'", Button.class);
        target.privacyPolicyButton = Utils.findRequiredViewAsType(source, R.id.privacy_policy, "field 'privacyPolicyButton'", Button.class);
        // contentContainer and the two header views stay plain Views, since the fragment only
        // changes their visibility.
        target.contentContainerView = Utils.findRequiredView(source, R.id.contentContainer, "field 'contentContainerView'");
        target.routeMenuContainer = Utils.findRequiredViewAsType(source, R.id.routeMenuContainer, "field 'routeMenuContainer'", ViewGroup.class);
        target.routesContainer = Utils.findRequiredViewAsType(source, R.id.routesContainer, "field 'routesContainer'", ViewGroup.class);
        target.closeRoutesButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeRoutesButton'", Button.class);
        View routesCommonMenu = Utils.findRequiredView(source, R.id.routesCommonMenu, "field 'routesCommonMenu' and method 'onCustomRoutesCommonMenuClicked'");
        target.routesCommonMenu = routesCommonMenu;
        routesCommonMenuHolder = routesCommonMenu;
        routesCommonMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomRoutesCommonMenuClicked();
            }
        });
        target.trailLessModeHeaderView = Utils.findRequiredView(source, R.id.trailLessModeHeader, "field 'trailLessModeHeaderView'");
        target.appIconImageView = Utils.findRequiredViewAsType(source, R.id.appIcon, "field 'appIconImageView'", ImageView.class);
        target.routeModeHeaderView = Utils.findRequiredView(source, R.id.routeModeHeader, "field 'routeModeHeaderView'");
        // Bound for its click only; the header toggles between the main content and the route
        // panel.
        View routeTitle = Utils.findRequiredView(source, R.id.routeTitleContainer, "method 'onHeaderClicked'");
        routeTitleHolder = routeTitle;
        routeTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHeaderClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentDrawer target = this.target;
        // target is copied to a local and cleared first, so a second unbind throws instead of
        // touching released fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.routeImageImageView = null;
        target.regionIconImageView = null;
        target.regionNameTextView = null;
        target.routeNameTextView = null;
        target.caret = null;
        target.changeSectionButton = null;
        target.menuContainer = null;
        target.versionInfoTextView = null;
        target.termsOfUseButton = null;
        target.privacyPolicyButton = null;
        target.contentContainerView = null;
        target.routeMenuContainer = null;
        target.routesContainer = null;
        target.closeRoutesButton = null;
        target.routesCommonMenu = null;
        target.trailLessModeHeaderView = null;
        target.appIconImageView = null;
        target.routeModeHeaderView = null;

        // Removing the listeners stops clicks on these views from calling into the released
        // fragment.
        versionInfoHolder.setOnClickListener(null);
        versionInfoHolder = null;
        routesCommonMenuHolder.setOnClickListener(null);
        routesCommonMenuHolder = null;
        routeTitleHolder.setOnClickListener(null);
        routeTitleHolder = null;
    }
}
