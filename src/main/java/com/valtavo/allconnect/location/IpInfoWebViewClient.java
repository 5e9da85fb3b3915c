/*
 * Set on the map WebView so that links open inside it. shouldOverrideUrlLoading defers to the
 * default, which lets the WebView load them.
 */
package com.valtavo.allconnect.location;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class IpInfoWebViewClient extends WebViewClient {

    final IpInfoActivity activity;

    IpInfoWebViewClient(IpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }
}
