/*
 * Base activity that builds its screen around a layout whose drawer, container, coordinator, app
 * bar and toolbar views are given by id to initLayout. It creates the FragmentNavigator,
 * ToolbarHelper, DrawerHelper and NotifyHelper that fragments reach through the getters. Back
 * presses, toolbar navigation clicks, options menus and permission results are routed to the
 * navigator or its current fragment, so initLayout must run before any of these arrive. The paused
 * flag is set in onSaveInstanceState and cleared in onResume, and the navigator reads it to skip
 * back-stack pops in between. A wait dialog is kept by fragment tag so it can be found again after
 * the activity is recreated.
 */
package com.telrerix.ui.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.telrerix.logging.Log2;
import com.telrerix.ui.fragments.WaitDialogFragment;
import com.google.android.material.appbar.AppBarLayout;

public abstract class BaseActivity extends AppCompatActivity {
    private final String tag;
    private ViewGroup container;
    private Toolbar toolbar;
    private WaitDialogFragment waitDialog;
    private FragmentNavigator navigator;
    private ToolbarHelper toolbarHelper;
    private DrawerHelper drawerHelper;

    private int containerId;
    private int drawerId;
    private int coordinatorId;
    private DrawerLayout drawerLayout;
    /**
     * True from onSaveInstanceState until the next onResume; FragmentNavigator.goBack and
     * handleBackPress do nothing while it is set.
     */
    private boolean paused;
    private NotifyHelper containerController;
    private int appBarId;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private int toolbarId;

    public BaseActivity() {
        tag = "BaseActivity";
    }

    public NotifyHelper getContainerController() {
        return containerController;
    }

    public ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    /**
     * Returns the same instance as getToolbarHelper.
     */
    public ToolbarHelper getActionBarHelper() {
        return toolbarHelper;
    }

    public DrawerHelper getDrawerHelper() {
        return drawerHelper;
    }

    public WaitDialogFragment getWaitDialog() {
        return waitDialog;
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }

    public void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            // Clearing the reference makes hasWaitDialog return false and makes a second call do
            // nothing.
            waitDialog = null;
        }
    }

    /**
     * The steps are ordered by dependency: the navigator must exist before the ToolbarHelper that
     * takes it, and the container must be found before it is handed to NotifyHelper and to the
     * toolbar helper in setupToolbar. The DrawerHelper is created last, after the toolbar click
     * listener is set, which works because the listener reads drawerHelper only at click time.
     * contentViewId is looked up inside the drawer layout.
     */
    public void initLayout(@LayoutRes int layoutResId, @IdRes int drawerId, @IdRes int contentViewId, @IdRes int containerId, @IdRes int coordinatorLayoutId, @IdRes int appBarId, @IdRes int toolbarId) {
        super.setContentView(layoutResId);

        this.drawerId = drawerId;
        this.containerId = containerId;
        this.coordinatorId = coordinatorLayoutId;
        this.appBarId = appBarId;
        this.toolbarId = toolbarId;

        toolbar = (Toolbar) findViewById(this.toolbarId);
        coordinatorLayout = (CoordinatorLayout) findViewById(this.coordinatorId);
        appBarLayout = (AppBarLayout) findViewById(this.appBarId);

        navigator = new FragmentNavigator(this, this.containerId);
        toolbarHelper = new ToolbarHelper(this, navigator);
        container = (ViewGroup) findViewById(this.containerId);
        drawerLayout = (DrawerLayout) findViewById(this.drawerId);
        containerController = new NotifyHelper(container);

        setupToolbar();

        drawerHelper = new DrawerHelper(drawerLayout, contentViewId);
    }

    protected void setupToolbar() {
        if (toolbar != null) {
            toolbarHelper.setUp(coordinatorLayout, appBarLayout, toolbar);
            toolbarHelper.setContainer(container);

            // This listener replaces the one ToolbarHelper.setUp installed just before. When the
            // drawer content is not visible or the drawer is opening, the drawer is toggled, and
            // if the toggle is refused because the drawer is locked, the click falls back to a
            // back press that never finishes the activity; otherwise the drawer is simply toggled.
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerHelper.isContentVisible() == false || drawerHelper.isOpening()) {
                        if (drawerHelper.toggleDrawer() == false) {
                            navigator.handleBackPress(true);
                        }
                    } else {
                        drawerHelper.toggleDrawer();
                    }
                }
            });
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onBackPressed() {
        // Passing false lets the navigator finish the activity when nothing else consumes the
        // press.
        navigator.handleBackPress(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log2.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);

        // Re-attaches to a wait dialog restored by the fragment manager after recreation, using
        // the same tag that showWaitDialog uses, so dismissWaitDialog can still close it.
        waitDialog = (WaitDialogFragment) getSupportFragmentManager().findFragmentByTag(WaitDialogFragment.class.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // navigator stays null until initLayout runs, so no menu is shown before then.
        if (navigator != null) {
            return navigator.dispatchCreateOptionsMenu(menu);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        Log2.debug(tag, "onDestroy");

        super.onDestroy();

        if (paused) {
            Log2.debug(tag, "Setting activity to null");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (navigator != null) {
            return navigator.dispatchOptionsItem(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        if (navigator == null) {
            return;
        }

        Fragment fragment = navigator.getCurrentFragment();
        if (fragment != null) {
            // Only the low 8 bits of the request code reach the fragment; for example, 0x10005
            // becomes 5.
            fragment.onRequestPermissionsResult(requestCode & 0xFF, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        Log2.debug(tag, "onResume");
        paused = false;

        try {
            super.onResume();
        }
        catch (Exception e) {}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            Log2.error(e);
        }
        // Set after the superclass saves state, whether or not that save threw.
        paused = true;
    }

    public boolean hasWaitDialog() {
        return waitDialog != null;
    }

    public void showWaitDialog() {
        waitDialog = new WaitDialogFragment();
        waitDialog.show(getSupportFragmentManager(), WaitDialogFragment.class.getName());
    }
}
