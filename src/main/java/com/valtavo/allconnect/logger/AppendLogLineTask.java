/*
 * Appends one line and a newline to the fragment's log view, then queues a scroll-to-bottom on the
 * scroll view to run afterwards.
 */
package com.valtavo.allconnect.logger;

class AppendLogLineTask implements Runnable {
    final NewOpenLogFragment fragment;
    final String line;

    AppendLogLineTask(NewOpenLogFragment fragment, String line) {
        this.fragment = fragment;
        this.line = line;
    }

    @Override
    public void run() {
        this.fragment.mLogView.append(this.line + "\n");
        this.fragment.mScrollView.post(new ScrollToBottomTask(this));
    }
}
