/*
 * Screen-metric helpers that read from the application context: display width in pixels, and px to
 * dp conversion.
 */
package com.valtavo.ads.splash;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

public class DisplayUtil {

    /**
     * 获取屏幕宽度 (px)
     */
    public static int getScreenWidth(){
        WindowManager wm = (WindowManager)Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * 将px转换成dp。
     * @param pxValue 需要转换的px值
     */
    public static int pxToDp(int pxValue) {
        float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input, e.g. 300 px at
        // density 2.75 is 109.09, giving 109.
        return (int) (pxValue / scale + 0.5f);
    }
}
