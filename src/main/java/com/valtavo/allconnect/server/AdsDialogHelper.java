package com.valtavo.allconnect.server;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.valtavo.ads.AdsManager;
import com.valtavo.ads.bean.ContentAdsBean;

public class AdsDialogHelper {

    /**
     * Returns without effect when no uninstalled content ad exists; otherwise a builder is created
     * but no dialog is built or shown.
     */
    public static void showAdsDialog(Context context) {
        ContentAdsBean contentAdsBean = AdsManager.getInstance().getUninstalledContentAd();
        com.orhanobut.logger.Logger.d("contentAdsBean = " + contentAdsBean);
        if (contentAdsBean == null) {
            return;
        }
        new AlertDialog.Builder(context);
    }
}
