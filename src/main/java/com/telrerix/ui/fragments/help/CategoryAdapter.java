/*
 * Feeds help category names into a RecyclerView. Each row is an ItemViewHelpCategory that receives
 * the shared controller when it is created and only its position when it is bound.
 */
package com.telrerix.ui.fragments.help;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<String> categories;
    private HelpController controller;

    CategoryAdapter(HelpController controller) {
        this.controller = controller;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Only the position is passed, and the row reads its text from the controller's category
        // list, so that list and the one given to setCategories need the same order and length.
        holder.bind(position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHelpCategory category = new ItemViewHelpCategory(parent.getContext());
        category.setController(controller);
        return new CategoryViewHolder(category);
    }

    /**
     * Replaces the list and redraws every row; it must be called before the RecyclerView asks for
     * getItemCount.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHelpCategory category;

        public CategoryViewHolder(ItemViewHelpCategory itemView) {
            super(itemView);

            this.category = itemView;
        }

        void bind(int position) {
            category.bind(position);
        }
    }
}
