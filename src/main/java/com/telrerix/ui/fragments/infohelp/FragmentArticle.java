/*
 * Shows one article: the title in a text view and the HTML body in a WebView. Title and body
 * travel in the fragment arguments, so instances come from newInstance and initViews reads both
 * back.
 */
package com.telrerix.ui.fragments.infohelp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.Article;

public class FragmentArticle extends BaseInfoHelpFragment {

    private static String BODY_ARG = "body";

    private static String TITLE_ARG = "title";

    @BindView(R.id.articleTitle)
    protected TextView articleTitleTV;

    @BindView(R.id.articleHtml)
    protected WebView articleWebView;

    private String body;

    private String title;

    public FragmentArticle() {
        this.setLayoutResId(R.layout.fragment_article);
    }

    public static FragmentArticle newInstance(Article article, boolean showBack) {

        FragmentArticle fragment = new FragmentArticle();

        Bundle bundle = new Bundle();
        // Only the strings are stored; the Article object itself is not kept.
        bundle.putString(BODY_ARG, article.getHtmlText());
        bundle.putString(TITLE_ARG, article.getTitle());

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initViews(ViewGroup view) {

        body = getArguments().getString(BODY_ARG);
        title = getArguments().getString(TITLE_ARG);

        articleTitleTV.setText(title);
        // Transparent, so the fragment's own background shows behind the HTML.
        articleWebView.setBackgroundColor(Color.TRANSPARENT);
        // The MIME type and the encoding argument both declare UTF-8. With a null base URL, the
        // body has no page address against which relative links could resolve.
        articleWebView.loadDataWithBaseURL(null, body, "text/html; charset=utf-8", "UTF-8", "");
    }
}
