/*
 * Turns the activity's Toolbar into its support action bar with a white MaterialIconDrawable
 * navigation icon whose shape follows the navigation mode: arrow, burger or X. The title and icon
 * type are stored in fields, so values set before setUp are applied when it runs, while most other
 * methods need setUp to have run first. setToolbarVisible also sets the content container's top
 * margin to match the toolbar's height or zero.
 */
package com.telrerix.ui.base;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.telrerix.R;
import com.telrerix.ui.components.MaterialIconDrawable;
import com.telrerix.ui.helpers.ThemeAttributes;
import com.google.android.material.appbar.AppBarLayout;

public class ToolbarHelper {
    private BaseActivity activity;
    private FragmentNavigator navigator;
    private MaterialIconDrawable navIcon;
    private ViewGroup container;
    private String title = "";

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;

    private MaterialIconDrawable.IconType iconType = MaterialIconDrawable.IconType.BURGER;

    protected ToolbarHelper(BaseActivity activity, FragmentNavigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Installed by setUp; BaseActivity.setupToolbar replaces this listener right after calling
     * setUp.
     */
    private void onNavigationClick(View view) {
        navigator.handleBackPress(true);
    }

    /**
     * The type is stored before the null check, so a type chosen before setUp is used when the
     * icon is created. reverse is passed on only when disableTransition is set.
     */
    private void applyIconType(MaterialIconDrawable.IconType iconType, boolean disableTransition, boolean reverse) {
        this.iconType = iconType;

        if (navIcon == null) {
            return;
        }

        if (disableTransition) {
            navIcon.setIconType(iconType, reverse);
        }
        else {
            navIcon.setIconType(iconType);
        }
    }

    protected void setUp(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, Toolbar toolbar) {
        this.coordinatorLayout = coordinatorLayout;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;

        toolbar.setTitle(title);
        activity.setSupportActionBar(this.toolbar);

        navIcon = new MaterialIconDrawable(activity, 0, MaterialIconDrawable.Thickness.THIN);

        // Configuration.getLayoutDirection exists from API 17, the first level above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            navIcon.setRtl(activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        }

        final int color = ContextCompat.getColor(appBarLayout.getContext(), R.color.white);
        navIcon.setIconType(iconType);

        navIcon.setColor(color);
        toolbar.setNavigationIcon(navIcon);
        toolbar.setTitleTextColor(color);

        toolbar.setOverflowIcon(activity.getResources().getDrawable(R.drawable.ic_more_overflow_light));
        this.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    public boolean hasNavigationIcon() {
        return toolbar.getNavigationIcon() != null;
    }

    public void invalidateMenu() {
        activity.invalidateOptionsMenu();
    }

    /**
     * Mode 0 gives the arrow, 1 the burger and 2 the X; any other value keeps the arrow default. A
     * hidden icon is shown again first.
     */
    public void setNavigationMode(int mode, boolean disableTransition, boolean reverse) {
        if (!hasNavigationIcon()) {
            setNavigationIconVisible(true);
        }

        MaterialIconDrawable.IconType iconType = MaterialIconDrawable.IconType.ARROW;
        switch (mode) {
            case 0: {
                iconType = MaterialIconDrawable.IconType.ARROW;
                break;
            }
            case 1: {
                iconType = MaterialIconDrawable.IconType.BURGER;
                break;
            }
            case 2: {
                iconType = MaterialIconDrawable.IconType.X;
                break;
            }
        }

        applyIconType(iconType, disableTransition, reverse);
    }

    public void setArrowNavigation(boolean arrow, boolean disableTransition, boolean reverse) {
        if (!hasNavigationIcon()) {
            setNavigationIconVisible(true);
        }
        applyIconType(arrow ? MaterialIconDrawable.IconType.ARROW : MaterialIconDrawable.IconType.BURGER, disableTransition, reverse);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Requires setUp to have run. Hiding sets a null icon, which hasNavigationIcon then reports as
     * false, so setNavigationMode and setArrowNavigation restore it.
     */
    public void setNavigationIconVisible(boolean visible) {
        if (visible) {
            toolbar.setNavigationIcon(navIcon);
        }
        else {
            toolbar.setNavigationIcon(null);
        }
    }

    public void setTitleResource(@StringRes int res) {
        setTitle(activity.getString(res));
    }

    public void setTitle(String title) {
        this.title = title;
        // Before setUp the title is only stored, and setUp applies it.
        if (toolbar != null) {
            this.toolbar.setTitle(title);
        }
    }

    public void setToolbarVisible(boolean isVisible) {
        toolbar.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // The cast requires the container, set through setContainer, to be a direct child of a
        // CoordinatorLayout. The top margin becomes the theme's actionBarSize when visible and 0
        // when hidden, written into the existing params object.
        ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) container.getLayoutParams();
        if (isVisible) {
            params.topMargin = ThemeAttributes.getThemeDimensionPixelSize(toolbar.getContext(), R.attr.actionBarSize);
        }
        else {
            params.topMargin = 0;
        }
    }
}
