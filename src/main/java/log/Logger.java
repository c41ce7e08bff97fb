/*
 * Forwards log calls straight to Android Logcat by level, with several aliases per level: verbose
 * goes to Log.v; d, debug and log all go to Log.d; info goes to Log.i; warn goes to Log.w; e and
 * both error overloads go to Log.e, and the three-argument overload adds the throwable's stack
 * trace.
 */
package log;

import android.util.Log;

/**
 * 日志工具（输出到 Logcat）
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
