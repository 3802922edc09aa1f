/*
 * Wraps the start-side drawer of a DrawerLayout: it opens, closes and toggles the drawer, locks it
 * through setDrawerEnabled, and reports whether the content view found by id inside the layout is
 * visible. It registers itself as the layout's DrawerListener, with empty callbacks.
 */
package com.telrerix.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.IdRes;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerHelper implements DrawerLayout.DrawerListener {
    private DrawerLayout drawerLayout;
    private ViewGroup contentView;
    /**
     * Starts false and is read by isOpening; none of the listener callbacks here change it.
     */
    private boolean opening = false;

    public DrawerHelper(DrawerLayout drawerLayout, @IdRes int layoutId) {
        this.drawerLayout = drawerLayout;

        this.contentView = (ViewGroup) this.drawerLayout.findViewById(layoutId);
        this.drawerLayout.setDrawerListener(this);
    }

    public void closeDrawer()
    {
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public boolean isOpening() {
        return opening;
    }

    public boolean isContentVisible() {
        return this.contentView.getVisibility() == View.VISIBLE;
    }

    public void openDrawer() {
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    public void setDrawerEnabled(boolean enabled) {
        if (enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        }
        else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        }
    }

    /**
     * Returns false without moving the drawer when it is in any lock mode other than unlocked,
     * such as after setDrawerEnabled(false); otherwise it flips the open state and returns true.
     * When opening with animate set and the content view sits directly in a ScrollView, that
     * ScrollView is scrolled back to the top.
     */
    public boolean toggleDrawer(boolean animate, boolean force) {
        if (drawerLayout.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_UNLOCKED) {
            return false;
        }
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            this.drawerLayout.openDrawer(GravityCompat.START);
            if (animate && (this.contentView.getParent() instanceof ScrollView)){
                ((ScrollView)this.contentView.getParent()).scrollTo(0, 0);
            }
        }
        return true;
    }

    public boolean toggleDrawer() {
        return toggleDrawer(true, false);
    }
}
