package com.valtavo.allconnect.logger;

class ScrollToEndTask implements Runnable {

    final AppendLogLineTask2 appendTask;

    ScrollToEndTask(AppendLogLineTask2 task) {
        appendTask = task;
    }

    @Override // Runnable
    public void run() {
        appendTask.logFragment.mScrollView.scrollToEnd();
    }
}
