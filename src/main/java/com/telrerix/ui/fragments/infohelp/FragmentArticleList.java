/*
 * Lists the articles of one category under a header that shows the category name. The category
 * travels in the arguments. initViews reads it, asks the presenter for that category's articles
 * and hands them to an ArticleListAdapter that shares the same presenter. getPresenter must
 * already return a presenter when the views are initialized.
 */
package com.telrerix.ui.fragments.infohelp;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.Article;

import java.util.List;

public class FragmentArticleList extends BaseInfoHelpFragment {

    @BindView(R.id.header)
    protected TextView header;

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private ArticleListAdapter adapter;

    private String category;

    public FragmentArticleList() {
        this.setLayoutResId(R.layout.layout_article_list);
    }

    public static FragmentArticleList newInstance(String category) {

        FragmentArticleList fragment = new FragmentArticleList();

        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initViews(ViewGroup view) {
        category = getArguments().getString("category");

        // Declares that item changes do not change the RecyclerView's own size, so it can skip
        // relayout of itself on updates.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ArticleListAdapter(getPresenter());
        // The presenter is asked once, during view setup; nothing else in this class reloads the
        // list.
        List<Article> articles = getPresenter().getItemsForCategory(category);
        adapter.setArticles(articles);
        recyclerView.setAdapter(adapter);

        header.setText(category);
    }
}
