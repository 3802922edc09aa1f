/*
 * Connects the article fragment's title view and WebView fields to the views with matching ids in
 * the given root. Binding fails if either view is missing or has the wrong type. unbind clears
 * both fields and may be called only once per binding.
 */
package com.telrerix.ui.fragments.infohelp;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentArticle_ViewBinding implements Unbinder {
  private FragmentArticle target;

  @UiThread
  public FragmentArticle_ViewBinding(FragmentArticle target, View source) {
    this.target = target;

    target.articleTitleTV = Utils.findRequiredViewAsType(source, R.id.articleTitle, "field 'articleTitleTV'", TextView.class);
    target.articleWebView = Utils.findRequiredViewAsType(source, R.id.articleHtml, "field 'articleWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentArticle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind throws at the check
    // above.
    this.target = null;

    target.articleTitleTV = null;
    target.articleWebView = null;
  }
}
