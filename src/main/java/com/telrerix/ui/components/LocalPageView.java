/*
 * A WebView that, when constructed, asks the app component's agreement manager for the document
 * path of the given resource id and loads it as a file URL in cache-only mode.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telrerix.di.AppComponentHolder;

public class LocalPageView extends WebView {

    public LocalPageView(Context context, int resId) {
        super(context);

        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);

        String dataPrefixPath = AppComponentHolder.getComponent().getAgreementManager().getDocumentPath(resId);
        loadUrl("file:///" + dataPrefixPath);
    }
}
