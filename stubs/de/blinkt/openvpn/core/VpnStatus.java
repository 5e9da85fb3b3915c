/*
 * Stand-in for the OpenVPN engine's status hub (de.blinkt.openvpn.core), which is not served: the
 * log buffer the log screen shows (newest last, at most 1000 entries), log listeners, and the
 * state listeners the engine reports its states to.
 */
package de.blinkt.openvpn.core;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    private static final int MAX_LOG_ENTRIES = 1000;

    private static final LinkedList<LogItem> logbuffer = new LinkedList<>();
    private static final CopyOnWriteArrayList<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    public static synchronized LogItem[] getlogbuffer() {
        return logbuffer.toArray(new LogItem[0]);
    }

    public static synchronized void clearLog() {
        logbuffer.clear();
    }

    public static void addLogListener(LogListener listener) {
        logListeners.addIfAbsent(listener);
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    /**
     * A new state listener is only added here and hears nothing until the next updateStateString
     * call, unlike the engine's VpnStatus, which calls a newly added listener at once with the
     * last reported state; this stub does not keep that state.
     */
    public static void addStateListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void logInfo(int resId, Object... args) {
        newLogItem(new LogItem(LogItem.INFO, resId, args));
    }

    public static void logInfo(String message) {
        newLogItem(new LogItem(LogItem.INFO, message));
    }

    public static void logError(String message) {
        newLogItem(new LogItem(LogItem.ERROR, message));
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, resId, level);
        }
    }

    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    private static void newLogItem(LogItem item) {
        synchronized (VpnStatus.class) {
            logbuffer.addLast(item);
            if (logbuffer.size() > MAX_LOG_ENTRIES) {
                logbuffer.removeFirst();
            }
        }
        for (LogListener listener : logListeners) {
            listener.newLog(item);
        }
    }
}
