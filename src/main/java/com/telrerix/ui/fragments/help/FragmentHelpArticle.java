/*
 * Shows one help article, with its title in a TextView and its HTML body in a WebView. Both are
 * passed in through the fragment arguments that newInstance builds.
 */
package com.telrerix.ui.fragments.help;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.telrerix.R;

public class FragmentHelpArticle extends BaseHelpFragment {
    @BindView(R.id.articleTitle)
    protected TextView articleTitleTV;
    @BindView(R.id.articleHtml)
    protected WebView articleWebView;

    private static String ARG_TITLE = "title";
    private static String ARG_BODY = "body";

    private String title;
    private String body;

    public FragmentHelpArticle() {
        setLayoutResId(R.layout.fragment_article);
    }

    /**
     * Keeping title and body in the arguments Bundle rather than only in fields lets initViews
     * read them again after the system recreates the fragment.
     */
    public static FragmentHelpArticle newInstance(String title, String body, boolean canSendEmail) {
        FragmentHelpArticle f = new FragmentHelpArticle();
        Bundle args = new Bundle();
        args.putString(ARG_BODY, body);
        args.putString(ARG_TITLE, title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initViews(ViewGroup v) {
        body = getArguments().getString(ARG_BODY);
        title = getArguments().getString(ARG_TITLE);

        articleTitleTV.setText(title);

        // A fully transparent colour, so the layout's background shows behind the HTML.
        articleWebView.setBackgroundColor(0x00000000);
        articleWebView.loadData(body, "text/html; charset=utf-8", "UTF-8");
    }
}
