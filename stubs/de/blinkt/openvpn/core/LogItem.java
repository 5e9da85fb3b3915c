/*
 * Stand-in for the OpenVPN engine's log entry (de.blinkt.openvpn.core), which is not served: a
 * message, given as text or as a string resource with arguments, its time and its verbosity
 * (ERROR -2, WARNING 1, INFO 2, VERBOSE 3, DEBUG 4, as the log screen's level slider expects).
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {

    public static final int ERROR = -2;
    public static final int WARNING = 1;
    public static final int INFO = 2;
    public static final int VERBOSE = 3;
    public static final int DEBUG = 4;

    private final int mLevel;
    private final String mMessage;
    private final int mResId;
    private final Object[] mArgs;
    private final long mLogtime = System.currentTimeMillis();

    public LogItem(int level, String message) {
        mLevel = level;
        mMessage = message;
        mResId = 0;
        mArgs = null;
    }

    public LogItem(int level, int resId, Object... args) {
        mLevel = level;
        mMessage = null;
        mResId = resId;
        mArgs = args;
    }

    public long getLogtime() {
        return mLogtime;
    }

    public int getVerbosityLevel() {
        return mLevel;
    }

    public String getString(Context context) {
        if (mMessage != null) {
            return mMessage;
        }
        if (context == null) {
            return "resource " + mResId;
        }
        return mArgs == null || mArgs.length == 0 ? context.getString(mResId) : context.getString(mResId, mArgs);
    }
}
