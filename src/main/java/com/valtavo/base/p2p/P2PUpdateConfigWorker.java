/*
 * Downloads the P2P package list from the p2p_config_url string resource and stores it in SPUtils,
 * where P2PUtils.getP2PPackageNames reads it. enqueue schedules a one-time unique job that waits
 * for a network connection. doWork checks connectivity and expiry again and fetches the URL
 * synchronously through OkGo. It writes the body and the fetch time only when the body is a
 * non-empty JSON array of strings.
 */
package com.valtavo.base.p2p;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.valtavo.base.R;

import okhttp3.Response;

public class P2PUpdateConfigWorker extends Worker {
    public P2PUpdateConfigWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue() {
        boolean configCacheExpired = P2PUtils.isConfigCacheExpired();
        // Only enqueues when the cache is stale or was never set, the case in which doWork
        // downloads.
        if (configCacheExpired) {
            try {
                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                Constraints constraints = constraintsBuilder.build();
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(P2PUpdateConfigWorker.class)
                        .addTag("work_tag")
                        .setConstraints(constraints)
                        .build();
                String uniqueWorkName = P2PUpdateConfigWorker.class.getName();
                // KEEP leaves a pending or running request with the same name in place, so
                // repeated calls add no second job while one waits.
                WorkManager.getInstance().beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        //判断是否网络连接
        boolean networkConnected = NetworkUtils.isConnected();
        boolean configCacheExpired = P2PUtils.isConfigCacheExpired();
        Logger.d("doWork P2PUpdateConfigWorker networkConnected = " + networkConnected + " configCacheAvailable = " + configCacheExpired);
        // Expiry is checked again because another run may have refreshed the cache after this job
        // was enqueued.
        if (networkConnected && configCacheExpired) {
            try {
                Logger.d("p2p config cache expired or in debug mode");
                Context context = Utils.getApp();
                String p2pConfigUrl = context.getString(R.string.p2p_config_url);
                Logger.d("p2pConfigUrl = " + p2pConfigUrl);
                // execute() blocks until the response arrives, which doWork allows because
                // WorkManager runs it off the main thread.
                Response response = OkGo.get(p2pConfigUrl).execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    String bodyString = response.body().string();
                    if (P2PUtils.isP2PConfigValid(bodyString)) {
                        Logger.d("p2p config update success" + "\nbodyString = " + bodyString);
                        SPUtils.getInstance().put("key_p2p_cache_time", System.currentTimeMillis());
                        SPUtils.getInstance().put("key_p2p_pkgs", bodyString);
                        // The response is returned without closeIOQuietly because body().string()
                        // has already read and closed the body.
                        return ListenableWorker.Result.success();
                    }
                }
                // A failed or invalid response still holds its connection until it is closed.
                CloseUtils.closeIOQuietly(response);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Returning failure() rather than retry() means WorkManager does not retry; a new download
        // needs another enqueue call.
        return ListenableWorker.Result.failure();
    }
}
