/*
 * Receives the result of the consent info request sent by BaseActivity.checkConsentEveryLaunch and
 * only logs it, along with whether the request location is in the EEA or unknown; neither callback
 * changes any state.
 */
package com.valtavo.base;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.Utils;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentListener implements ConsentInfoUpdateListener {

    final BaseActivity activity;

    ConsentListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // Read from the application context rather than the held activity.
        boolean isRequestLocationInEeaOrUnknown = ConsentInformation.getInstance(Utils.getApp()).isRequestLocationInEeaOrUnknown();
        Logger.d("consentStatus = " + consentStatus + " isRequestLocationInEeaOrUnknown = " + isRequestLocationInEeaOrUnknown);
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        Logger.d("errorDescription = " + errorDescription);
    }
}
