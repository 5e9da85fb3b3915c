package app.util.logging;

import com.orhanobut.logger.Logger;

/**
 * The app's log calls, over the same logger as AdLog. Arguments are formatted into the message only
 * when some are given, so a message that carries a response body is logged as it is.
 */
public class AppLogger {

    public static void debug(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void info(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void log(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void error(String message, Object... args) {
        Logger.e(message, args);
    }
}
