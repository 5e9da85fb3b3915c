package com.valtavo.ads;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.valtavo.allconnect.TestAllConnectApplication;

import java.lang.reflect.Field;

/**
 * The app's Application on a fresh install: the preferences (utilcode keeps one SPUtils per JVM)
 * and the AdsManager singleton outlive a test, so both are let go before the app starts.
 */
public class AdsTestApplication extends TestAllConnectApplication {

    @Override
    public void onCreate() {
        Utils.init(this);
        clearState();
        super.onCreate();
    }

    static void clearState() {
        SPUtils.getInstance().clear();
        try {
            Field instance = AdsManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
