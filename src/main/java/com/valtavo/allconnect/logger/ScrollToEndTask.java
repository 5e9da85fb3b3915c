/*
 * Scrolls the log to its end for an AppendIkeLogLineTask, reaching the scroll view through that
 * task's fragment.
 */
package com.valtavo.allconnect.logger;

class ScrollToEndTask implements Runnable {

    final AppendIkeLogLineTask appendTask;

    ScrollToEndTask(AppendIkeLogLineTask task) {
        appendTask = task;
    }

    @Override // Runnable
    public void run() {
        appendTask.logFragment.mScrollView.scrollToEnd();
    }
}
