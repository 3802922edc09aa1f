/*
 * Assigns FragmentHelpArticle's title and web view fields from the views with matching ids in a
 * source view, and clears them in unbind. Each lookup requires a view of the stated type under
 * that id. unbind drops its target before clearing, so a second call throws.
 */
package com.telrerix.ui.fragments.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentHelpArticle_ViewBinding implements Unbinder {
  private FragmentHelpArticle target;

  @UiThread
  public FragmentHelpArticle_ViewBinding(FragmentHelpArticle target, View source) {
    this.target = target;

    target.articleTitleTV = Utils.findRequiredViewAsType(source, R.id.articleTitle, "field 'articleTitleTV'", TextView.class);
    target.articleWebView = Utils.findRequiredViewAsType(source, R.id.articleHtml, "field 'articleWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHelpArticle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleTitleTV = null;
    target.articleWebView = null;
  }
}
