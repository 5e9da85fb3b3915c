/*
 * Logs each load-progress value from the IP info map WebView under the tag "IpInfo", after the
 * default client handles it.
 */
package com.valtavo.allconnect.location;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class IpInfoWebChromeClient extends WebChromeClient {
    final IpInfoActivity activity;

    IpInfoWebChromeClient(IpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.d("IpInfo", "progress = " + newProgress);
    }
}
