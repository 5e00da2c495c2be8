package com.ixnelin.h7.utils;

import android.util.Log;
import android.widget.Toast;

import com.ixnelin.h7.H7Application;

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
     * 调试时以Toast显示
     */
    public static void showMsg(String msg) {
        log(msg);
        if (H7Application.getInstance() != null) {
            Toast.makeText(H7Application.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
