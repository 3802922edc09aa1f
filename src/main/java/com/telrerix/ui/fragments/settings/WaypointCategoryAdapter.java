/*
 * Feeds a RecyclerView with one row per waypoint category, taking the key, display name and icon
 * for each position from three parallel resource arrays. Every created row view gets the same
 * CategorySelectionListener, so a tap reports that row's category key.
 */
package com.telrerix.ui.fragments.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;

public class WaypointCategoryAdapter extends RecyclerView.Adapter<WaypointCategoryAdapter.WaypointCategoryViewHolder> {
    private TypedArray categoryIcons;
    private String[] categoryNames;
    private String[] categoryKeys;
    private CategorySelectionListener listener;

    WaypointCategoryAdapter(Context context, CategorySelectionListener categoryListener) {
        listener = categoryListener;
        categoryKeys = context.getResources().getStringArray(R.array.waypoint_categories);
        categoryNames = context.getResources().getStringArray(R.array.waypoint_category_names);
        categoryIcons = context.getResources().obtainTypedArray(R.array.waypoint_category_icons);
    }

    @Override
    public void onBindViewHolder(WaypointCategoryViewHolder holder, int position) {
        // getResourceId gives -1 when the icons array has no resource at this position.
        int icon = categoryIcons.getResourceId(position, -1);
        holder.bind(categoryNames[position], icon, categoryKeys[position]);
    }

    @Override
    public WaypointCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewWaypointCategory view = new ItemViewWaypointCategory(parent.getContext());
        // The listener is set once per created view rather than on each bind, since every row
        // shares it.
        view.setListener(listener);
        return new WaypointCategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The names array sets the row count, so the keys and icons arrays must hold at least as
        // many entries.
        return categoryNames.length;
    }

    public class WaypointCategoryViewHolder extends RecyclerView.ViewHolder {
        public ItemViewWaypointCategory view;

        public WaypointCategoryViewHolder(ItemViewWaypointCategory view) {
            super(view);
            this.view = view;
        }

        void bind(String title, int icon, String key) {
            view.bind(title, icon, key);
        }
    }
}
