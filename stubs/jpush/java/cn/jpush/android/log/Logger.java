/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): Logger */
package cn.jpush.android.log;

import android.util.Log;

/** The push runtime's log, written to android.util.Log. */
public class Logger {
    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debugAlways(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warnAlways(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void errorAlways(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void ww(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
