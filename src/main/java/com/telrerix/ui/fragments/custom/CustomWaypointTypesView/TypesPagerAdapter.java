/*
 * Builds the pages of types from string array resources: a first page from custom_waypoint_types,
 * followed by seven category pages. It owns the single selected set that every page grid reads and
 * toggles. Each instantiated page gets its own grid adapter, recorded so that selection and
 * exclusion changes can be pushed to all of them. toggleType notifies the outer listener and
 * redraws every recorded page. The excluded type is hidden in each grid and dropped from
 * getSelectedTypes, though it can remain in the internal set.
 */
package com.telrerix.ui.fragments.custom.CustomWaypointTypesView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ArrayRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.telrerix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TypesPagerAdapter extends PagerAdapter implements TypeSelectionCallbacks {

    private SelectionChangeListener listener;
    /**
     * Grows by one each time a page is instantiated; used to broadcast redraws and exclusion
     * changes.
     */
    private List<TypesPageAdapter> pageAdapters = new ArrayList<>();
    private Context context;
    private boolean multiSelect;
    /**
     * Keyed by type string across all pages, so a type listed on two pages shows as selected on
     * both.
     */
    private Set<String> selectedTypes = new HashSet<>();
    private String excludedType;
    private List<List> pages;
    private LayoutInflater inflater;

    TypesPagerAdapter(Context context, boolean multiSelect, SelectionChangeListener listener) {
        this.context = context;
        this.multiSelect = multiSelect;
        this.listener = listener;
        inflater = LayoutInflater.from(context);

        String[] favoritesTypes = context.getResources().getStringArray(R.array.custom_waypoint_types);
        pages = new ArrayList<>(favoritesTypes.length + 1);
        // Page 0 is the custom_waypoint_types list, and findPageWithSelection checks it first.
        pages.add(Arrays.asList(favoritesTypes));
        addTypesPage(R.array.waypoint_types_water);
        addTypesPage(R.array.waypoint_types_camping);
        addTypesPage(R.array.waypoint_types_roads);
        addTypesPage(R.array.waypoint_types_others);
        addTypesPage(R.array.waypoint_types_resupply);
        addTypesPage(R.array.waypoint_types_town_amenities);
        addTypesPage(R.array.waypoint_types_transportation);
    }

    private void addTypesPage(@ArrayRes int arrayId) {
        String[] types = context.getResources().getStringArray(arrayId);
        pages.add(Arrays.asList(types));
    }

    private boolean containsSelection(List<String> list) {
        for (String type : selectedTypes) {
            if (list.contains(type)) {
                return true;
            }
        }
        return false;
    }

    private void notifyPages() {
        for (TypesPageAdapter adapter : pageAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSelected(String type) {
        return selectedTypes.contains(type);
    }

    @Override
    public void toggleType(String type) {
        // Read before the set is cleared so single-select mode can tell a repeat tap from a new
        // one.
        boolean selected = selectedTypes.contains(type);

        // In single-select mode the set ends up either empty (the already selected type was
        // tapped) or holding only the new type.
        if (!multiSelect) {
            selectedTypes.clear();
        }

        if (selected) {
            selectedTypes.remove(type);
        } else {
            selectedTypes.add(type);
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
        notifyPages();
    }

    int findPageWithSelection() {
        for (int i = 0; i < pages.size(); i++) {
            List pageTypes = pages.get(i);
            // Returns the first page that contains any selected type, so a type listed both on
            // page 0 and on a later page resolves to page 0.
            if (containsSelection(pageTypes)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    List<String> getSelectedTypes() {
        // Works on a copy, so removing the excluded type does not change the real selection.
        ArrayList<String> result = new ArrayList<>(selectedTypes);
        if (excludedType != null) {
            result.remove(excludedType);
        }
        return result;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Stored for pages instantiated later and pushed to the grids that already exist.
     */
    void setExcludedType(String excludedType) {
        this.excludedType = excludedType;
        for (TypesPageAdapter adapter : pageAdapters) {
            adapter.setExcludedType(excludedType);
        }
    }

    void setMultiSelectionMode(boolean multiSelectionMode) {
        // Only affects later toggles; the current selection is kept as it is.
        this.multiSelect = multiSelectionMode;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View layout = inflater.inflate(R.layout.waypoint_types_paged_view_page_layout, collection, false);
        collection.addView(layout);

        List pageTypes = pages.get(position);
        int elements = pageTypes.size();
        int columns = elements;

        // Large pages are laid out in three rows; smaller ones use at most five columns
        if (elements > 15) {
            // Example: 20 types give 20/3 = 6, and since 6*3 = 18 < 20 this becomes 7 columns,
            // laid out as rows of 7, 7 and 6; 16 types give 6 columns. 5 to 15 types use 5
            // columns, and fewer than 5 sit in a single row of exactly that many.
            int modulo = elements / 3;
            if (modulo * 3 < elements) {
                modulo++;
            }
            columns = modulo;
        } else if (elements >= 5) {
            columns = 5;
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columns);
        TypesPageAdapter typePageAdapter = new TypesPageAdapter(context, pageTypes, this);
        // The new grid takes on the current exclusion so it hides the right type from its first
        // draw.
        typePageAdapter.setExcludedType(excludedType);

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.typesRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(typePageAdapter);
        pageAdapters.add(typePageAdapter);
        return layout;
    }

    public void addSelectedTypes(List<String> selection) {
        // Adds without clearing, even in single-select mode, and without notifying the listener or
        // redrawing any page.
        selectedTypes.addAll(selection);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page's root view itself as the key, so an identity
        // comparison is enough.
        return view == o;
    }
}
