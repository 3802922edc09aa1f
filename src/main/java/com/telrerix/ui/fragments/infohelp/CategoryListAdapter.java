/*
 * Shows category names as a list of ItemViewInfoHelpCategory cards. Each card is wired to the
 * presenter when it is created, so a tap reports that card's name. setCategories must supply a
 * list before the RecyclerView lays out, because getItemCount reads its size directly.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {

    private List<String> categories;

    private InfoHelpPresenter controller;

    CategoryListAdapter(InfoHelpPresenter controller) {

        this.controller = controller;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The presenter is set once per card here. bind later sets only the title text and the
        // name that the click handler sends.
        ItemViewInfoHelpCategory view = new ItemViewInfoHelpCategory(parent.getContext());
        view.setController(controller);

        return new CategoryViewHolder(view);
    }

    /**
     * Replaces the whole list by reference and redraws every card.
     */
    public void setCategories(List<String> categories) {

        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ItemViewInfoHelpCategory view;

        public CategoryViewHolder(ItemViewInfoHelpCategory view) {
            super(view);
            this.view = view;
        }

        void bind(String category) {

            view.bind(category);
        }
    }
}
