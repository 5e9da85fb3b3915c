/*
 * Checks in the background whether any service of a listed P2P app is running and, if so, starts
 * the activity for the package-prefixed P2P_DISCONNECT_VPN action.
 */
package com.valtavo.base.p2p;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.Utils;
import com.valtavo.base.helper.AppPackagePrefix;

public class P2PWorker extends Worker {
    public P2PWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Logger.d("doWork P2PWorker");
        try {
            boolean runningP2PService = P2PUtils.isP2PServiceRunning();
            Logger.d("\u5f00\u59cb\u68c0\u6d4bP2P\u670d\u52a1...runningP2PService = " + runningP2PService);
            if (runningP2PService) {
                Intent intent = new Intent();
                intent.setAction(AppPackagePrefix.withPackagePrefix(".P2P_DISCONNECT_VPN"));
                // The application context is not an activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getApp().startActivity(intent);
            }
            // Returns success whether or not a service was found; only an exception, such as no
            // activity handling the action, yields failure.
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
    }
}
