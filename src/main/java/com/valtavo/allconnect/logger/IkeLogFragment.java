package com.valtavo.allconnect.logger;

import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.logging.AppLogger;

import com.valtavo.allconnect.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Shows the IKE log: the lines the IKE engine appends to charon.log in the app's files folder,
 * followed while the fragment is started. A log file that is removed, created again or cut short
 * makes the reader start over from its first line.
 */
public class IkeLogFragment extends Fragment {

    /**
     * Package-visible so LogReaderRestarter can match file events against it; FileObserver reports
     * names relative to the watched folder.
     */
    static final String LOG_FILE_NAME = "charon.log";

    /**
     * How long the reader waits at the end of the file, or for the file to appear, before it looks
     * again.
     */
    private static final long POLL_INTERVAL_MS = 500;

    private File mLogFile;
    /**
     * Built on the thread that creates the fragment, so appended lines and restarts run there.
     */
    private Handler mLogHandler;
    TextView mLogView;
    LogScrollView mScrollView;
    private LogReader mLogReader;
    private LogReaderRestarter mLogReaderRestarter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder is watched rather than the file, so creating the file again after a delete is
        // still seen.
        File logDir = getActivity().getFilesDir();
        mLogFile = new File(logDir, LOG_FILE_NAME);
        mLogHandler = new Handler();
        mLogReaderRestarter = new LogReaderRestarter(this, logDir);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View logv = inflater.inflate(R.layout.fragment_log_ike, container, false);
        mLogView = logv.findViewById(R.id.log_view);
        mScrollView = logv.findViewById(R.id.scroll_view);
        return logv;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reader first, then watcher; onStop undoes them in reverse order.
        startLogReader();
        mLogReaderRestarter.startWatching();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The watcher stops first, so no new restart is posted while the reader is being torn
        // down.
        mLogReaderRestarter.stopWatching();
        stopLogReader();
        // Lines and restarts still queued belong to the reader just stopped.
        mLogHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the view and starts a reader that shows the whole file, then each line added to it.
     */
    void startLogReader() {
        // A new reader replays the file from its first line, so without this clear every earlier
        // line would show twice.
        mLogView.setText("");
        mLogReader = new LogReader(mLogFile);
        mLogReader.start();
    }

    /**
     * Calling it again, or before any start, does nothing.
     */
    void stopLogReader() {
        if (mLogReader != null) {
            mLogReader.interrupt();
            mLogReader = null;
        }
    }

    /**
     * Reads on its own thread and hands every line to the fragment's handler. It stops when
     * interrupted; a file that gets shorter than what was read posts a restart.
     */
    private class LogReader extends Thread {
        private final File file;

        LogReader(File file) {
            super("IkeLogReader");
            this.file = file;
        }

        @Override
        public void run() {
            try {
                // Waits for the file instead of failing, since the IKE engine may not have written
                // it yet.
                while (!isInterrupted() && !file.exists()) {
                    Thread.sleep(POLL_INTERVAL_MS);
                }
                FileInputStream in = new FileInputStream(file);
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    while (!isInterrupted()) {
                        String line = reader.readLine();
                        if (line != null) {
                            mLogHandler.post(new AppendIkeLogLineTask(IkeLogFragment.this, line));
                        } else if (file.length() < in.getChannel().position() && !isInterrupted()) {
                            // The position counts bytes taken into the reader's buffer, not lines
                            // shown: with 4096 bytes read and the file cut to 100, 100 < 4096
                            // starts over. The interrupt check keeps a reader being stopped from
                            // posting a restart.
                            mLogHandler.post(new RestartLogReaderTask(mLogReaderRestarter));
                            return;
                        } else {
                            Thread.sleep(POLL_INTERVAL_MS);
                        }
                    }
                } finally {
                    // Runs on every way out, interrupt included.
                    in.close();
                }
            } catch (InterruptedException e) {
                // stopLogReader: the reader ends here.
            } catch (IOException e) {
                AppLogger.error("IKE log read failed: %s", e);
            }
        }
    }

    /**
     * Watches the files folder and restarts the reader when the log file is created, removed or
     * replaced, since a reader still holding the old file would miss every new line.
     */
    static class LogReaderRestarter extends FileObserver {
        final IkeLogFragment fragment;

        LogReaderRestarter(IkeLogFragment fragment, File logDir) {
            super(logDir.getAbsolutePath(), FileObserver.CREATE | FileObserver.DELETE
                    | FileObserver.MOVED_FROM | FileObserver.MOVED_TO);
            this.fragment = fragment;
        }

        @Override
        public void onEvent(int event, String path) {
            // path can be null; TextUtils.equals treats that as no match, and events for other
            // files are ignored.
            if (TextUtils.equals(LOG_FILE_NAME, path)) {
                // onEvent runs on the observer's own thread, so the restart is posted to run on
                // the fragment's thread.
                fragment.mLogHandler.post(new RestartLogReaderTask(this));
            }
        }
    }
}
