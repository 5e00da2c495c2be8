/*
 * Sends messages to android.util.Log at debug, error, info and verbose levels under the fixed tag
 * H7, except e, which takes the caller's tag; String.valueOf turns a null message into the text
 * "null".
 */
package com.ixnelin.h7.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {
    private static final String TAG = "H7";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logE(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logTemp(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 调试信息，可在任意线程调用
     */
    public static void showMsg(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
