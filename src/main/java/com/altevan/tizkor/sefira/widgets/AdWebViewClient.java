/*
 * Hides a web ad's view on a load error, so a page that fails takes up no space in the layout.
 */
package com.altevan.tizkor.sefira.widgets;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

    final AdView adView;

    AdWebViewClient(AdView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.setVisibility(View.GONE);
    }
}
