/*
 * Passes load failure and success on to the SyncAdLoader given at construction, unchanged; the
 * start callback is ignored.
 */
package com.valtavo.ads;

import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.listener.AdLoadListener;

class LoaderForwardListenerA implements AdLoadListener {

    final SyncAdLoader loader;

    LoaderForwardListenerA(SyncAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFailed(int errorCode) {
        loader.onLoadFailed(errorCode);
    }

    @Override
    public void onLoadSuccess(AdObject adObject) {
        loader.onLoadSuccess(adObject);
    }
}
