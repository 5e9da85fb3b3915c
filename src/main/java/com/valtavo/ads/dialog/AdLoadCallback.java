/*
 * Passes the result of an asynchronous ad load back to ExitAdDialog: success stores the ad and
 * inflates it, failure schedules the failure view.
 */
package com.valtavo.ads.dialog;

import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.listener.AdLoadListener;

class AdLoadCallback implements AdLoadListener {

        final ExitAdDialog dialog;

        AdLoadCallback(ExitAdDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onLoadFailed(int errorCode) {
            // Posts message 0 after 3000 ms; the dialog's handleMessage acts on it only if the
            // progress bar is still showing.
            dialog.handler.sendEmptyMessageDelayed(0, 3 * 1000);
        }

        @Override
        public void onLoadSuccess(AdObject nativeAdObject) {
            dialog.nativeAdObject = nativeAdObject;
            dialog.doInflateAd();
        }

        @Override
        public void onLoadStart() {

        }
    }
