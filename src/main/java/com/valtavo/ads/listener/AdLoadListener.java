package com.valtavo.ads.listener;

import com.valtavo.ads.bean.AdObject;

/**
 * What a load tells its caller: that it started, then either the loaded ad or an error code.
 */
public interface AdLoadListener {

    void onLoadStart();

    void onLoadSuccess(AdObject adObject);

    void onLoadFailed(int errorCode);
}
