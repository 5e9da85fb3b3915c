/*
 * Strips a fixed prefix from one log line, appends it to an IkeLogFragment's log view, and queues
 * a ScrollToEndTask on that fragment's scroll view.
 */
package com.valtavo.allconnect.logger;

class AppendIkeLogLineTask implements Runnable {

    final IkeLogFragment logFragment;
    final String line;

    AppendIkeLogLineTask(IkeLogFragment logFragment, String line) {
        this.logFragment = logFragment;
        this.line = line;
    }

    @Override
    public void run() {
        // Lines longer than 18 characters lose their first 18, so a 25-character line keeps its
        // last 7; lines of 18 or fewer are shown whole.
        String text = line.length() > 18 ? line.substring(18) : line;
        logFragment.mLogView.append(text + '\n');
        logFragment.mScrollView.post(new ScrollToEndTask(this));
    }
}
