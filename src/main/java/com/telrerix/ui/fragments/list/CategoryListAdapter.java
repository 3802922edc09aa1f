/*
 * Feeds a RecyclerView with one ItemViewCategory row per Category and hands each new row the
 * shared ListController so the row can report back to it. setCategories swaps in a whole new list
 * and redraws every row, and a null list shows no rows.
 */
package com.telrerix.ui.fragments.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.Category;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {

    private List<Category> categories;
    private ListController controller;

    CategoryListAdapter(ListController controller) {
        this.controller = controller;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // RecyclerView asks only for positions below getItemCount(), so categories is non-null
        // whenever this runs.
        holder.bind(categories.get(position));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewCategory view = new ItemViewCategory(parent.getContext());
        // Rows are recycled across positions, so the controller is set once at creation and only
        // the category changes in bind.
        view.setController(controller);
        return new CategoryViewHolder(view);
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        // The list is kept by reference and no per-item change data is tracked, so the whole list
        // is redrawn, and later edits to the caller's list only show after another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (categories == null) {
            return 0;
        }

        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ItemViewCategory category;

        public CategoryViewHolder(ItemViewCategory view) {
            super(view);
            category = view;
        }

        void bind(Category cat) {
            category.bind(cat);
        }
    }
}
