/*
 * One class serves two pages, chosen by the categoryId argument read in initViews. The categories
 * page shows a WaypointCategoryAdapter whose taps go to the controller; a types page shows a
 * WaypointTypeAdapter for one category. The controller must be attached before initViews, since
 * both adapters and the toolbar title use it. On a types page the adapter's selection is the
 * hidden set, and onDestroyView passes it to the controller, so show all and hide all there take
 * effect only when the view is destroyed.
 */
package com.telrerix.ui.fragments.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.components.properties.ItemSubMenu;

/**
 * Displayed waypoint types. Without a category id it lists the waypoint categories; a tapped
 * category opens a types page (SettingsController.openDisplayedTypes) with that category's types
 * and their visibility switches. A types page writes the hidden set back when it closes.
 */
public class FragmentDisplayedWaypointTypes extends BaseFragment implements ItemSubMenu.SubMenuTarget {
    @BindView(R.id.listView)
    protected RecyclerView listView;
    @BindView(R.id.emptyStateMessage)
    protected TextView emptyStateMessage;

    /**
     * Set by attachController before the view is created; the settings screen always does so.
     */
    private SettingsController controller;

    /**
     * Null on the categories page.
     */
    private String categoryId;

    /**
     * Non-null only on a types page; handleOptionsItem and saveHiddenTypes tell the two pages
     * apart by it.
     */
    private WaypointTypeAdapter typeAdapter;

    public FragmentDisplayedWaypointTypes() {
        setLayoutResId(R.layout.fragment_displayed_waypoint_types);
    }

    /**
     * A null id gives the categories page, the same as the no-argument constructor.
     */
    public static FragmentDisplayedWaypointTypes newInstance(String id) {
        FragmentDisplayedWaypointTypes fragment = new FragmentDisplayedWaypointTypes();

        Bundle args = new Bundle();
        args.putString("categoryId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void attachController(SettingsController controller) {
        this.controller = controller;
    }

    /**
     * Also sets categoryId. The adapter's listener switches between the list and the empty message
     * whenever it reports emptiness.
     */
    private void showTypes(String id) {
        categoryId = id;
        typeAdapter = new WaypointTypeAdapter(controller, categoryId);
        typeAdapter.setListener(this::setEmpty);
        listView.setAdapter(typeAdapter);
    }

    private void saveHiddenTypes() {
        if (typeAdapter != null) {
            // The adapter's selected types are passed as the hidden types, so a selected row means
            // a hidden type.
            controller.setHiddenTypes(typeAdapter.getSelectedTypes());
        }
    }

    private void setEmpty(boolean isEmpty) {
        emptyStateMessage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onFragmentVisible() {
        if (categoryId == null) {
            setToolbarTitle(R.string.displayed_waypoints);
        } else {
            // The category name is asked of the controller each time the page becomes visible.
            setToolbarTitle(controller.getCategoryName(categoryId));
        }
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // Ids 1 and 2 are matched in handleOptionsItem.
        menu.add(Menu.NONE, 1, 0, R.string.show_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 2, 0, R.string.hide_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    /**
     * On the categories page the choice applies to all categories at once; on a types page only
     * to the listed types, saved when the page closes.
     */
    @Override
    public boolean handleOptionsItem(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Show all clears the selection because selected means hidden; hide all below
                // selects every listed type.
                if (typeAdapter != null) {
                    typeAdapter.clearSelection();
                } else {
                    controller.showAllTypes();
                }
                return true;
            case 2:
                if (typeAdapter != null) {
                    typeAdapter.selectAll();
                } else {
                    controller.hideAllTypes();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        // Without arguments categoryId stays as it was, which for a new instance is null, the
        // categories page.
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
        }

        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (categoryId == null) {
            // The categories page never shows the empty message, because no listener reports
            // emptiness for it.
            setEmpty(false);
            // A tapped category is passed to controller.openDisplayedTypes, which opens a types
            // page.
            listView.setAdapter(new WaypointCategoryAdapter(getContext(), controller::openDisplayedTypes));
        } else {
            showTypes(categoryId);
        }
    }

    @Override
    public void onDestroyView() {
        // Saved before super.onDestroyView, while the adapter and controller are still set; the
        // categories page has no adapter and saves nothing.
        saveHiddenTypes();
        super.onDestroyView();
    }
}
