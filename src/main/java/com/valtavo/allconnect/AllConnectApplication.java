package com.valtavo.allconnect;

import android.support.v4.content.ContextCompat;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.lzy.okgo.OkGo;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.event.FinishAllActivityEvent;
import com.valtavo.ads.service.AdsConfigUpdateWorker;
import com.valtavo.base.BaseApplication;
import com.valtavo.base.event.ReportEvent;
import com.valtavo.base.helper.AssetReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.TimeUnit;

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
        // Every 2 hours, the age at which the worker finds the cached ads config stale.
        WorkManager.getInstance().enqueueUniquePeriodicWork("ads_config_update", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(AdsConfigUpdateWorker.class, 2, TimeUnit.HOURS).build());
        OkGo.getInstance().init(this);
        AdsManager.getInstance().init(false, AssetReader.readAssetText("ads_config"), 3,
                ContextCompat.getColor(this, com.valtavo.ads.R.color.ad_color_block_bg));
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onReportEvent(ReportEvent event) {
        MobclickAgent.onEvent(this, event.getLabel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAllActivityEvent(FinishAllActivityEvent event) {
        finishAllActivity();
    }
}
