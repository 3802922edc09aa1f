/*
 * Feeds article titles into a RecyclerView of ItemViewHelpTitle rows. Each row receives the shared
 * controller when it is created and both its position and its title text when it is bound. A click
 * therefore sends the position back to the controller as the title index.
 */
package com.telrerix.ui.fragments.help;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {
    private List<String> titles;
    private HelpController controller;

    TitleAdapter(HelpController controller) {
        this.controller = controller;
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        String title = titles.get(position);
        holder.bind(position, title);
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHelpTitle title = new ItemViewHelpTitle(parent.getContext());
        title.setController(controller);
        return new TitleViewHolder((title));
    }

    /**
     * Replaces the list and redraws every row; it must be called before the RecyclerView asks for
     * getItemCount.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHelpTitle title;

        public TitleViewHolder(ItemViewHelpTitle itemView) {
            super(itemView);

            this.title = itemView;
        }

        void bind(int position, String titleText) {
            title.bind(position, titleText);
        }
    }
}
