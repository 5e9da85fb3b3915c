package com.valtavo.ads;

import com.valtavo.ads.listener.AdLoadListener;

/**
 * A load listener for callers that only care about the result; the start of a load is ignored.
 */
public abstract class AdLoaderCallback implements AdLoadListener {

    @Override
    public void onLoadStart() {
    }
}
