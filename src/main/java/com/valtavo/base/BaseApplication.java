/*
 * Application base that sets up the utility library, the shared BaseActivity list and the
 * lifecycle tracker in onCreate, and exposes foreground state and a handler through static
 * methods. ActivityTracker fills activityList and moves startedActivityCount; finishAllActivity
 * empties the list by finishing each activity.
 */
package com.valtavo.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends MultiDexApplication {

    /**
     * Started minus stopped activities, written only by ActivityTracker; above zero means the app
     * is in the foreground.
     */
    static int startedActivityCount;

    public List<BaseActivity> activityList;

    public Handler mHandler = new Handler();


    public static int getStartedActivityCount() {
        return startedActivityCount;
    }

    /**
     * Casts Utils.getApp(), so the app's Application class must extend BaseApplication.
     */
    public static Handler getMainHandler() {
        return ((BaseApplication) Utils.getApp()).mHandler;
    }

    public static boolean isAppForeground() {
        return getStartedActivityCount() > 0;
    }

    /**
     * Matches this process's pid against the running processes; when the list is null, empty or
     * holds no match, ProcessUtils supplies the name instead.
     */
    protected String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                .getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return ProcessUtils.getCurrentProcessName();
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return ProcessUtils.getCurrentProcessName();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        activityList = new ArrayList<>();

        registerActivityLifecycleCallbacks(new ActivityTracker(this));
    }

    //结束所有activity
    public void finishAllActivity() {
        if (null != activityList && !activityList.isEmpty()) {
            Iterator<BaseActivity> it = activityList.iterator();
            // Removing through the iterator avoids ConcurrentModificationException; the later
            // onActivityDestroyed remove then finds nothing left to remove.
            while (it.hasNext()) {
                BaseActivity activity = it.next();
                Logger.d("finishedActivityName = " + activity.getClass().getName());
                activity.finish();
                it.remove();

            }
        }
    }


}
