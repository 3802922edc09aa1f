/*
 * Custom toolbar view with a drawer button, a page selector button and a search box, wired to the
 * hosting BaseActivity's navigator and drawer helper. setUp inflates the layout into this view and
 * binds the fields. It also registers a navigator page listener that refreshes the selector icon
 * whenever the page changes. Giving the search box focus opens a search fragment.
 */
package com.telrerix.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.ui.base.BaseActivity;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.search.FragmentSearch;

public class MainToolbar extends LinearLayout {

    private MainFragmentController mainController;
    private BaseActivity activity;

    @BindView(R.id.menu_button)
    protected ImageButton menuButton;
    @BindView(R.id.selector_button)
    protected ImageButton selectorButton;
    @BindView(R.id.searchBox)
    protected EditText searchBar;

    public MainToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        inflate(getContext(), R.layout.layout_main_toolbar, this);
        ButterKnife.bind(this);

        // The view must be created with a BaseActivity context; any other context fails this cast.
        activity = (BaseActivity) getContext();

        menuButton.setOnClickListener(this::onMenuClick);
        selectorButton.setOnClickListener(this::onSelectorClick);

        // Every page change reaches onPanelChanged, which ignores the old index and redraws the
        // icon from the current page.
        activity.getNavigator().setPageListener(this::onPanelChanged);
        searchBar.setOnFocusChangeListener(this::onSearchFocusChange);
    }

    private void onMenuClick(View v) {
        activity.getDrawerHelper().toggleDrawer();
    }

    // cycles the main panel: 0 -> 2, 1 -> 0, 2 -> 0
    private void onSelectorClick(View v) {
        // Indexes other than 0, 1 and 2 leave the page unchanged.
        switch (activity.getNavigator().getCurrentPageIndex()) {
            case 0:
                activity.getNavigator().setCurrentPage(2, true);
                break;
            case 1:
                activity.getNavigator().setCurrentPage(0, true);
                break;
            case 2:
                activity.getNavigator().setCurrentPage(0, true);
                break;
        }

        // Drops focus from any child of the toolbar, including the search box.
        this.clearFocus();
    }

    private void onPanelChanged(int oldPanel) {
        updateSelectorIcon();
    }

    private void onSearchFocusChange(View view, boolean isFocus) {
        // Any focus listener set on the toolbar itself is told about the search box's focus
        // changes.
        if (this.getOnFocusChangeListener() != null) {
            this.getOnFocusChangeListener().onFocusChange(view, isFocus);
        }

        // A new FragmentSearch tagged "search" is added on every gain of focus; losing focus adds
        // nothing.
        if (isFocus) {
            FragmentSearch searchFragment = new FragmentSearch();
            activity.getNavigator().addFragment(searchFragment, "search");
        }
    }

    private void updateSelectorIcon() {
        // Page 0 shows the terrain icon; pages 1 and 2 both show the map icon.
        switch (activity.getNavigator().getCurrentPageIndex()) {
            case 0:
                selectorButton.setImageResource(R.drawable.ic_terrain_theme_color);
                break;
            case 1:
                selectorButton.setImageResource(R.drawable.ic_map_theme_color);
                break;
            case 2:
                selectorButton.setImageResource(R.drawable.ic_map_theme_color);
                break;
        }
    }

    public void setFullToolbarVisible(boolean visible) {
        // GONE takes the search box and selector out of the layout; the menu button is not
        // touched.
        if (visible) {
            searchBar.setVisibility(View.VISIBLE);
            selectorButton.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
            selectorButton.setVisibility(View.GONE);
        }
    }

    public void setMainController(MainFragmentController mainController) {
        this.mainController = mainController;
    }
}
