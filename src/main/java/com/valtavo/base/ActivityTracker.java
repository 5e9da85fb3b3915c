/*
 * Keeps BaseApplication's activity bookkeeping current from framework lifecycle callbacks once its
 * onCreate registers this tracker. Each BaseActivity stays in activityList from creation to
 * destruction, and startedActivityCount rises on every start and falls on every stop of any
 * activity.
 */
package com.valtavo.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    final BaseApplication application;

    ActivityTracker(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity instanceof BaseActivity) {
            application.activityList.add((BaseActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts all activities, not only BaseActivity; e.g. A started, B started, A stopped
        // leaves 1, so the app still counts as foreground.
        BaseApplication.startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        BaseApplication.startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof BaseActivity) {
            application.activityList.remove(activity);
        }
    }
}
