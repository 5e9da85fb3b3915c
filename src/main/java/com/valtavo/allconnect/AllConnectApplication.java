package com.valtavo.allconnect;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.valtavo.base.BaseApplication;

/**
 * Starts once per process what the app's parts need.
 */
public class AllConnectApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // No manifest provider initialises WorkManager, so it is started here.
        WorkManager.initialize(this, new Configuration.Builder().build());
    }
}
