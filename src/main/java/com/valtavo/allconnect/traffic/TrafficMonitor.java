package com.valtavo.allconnect.traffic;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.SystemClock;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Samples the device's traffic counters (TrafficStats) and tells its listeners the upload and
 * download speed and the bytes sent and received since resetStartBytes, as text. Each start takes a
 * sample and asks the handler given to setHandler for the next one a second later (its what-code
 * comes back to the owner, which calls start again); stop ends the ticks.
 */
public class TrafficMonitor {

    public interface TrafficListener {
        void onTrafficUpdate(String txSpeed, String txTotal, String rxSpeed, String rxTotal);
    }

    private static final long INTERVAL_MS = 1000L;

    private static volatile TrafficMonitor instance;

    private final CopyOnWriteArrayList<TrafficListener> listeners = new CopyOnWriteArrayList<>();
    private Handler handler;
    private int what;

    private long startTx = -1;
    private long startRx = -1;
    private long lastTx;
    private long lastRx;
    private long lastTime;

    private TrafficMonitor() {
    }

    public static TrafficMonitor getInstance() {
        if (instance == null) {
            synchronized (TrafficMonitor.class) {
                if (instance == null) {
                    instance = new TrafficMonitor();
                }
            }
        }
        return instance;
    }

    public void addListener(TrafficListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(TrafficListener listener) {
        listeners.remove(listener);
    }

    public synchronized void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    public synchronized void start() {
        sample();
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /** The totals count from now on. */
    public synchronized void resetStartBytes() {
        startTx = txBytes();
        startRx = rxBytes();
        markBaseline();
    }

    /** The next speed is measured from the counters now. */
    public synchronized void markBaseline() {
        lastTx = txBytes();
        lastRx = rxBytes();
        lastTime = SystemClock.elapsedRealtime();
    }

    private void sample() {
        long tx = txBytes();
        long rx = rxBytes();
        long now = SystemClock.elapsedRealtime();
        if (startTx < 0) {
            startTx = tx;
            startRx = rx;
        }
        long elapsed = now - lastTime;
        long txSpeed = lastTime > 0 && elapsed > 0 ? Math.max(0, tx - lastTx) * 1000 / elapsed : 0;
        long rxSpeed = lastTime > 0 && elapsed > 0 ? Math.max(0, rx - lastRx) * 1000 / elapsed : 0;
        lastTx = tx;
        lastRx = rx;
        lastTime = now;
        String txSpeedText = ConvertUtils.byte2FitMemorySize(txSpeed, 1) + "/s";
        String txTotalText = ConvertUtils.byte2FitMemorySize(Math.max(0, tx - startTx), 1);
        String rxSpeedText = ConvertUtils.byte2FitMemorySize(rxSpeed, 1) + "/s";
        String rxTotalText = ConvertUtils.byte2FitMemorySize(Math.max(0, rx - startRx), 1);
        for (TrafficListener listener : listeners) {
            listener.onTrafficUpdate(txSpeedText, txTotalText, rxSpeedText, rxTotalText);
        }
    }

    /** TrafficStats answers -1 where counters are not supported; that counts as nothing sent. */
    private static long txBytes() {
        return Math.max(0, TrafficStats.getTotalTxBytes());
    }

    private static long rxBytes() {
        return Math.max(0, TrafficStats.getTotalRxBytes());
    }
}
