/*
 * Keeps at most one debug toast alive. showWithError returns unless AdsManager reports both debug
 * mode and the debug-toast switch as on. Otherwise it cancels the previous toast before building
 * and showing a new one. show does the same with no error message.
 */
package com.valtavo.ads.toast;

import android.widget.Toast;

import com.valtavo.ads.AdsManager;
import com.valtavo.ads.bean.AdObject;

public class AdDebugToastHelper {

    /**
     * Static and kept across calls, so cancel only reaches the most recently shown toast.
     */
    private static Toast currentToast;

    public static void cancel() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void show(AdObject adObject, int position) {
        showWithError(adObject, position, null);
    }

    public static void showWithError(AdObject adObject, int position, String msg) {
        if (!AdsManager.getInstance().isDebugMode()) {
            return;
        }
        if (!AdsManager.getInstance().isShowDebugToast()) {
            return;
        }
        cancel();
        currentToast = new AdDebugToast(adObject, position, msg);
        currentToast.show();
    }
}
