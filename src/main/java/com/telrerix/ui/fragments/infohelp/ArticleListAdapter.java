/*
 * Shows a list of articles in a RecyclerView, with one ItemViewInfoArticle row per article. Each
 * row receives the presenter when it is created, so a tap is reported straight to that presenter.
 * setArticles must supply a list before the RecyclerView lays out, because getItemCount reads the
 * list's size directly.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.Article;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    private List<Article> articles;

    private InfoHelpPresenter controller;

    ArticleListAdapter(InfoHelpPresenter controller) {

        this.controller = controller;
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        holder.bind(articles.get(position));
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows are built in code rather than inflated. The presenter is attached once here, so a
        // later bind only swaps in the article.
        ItemViewInfoArticle view = new ItemViewInfoArticle(parent.getContext());
        view.setController(controller);

        return new ArticleViewHolder(view);
    }

    /**
     * The list is stored by reference, not copied. Changes made to it afterwards appear only after
     * another notify call; this method redraws every row.
     */
    public void setArticles(List<Article> articles) {

        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {

        public ItemViewInfoArticle view;

        public ArticleViewHolder(ItemViewInfoArticle view) {
            super(view);
            this.view = view;
        }

        void bind(Article article) {

            view.bind(article);
        }
    }
}
