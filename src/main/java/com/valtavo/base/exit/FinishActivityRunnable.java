/*
 * Runnable posted by ExitingActivity that finishes the held activity when it runs.
 */
package com.valtavo.base.exit;

class FinishActivityRunnable implements Runnable {
    final ExitingActivity activity;

    FinishActivityRunnable(ExitingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.finish();
    }
}
