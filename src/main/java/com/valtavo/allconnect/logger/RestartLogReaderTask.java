/*
 * Restarts the fragment's log reader by stopping it and starting it again, reaching the fragment
 * through the restarter it holds.
 */
package com.valtavo.allconnect.logger;

class RestartLogReaderTask implements Runnable {
    final IkeLogFragment.LogReaderRestarter holder;

    RestartLogReaderTask(IkeLogFragment.LogReaderRestarter logReaderRestarter) {
        this.holder = logReaderRestarter;
    }

    @Override
    public void run() {
        this.holder.fragment.stopLogReader();
        this.holder.fragment.startLogReader();
    }
}
