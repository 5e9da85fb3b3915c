package com.valtavo.allconnect.server;

import android.content.Context;

import com.valtavo.ads.AdsManager;
import com.valtavo.ads.bean.ContentAdsBean;
import com.valtavo.ads.content.ContentIntAd;

public class AdsDialogHelper {

    /**
     * Returns without effect when no uninstalled content ad exists; otherwise the first one is
     * shown full screen by ContentIntAd, with the content config's app status.
     */
    public static void showAdsDialog(Context context) {
        ContentAdsBean contentAdsBean = AdsManager.getInstance().getUninstalledContentAd();
        com.orhanobut.logger.Logger.d("contentAdsBean = " + contentAdsBean);
        if (contentAdsBean == null) {
            return;
        }
        ContentIntAd.show(context, contentAdsBean, AdsManager.getInstance().getContentAdsConfig().getAppStatus(), false);
    }
}
