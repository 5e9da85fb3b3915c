/*
 * Decides whether the ads config saved in shared preferences can still be used. It is usable when
 * the stored JSON is non-empty and its save timestamp is under 12 hours old. A separate check
 * tests whether a config string parses into an AdsConfigBean.
 */
package com.valtavo.ads.splash;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.valtavo.ads.config.AdsConfigBean;
import com.valtavo.ads.log.AdLog;

public class AdsConfigCache {

    public static boolean isCacheAvailable() {
        long startCacheTime = SPUtils.getInstance().getLong("key_ads_config_cache_time_2", -1L);
        String adsConfig = SPUtils.getInstance().getString("key_ads_config_2");
        // Math.abs makes a future timestamp count by its distance too. The -1 default gives a huge
        // span, but the -1 test below rejects it first anyway.
        long cachedTime = Math.abs(TimeUtils.getTimeSpanByNow(startCacheTime, TimeConstants.MSEC));
        // cache is valid for 12 hours
        if (TextUtils.isEmpty(adsConfig) || startCacheTime == -1L || cachedTime > 43200000L) {
        	// Minutes are rounded only for the log, e.g. 5,430,000 ms is 90.5 and is logged as
        	// 91min.
        	AdLog.logDebug("adsConfig cache unavailable..." + " startCacheTime = " + startCacheTime + ( startCacheTime>0 ? ( " cachedTime = " + Math.round(cachedTime * 1.0 / 60 / 1000) + "min" ) : "") );
            return false;
        }
        AdLog.logDebug("adsConfig cache available..." + "startCacheTime = " + startCacheTime + ( startCacheTime>0 ? ( " cachedTime = " + Math.round(cachedTime * 1.0 / 60 / 1000) + "min" ) : "") );
        return true;
    }

    public static boolean isValidConfig(String adsConfig) {
        try {
            // Any parse exception or a null result gives false; the fields of the parsed config
            // are not checked.
            AdsConfigBean bean = JSON.parseObject(adsConfig, AdsConfigBean.class);
            if (bean != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
