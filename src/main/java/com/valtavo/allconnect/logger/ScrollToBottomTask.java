/*
 * Scrolls the log fragment's scroll view to the bottom; AppendLogLineTask queues one after each
 * appended line.
 */
package com.valtavo.allconnect.logger;

class ScrollToBottomTask implements Runnable {
    final AppendLogLineTask parent;

    ScrollToBottomTask(AppendLogLineTask appendLogLineTask) {
        this.parent = appendLogLineTask;
    }

    @Override
    public void run() {
        this.parent.fragment.mScrollView.scrollToBottom();
    }
}
